/*
 * Downloads one image off the UI thread and shows it in an ImageView. Each instance owns a
 * one-thread pool that runs a single DownloadTask, which fetches and decodes the bitmap and then
 * posts a BitmapSetter to the view's Activity. The setter puts the image, or a fallback icon, into
 * the view and then calls the LoadCallback. The caller must set the view's tag to the same URL
 * string before constructing, or the result is dropped.
 */
package app.promo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorlario.euchre.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    private LoadCallback listener;

    /**
     * Starts the download at once. The view's context must be an Activity, because DownloadTask
     * casts it to reach the UI thread.
     */
    ImageLoader(String url, ImageView imageView, LoadCallback listener) {
        loadInto(url, imageView);
        this.listener = listener;
    }

    /**
     * Blocks on the network, so it runs only on the pool thread. It returns null when the
     * connection, read or decode fails; every Throwable is caught and printed, and the finally
     * block always disconnects.
     */
    private Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read limits are 30 seconds each, and they are timed separately.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (final Throwable e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    private void loadInto(String url, ImageView view) {
        ImageTarget target = new ImageTarget(url, view);
        executor.submit(new DownloadTask(target));
        // The pool's thread ends once this one download is done.
        executor.shutdown();
    }

    class BitmapSetter implements Runnable {
        Bitmap bitmap;
        ImageTarget target;

        BitmapSetter(Bitmap bitmap, ImageTarget target) {
            this.bitmap = bitmap;
            this.target = target;
        }

        @Override
        public void run() {
            // A cell the grid has since bound to another game keeps that game's icon.
            if (!target.url.equals(target.view.getTag()))
                return;
            // A failed download arrives as null and shows the launcher icon instead.
            if (bitmap != null)
                target.view.setImageBitmap(bitmap);
            else
                target.view.setImageResource(R.mipmap.ic_launcher);
            listener.onLoaded();
        }
    }

    class DownloadTask implements Runnable {

        ImageTarget target;

        DownloadTask(ImageTarget target) {
            this.target = target;
        }

        @Override
        public void run() {
            Bitmap bitmap = downloadBitmap(target.url);
            BitmapSetter setter = new BitmapSetter(bitmap, target);
            // Decoding happens here, but views may only be touched on the UI thread.
            Activity activity = (Activity) target.view.getContext();
            activity.runOnUiThread(setter);
        }
    }

    private class ImageTarget {
        public String url;
        public ImageView view;

        ImageTarget(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }
    }
}
