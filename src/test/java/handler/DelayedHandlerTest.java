/*
 * Checks that a DelayedHandler subclass runs work at once while unpaused. While paused it holds
 * runnables, messages and delayed runnables, even as the main looper's clock moves on. After
 * resume it runs them, with the immediate ones first.
 */
package handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The table's pausable handler (issue [Playing]). */
@RunWith(RobolectricTestRunner.class)
public class DelayedHandlerTest {

  @Test
  public void whatIsPostedWhilePausedWaitsAndRunsInOrderAfterResume() {
    List<String> ran = new ArrayList<>();
    DelayedHandler handler = new DelayedHandler(RuntimeEnvironment.getApplication(), "test") {
      @Override
      public void handleMessage(Message msg) {
        ran.add("message " + msg.what + " " + msg.obj);
      }
    };
    handler.runNow(() -> ran.add("now"));
    assertEquals(List.of("now"), ran);

    handler.pause();
    handler.runDelayed(() -> ran.add("delayed"), 100);
    handler.runNow(() -> ran.add("posted"));
    handler.sendMessage(handler.obtainMessage(19, "si"));
    handler.runDelayed(() -> ran.add("later"), 1000);
    // Half a second passes while paused, so the 100 ms runnable is already due, yet nothing may
    // run.
    idle(500);
    assertEquals(List.of("now"), ran);

    handler.resume();
    idle(0);
    // The 100 ms runnable was posted first but runs after the immediate post and the message; the
    // paused 500 ms counted toward its delay.
    assertEquals(List.of("now", "posted", "message 19 si", "delayed"), ran);
    idle(600);
    // At 1100 ms since posting, the 1000 ms runnable is due.
    assertEquals(List.of("now", "posted", "message 19 si", "delayed", "later"), ran);
  }

  /**
   * Advances the main looper's clock by ms and runs whatever falls due; idle(0) runs only work
   * that is already due.
   */
  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }
}
