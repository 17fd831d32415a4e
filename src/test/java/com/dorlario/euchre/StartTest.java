/*
 * Runs the app's launch path under Robolectric and checks what the home header shows. The first
 * test stores a name, level, chip and diamond count in GamePreferences, runs Splash for two
 * simulated seconds, and passes the intent Splash started into a new HomeScreen. It then compares
 * the header text views with those stored values. The second test destroys a HomeScreen after its
 * shimmers have run and checks that the main looper has nothing left to run.
 */
package com.dorlario.euchre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import utility.GameUtils;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void splashOpensHomeWithTheHeaderFromPreferences() {
    // With the choreographer paused, frame callbacks run only when the main looper's clock is
    // moved on, so each idleFor call decides how far animations get.
    ShadowChoreographer.setPaused(true);
    GamePreferences.setUsername("Alice");
    GamePreferences.setLevel(3.5f);
    GamePreferences.setChips(1_250_000);
    GamePreferences.setDiamonds(42);

    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    // Two simulated seconds is enough for Splash to start HomeScreen and finish itself.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    Intent next = shadowOf(splash).getNextStartedActivity();
    assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.isFinishing());
    assertTrue(GameUtils.screenWidth > GameUtils.screenHeight);

    HomeScreen home = Robolectric.buildActivity(HomeScreen.class, next).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertEquals("Alice", text(home, R.id.tvUsername));
    // The stored level 3.5 is shown as "3", so the header keeps only the whole part and does not
    // round up.
    assertEquals("3", text(home, R.id.tvUserLevel));
    assertEquals(GameUtils.formatCompact(1_250_000, true), text(home, R.id.tvUserCoin));
    assertEquals("42", text(home, R.id.tvdimonds));
  }

  @Test
  public void aClosedHomeScreenEndsItsShimmerCycle() {
    ShadowChoreographer.setPaused(true);
    ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the shimmers take turns
    home.pause().stop().destroy();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    // Duration.ZERO means no task is queued, so the repeating shimmer callbacks were removed when
    // the activity was destroyed.
    assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
  }

  /**
   * Reads a header view's text as a plain String.
   */
  static String text(HomeScreen home, int id) {
    return ((TextView) home.findViewById(id)).getText().toString();
  }
}
