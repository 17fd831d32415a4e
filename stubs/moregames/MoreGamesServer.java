// Stand-in for the more-games promotion server that app/promo/MoreGamesDialog asks, which can't
// be had here. It serves, on 127.0.0.1 only:
//   GET /getMoreGames/<package>  the list in games.json, {"list":[{"pkg","title","icon"}]}, with
//                                each "{base}" put as this server's own address, so that
//   GET /icon/<name>.png         serves the placeholder icons lying beside games.json.
// The files are read from stubs/moregames under the working directory (the project root).
// The app is pointed at it by the system property moregames.base, e.g. "http://127.0.0.1:" + getPort().
package moregames;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MoreGamesServer {
  static final File DATA_DIR = new File("stubs/moregames");

  private final HttpServer server;

  private MoreGamesServer(HttpServer server) {
    this.server = server;
  }

  /** Starts serving on 127.0.0.1 at the given port; port 0 takes any free port. */
  public static MoreGamesServer start(int port) throws IOException {
    final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    server.createContext("/getMoreGames/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        String asked = exchange.getRequestURI().getPath().substring("/getMoreGames/".length());
        if (!exchange.getRequestMethod().equals("GET") || asked.isEmpty() || asked.contains("/")) {
          send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
          return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null)
          host = "127.0.0.1:" + server.getAddress().getPort();
        String list = new String(Files.readAllBytes(new File(DATA_DIR, "games.json").toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", list.replace("{base}", "http://" + host).getBytes(StandardCharsets.UTF_8));
      }
    });
    server.createContext("/icon/", new HttpHandler() {
      @Override
      public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icon/".length());
        File icon = new File(DATA_DIR, name);
        if (!exchange.getRequestMethod().equals("GET") || !name.matches("[a-z0-9_]+\\.png") || !icon.isFile()) {
          send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
          return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
      }
    });
    server.start();
    return new MoreGamesServer(server);
  }

  private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", contentType);
    exchange.sendResponseHeaders(status, body.length);
    OutputStream out = exchange.getResponseBody();
    out.write(body);
    out.close();
  }

  public int getPort() {
    return server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }
}
