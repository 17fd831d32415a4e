/*
 * Robolectric tests that drive HomeScreen through its online services: leaderboard submission and
 * opening, interstitial ads after a reload, daily notification alarms, the more-games dialog fed
 * by a local MoreGamesServer, and the Back and exit flow. Frames are paused before each test, so
 * time moves only through idle, which runs the main looper for a simulated span. tap waits out the
 * home screen's tap guard before clicking. Leaderboard state is read by reflection on a static
 * field, ad dismissals are counted from log output, and background work is polled with await.
 */
package com.dorlario.euchre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.google.android.gms.games.LeaderboardsClient;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import moregames.MoreGamesServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

  @Before
  public void pauseFrames() {
    // With the choreographer paused, frames and layouts run only when idle advances the looper
    // clock, which keeps each test's timing fixed.
    ShadowChoreographer.setPaused(true);
  }

  static void idle(long ms) {
    // Advances the paused main looper's clock by ms and runs every message due within that span.
    // For example, idle(1100) runs anything posted up to 1.1 s ahead.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** A user's tap: HomeScreen ignores taps within a second of the last one. */
  static void tap(View view) {
    // 1100 ms clears the one-second guard counted from any earlier tap. The 100 ms afterwards lets
    // work posted by the click run.
    idle(1100);
    view.performClick();
    idle(100);
  }

  static ActivityController<HomeScreen> home() {
    // setup() takes the activity through create, start and resume. idle(16) then runs about one
    // frame of posted messages.
    ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
    idle(16);
    return home;
  }

  static void offline() {
    Context context = RuntimeEnvironment.getApplication();
    // With no active network info, the connectivity manager reports that no network is connected.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  /** The stand-in's boards (leaderboard id -> player -> best score). */
  @SuppressWarnings("unchecked")
  static Map<String, Map<String, Long>> boards() throws Exception {
    // The field is static, hence get(null). The map is keyed by leaderboard id, then by player.
    Field scores = LeaderboardsClient.class.getDeclaredField("scores");
    scores.setAccessible(true);
    return (Map<String, Map<String, Long>>) scores.get(null);
  }

  static Long best(Context context) throws Exception {
    // If nothing was submitted to this leaderboard id, the outer get returns null and the call
    // throws NullPointerException.
    return boards().get(context.getString(R.string.google_leaderboard_id)).get("local-player");
  }

  @Test
  public void leaderboardHoldsTheHighestBalance() throws Exception {
    // The balance ends at 100 while the highest recorded balance is 900,000. The assertion below
    // proves the higher value is the one submitted.
    GamePreferences.setChips(900_000);
    GamePreferences.setChips(100);
    // Emptying the boards first means any score found afterwards came from this HomeScreen.
    boards().clear();
    HomeScreen home = home().get();
    idle(300); // the silent sign-in submits the highest balance, not the current one
    assertEquals(Long.valueOf(900_000), best(home));

    tap(home.findViewById(R.id.btnLeaderboard));
    Intent board;
    // Earlier started activities, such as sign-in, are skipped until the leaderboard intent
    // appears.
    do {
      board = shadowOf(home).getNextStartedActivityForResult().intent;
    } while (!"com.google.android.gms.games.SHOW_LEADERBOARD".equals(board.getAction()));
    assertEquals(home.getString(R.string.google_leaderboard_id), board.getStringExtra("leaderboardId"));

    // Raising the balance above the recorded best must reach the board within one frame, with no
    // further tap.
    GamePreferences.setChips(950_000); // a new high goes up at once
    idle(16);
    assertEquals(Long.valueOf(950_000), best(home));
  }

  @Test
  public void interstitialAfterSaveAndExitUnlessAdsRemoved() {
    ActivityController<HomeScreen> home = home();
    idle(100);
    // Stopping, setting the flag and restarting imitates a return from the table. The resume
    // should show one interstitial, counted when it is dismissed.
    home.pause().stop();
    HomeScreen.reloadPending = true; // as the table's Save & Exit leaves it
    home.restart().start().resume();
    idle(100);
    assertEquals(1, dismissedAds());

    GamePreferences.setPurchased(true);
    home.pause().stop();
    HomeScreen.reloadPending = true;
    home.restart().start().resume();
    idle(100);
    // The count stays at 1, so once ads are purchased away no second interstitial is shown.
    assertEquals(1, dismissedAds());
  }

  static long dismissedAds() {
    // ShadowLog keeps every log of the test, so this count is cumulative across both resumes.
    return ShadowLog.getLogsForTag("__GoogleAds__").stream()
        .filter(log -> log.msg.startsWith("onAdDismissedFullScreenContent")).count();
  }

  @Test
  public void dailyNotificationsOnlyWhenTheHomeIsClosed() throws Exception {
    ActivityController<HomeScreen> home = home();
    Context context = home.get();
    List<ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    HashSet<Integer> hours = new HashSet<>();
    Calendar at = Calendar.getInstance();
    for (ScheduledAlarm alarm : alarms) {
      at.setTimeInMillis(alarm.triggerAtTime);
      hours.add(at.get(Calendar.HOUR_OF_DAY));
      // Each alarm repeats daily: 24 × 60 × 60 × 1000 = 86,400,000 ms.
      assertEquals(24 * 60 * 60 * 1000L, alarm.interval);
      // The one-minute margin allows for time passing between scheduling and this check.
      assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() - 60_000);
    }
    // The set comparison collapses duplicates, so this checks the distinct hours, not the number
    // of alarms.
    assertEquals(new HashSet<>(Arrays.asList(21, 13, 12)), hours);

    NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Firing the alarm while the home screen is resumed must post nothing.
    alarms.get(0).operation.send();
    idle(16);
    assertEquals(0, shadowOf(notifications).size()); // the home screen is open

    // After destroy, the same alarm posts one notification. Its big text is an entry of the
    // notification string array, and its content intent opens Splash.
    home.pause().stop().destroy();
    alarms.get(0).operation.send();
    idle(16);
    assertEquals(1, shadowOf(notifications).size());
    Notification notification = shadowOf(notifications).getAllNotifications().get(0);
    assertTrue(Arrays.asList(context.getResources().getStringArray(R.array.notification))
        .contains(shadowOf(notification).getBigText().toString()));
    assertEquals(Splash.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

    notifications.cancelAll();
    // With notifications turned off in preferences, a different alarm posts nothing.
    GamePreferences.setNotificationOn(false);
    alarms.get(1).operation.send();
    idle(16);
    assertEquals(0, shadowOf(notifications).size());
  }

  /**
   * Volley and ImageLoader answer from their own threads through the main looper; frames must run
   * too, since a pending layout holds back the looper's messages.
   */
  static void await(BooleanSupplier done) throws InterruptedException {
    // Polls up to 500 times at 20 ms of real sleep each, about 10 s in all. On timeout it returns
    // without failing, so callers assert afterwards.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      idle(16);
    }
  }

  @Test
  public void moreGamesListsTheServersGames() throws Exception {
    // Port 0 lets the server take any free port. The moregames.base property points the app's
    // requests at that port.
    MoreGamesServer server = MoreGamesServer.start(0);
    System.setProperty("moregames.base", "http://127.0.0.1:" + server.getPort());
    // The snapshot restricts loadersEnded to threads created after this point whose names start
    // with pool-.
    java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
    BooleanSupplier loadersEnded = () -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t));
    try {
      HomeScreen home = home().get();
      tap(home.findViewById(R.id.btnMoreGames));
      Dialog dialog = ShadowDialog.getLatestDialog();
      final GridView grid = dialog.findViewById(R.id.gridApps);
      await(() -> grid.getAdapter() != null);
      // The local server lists three games. The first row's name and icon are then checked.
      assertEquals(3, grid.getAdapter().getCount());
      final View first = grid.getAdapter().getView(0, null, grid);
      assertEquals("Spades", ((TextView) first.findViewById(R.id.tvMoreGames_game_name)).getText().toString());
      await(() -> first.findViewById(R.id.ivProgressBar).getVisibility() == View.GONE); // its icon
      assertNotNull(((android.widget.ImageView) first.findViewById(R.id.ivMoreGames_game_icon)).getDrawable());
      await(loadersEnded); // each icon's download thread ends with its download
      assertTrue(loadersEnded.getAsBoolean());

      first.performClick();
      Intent store;
      do {
        // getNextStartedActivity consumes each intent, so the loop drops earlier starts until the
        // store's ACTION_VIEW.
        store = shadowOf(home).getNextStartedActivity(); // the permission prompt comes first
      } while (!Intent.ACTION_VIEW.equals(store.getAction()));
      assertEquals("market://details?id=com.example.spades", store.getDataString());
      dialog.findViewById(R.id.btn_CANCEL).performClick();
      assertFalse(dialog.isShowing());

      // Nothing listens on port 1 of localhost, so the request fails and a connectivity toast must
      // appear.
      System.setProperty("moregames.base", "http://127.0.0.1:1"); // the server down
      tap(home.findViewById(R.id.btnMoreGames));
      await(() -> ShadowToast.getTextOfLatestToast() != null);
      assertEquals("Cross check your internet connectivity and try again", ShadowToast.getTextOfLatestToast());
    } finally {
      // The server is stopped and the property cleared even when an assertion fails, so later
      // tests do not inherit the redirected base.
      server.stop();
      System.clearProperty("moregames.base");
    }
  }

  @Test
  public void backClosesThePanelThenAsksBeforeLeaving() {
    offline(); // online, Back shows the more-games EXIT variant one time in three
    HomeScreen home = home().get();
    // Play opens a panel. The first Back only closes it, so no dialog exists yet.
    tap(home.findViewById(R.id.btnPlay));
    idle(1000);
    home.onBackPressed();
    idle(1000);
    assertNull(ShadowDialog.getLatestDialog());

    home.onBackPressed();
    Dialog exit = ShadowDialog.getLatestDialog();
    // In the exit dialog, the right button declines: the dialog closes and the activity keeps
    // running.
    exit.findViewById(R.id.btnRight).performClick(); // NO
    assertFalse(exit.isShowing());
    assertFalse(home.isFinishing());

    home.onBackPressed();
    // The left button confirms: the activity finishes and today's date is stored as the bonus day,
    // month and year.
    ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick(); // YES
    assertTrue(home.isFinishing());
    Calendar today = Calendar.getInstance();
    assertEquals(today.get(Calendar.DATE), GamePreferences.getBonusDay());
    assertEquals(today.get(Calendar.MONTH), GamePreferences.getBonusMonth());
    assertEquals(today.get(Calendar.YEAR), GamePreferences.getBonusYear());
  }
}
