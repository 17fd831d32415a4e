/*
 * Drives the home screen's reward paths under Robolectric: free coins for a video, the level-up
 * collect, the daily bonus, claiming quests and achievements, the popup after leaving a table, and
 * the invite and share buttons. Each test seeds GamePreferences, builds HomeScreen with startHome,
 * acts through tap, click and the dialog helpers, then checks the stored chips and flags. Time
 * moves only through idle, because setUp pauses the choreographer, so each action is followed by
 * enough idle time for the work it posts. The asserted chip totals count from 50,000, as a
 * 100-coin reward giving 50,100 shows.
 */
package com.dorlario.euchre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import utility.GamePreferences;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
  /**
   * Kept so that returnHome can cycle the same HomeScreen through pause, stop, restart and resume.
   */
  ActivityController<HomeScreen> controller;
  HomeScreen home;

  @Before
  public void setUp() {
    // Frames then come only as idle moves the clock, so animations and delayed posts run in the
    // order the tests step time.
    ShadowChoreographer.setPaused(true);
  }

  /** Time goes on frame by frame, so that what each step posts runs in its turn. */
  static void idle(long ms) {
    // Slices of at most 16 ms, one frame each. For example, idle(40) runs 16, 16 and 8 ms, so work
    // posted in one slice falls due in a later slice rather than all at once.
    for (long left = ms; left > 0; left -= 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
    }
  }

  /**
   * Builds and sets up HomeScreen and lets its start work run for 100 ms. It then takes the
   * started-for-result intent off the queue, so later getNextStartedActivityForResult calls see
   * only what the test triggers.
   */
  void startHome() {
    controller = Robolectric.buildActivity(HomeScreen.class).setup();
    home = controller.get();
    idle(100);
    shadowOf(home).getNextStartedActivityForResult(); // the notification permission prompt
  }

  /** A user's tap on the home screen (which ignores taps within a second of the last). */
  void tap(int id) {
    // The 1100 ms wait puts the click past the one-second window after any earlier tap, so the
    // click is not dropped.
    idle(1100);
    home.findViewById(id).performClick();
    idle(100);
  }

  /** The home screen is covered, then comes back on top. */
  void returnHome() {
    // A full cover-and-return cycle, so HomeScreen runs its return checks; the tests expect the
    // level-up and result dialogs to appear there.
    controller.pause().stop();
    controller.restart().resume();
    idle(100);
  }

  static Dialog dialog() {
    // The newest dialog created, which may already be dismissed; showing checks isShowing before
    // relying on it.
    return ShadowDialog.getLatestDialog();
  }

  static boolean showing(int viewId) {
    Dialog dialog = dialog();
    // Tells the dialogs apart by a view only their own layout holds, and is false once the dialog
    // is closed.
    return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
  }

  static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  static void click(Dialog dialog, int id) {
    dialog.findViewById(id).performClick();
    idle(100);
  }

  /** Watch on the watch-ad dialog: the ad stand-in shows and rewards at once. */
  static void watchVideo() {
    // Presses the positive button of the newest AlertDialog, then gives the reward callback 200 ms
    // to run.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle(200);
  }

  /** Collect on the collect dialog showing that amount; the coins reach the header as it ends. */
  void collect(String amount) {
    // The amount is checked first, so a wrong dialog or amount fails here. The 3000 ms idle lets
    // the collect finish and the chips be stored before the caller asserts them.
    assertEquals(amount, text(dialog(), R.id.tv_levelUpCollectValue));
    click(dialog(), R.id.viewcollect);
    idle(3000);
  }

  @Test
  public void freeCoinsByVideoPayAndMoveTheWatchVideoQuest() {
    // Q2 starts at 4. The one video raises it to 5, raises A10 from 0 to 1 and shows the
    // quest-unlocked notification before the 100 coins are collected.
    GamePreferences.checkQ2(4);
    startHome();
    tap(R.id.btnFreeCoins);
    watchVideo();
    assertEquals("QUEST UNLOCKED", ((TextView) home.findViewById(R.id.tvNotificationTitle)).getText());
    collect("100");
    assertEquals(50_100, GamePreferences.getChips());
    assertEquals(5, GamePreferences.getQ2());
    assertEquals(1, GamePreferences.getA10());

    // With no active network, the free-coins button shows the connectivity message dialog instead
    // of offering the video.
    ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
    tap(R.id.btnFreeCoins);
    assertEquals(home.getString(R.string._TextCrosscheckConnectivity), text(dialog(), R.id.tvMessage));
  }

  @Test
  public void levelUpOpensTheCollectDialogOnReturnHomeAndDoublePaysTwice() {
    // Going from 1.9 to 2.1 crosses one whole level while HomeScreen is covered. No collect dialog
    // is open at start, and the 210 collect appears on return.
    GamePreferences.setLevel(1.9f);
    startHome();
    assertFalse(showing(R.id.viewcollect));
    GamePreferences.setLevel(2.1f); // as a match ends
    returnHome();
    collect("210");
    assertEquals(50_210, GamePreferences.getChips());

    // One more level on the next return. The double button, after the video, adds 620, where the
    // plain collect before added 210.
    GamePreferences.setLevel(3.1f);
    returnHome();
    click(dialog(), R.id.viewcollectdouble);
    watchVideo();
    idle(3000);
    assertEquals(50_210 + 620, GamePreferences.getChips());
  }

  @Test
  public void dailyBonusOnTheFirstLaunchOfANewDayOnly() {
    // A last visit one day back with a streak of 2 makes this launch day 3, which pays 1,500
    // coins. Once collected, 50,000 becomes 51,500 and the stored streak becomes 3. Opening the
    // bonus also resets Q1 to 0 and sets the share reward pending.
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DATE, -1);
    lastVisit(yesterday, 2);
    GamePreferences.checkQ1(3);
    GamePreferences.setShareRewardPending(false);
    startHome();
    Dialog bonus = dialog();
    assertEquals("Day 3", text(bonus, R.id.tvDailyDay));
    assertEquals("+1.5K coins", text(bonus, R.id.tvDailyCoins));
    assertEquals(0, GamePreferences.getQ1());
    assertTrue(GamePreferences.isShareRewardPending());
    click(bonus, R.id.btnDailyCollect);
    idle(3000);
    assertEquals(51_500, GamePreferences.getChips());
    assertEquals(3, GamePreferences.getDailyStreak());

    // A fresh HomeScreen on the same day must not offer the bonus again.
    controller.pause().stop().destroy();
    startHome();
    assertFalse(showing(R.id.btnDailyCollect));
  }

  /** The stored last visit and streak, past the first-visit gating. */
  static void lastVisit(Calendar day, int streak) {
    // The first-open and first-time flags are cleared so the launch counts as a return visit. The
    // day is stored as date, month, year and day of year.
    GamePreferences.setFirstOpen(false);
    GamePreferences.setFirstTime(false);
    GamePreferences.setDailyStreak(streak);
    GamePreferences.setBonusDay(day.get(Calendar.DATE));
    GamePreferences.setBonusMonth(day.get(Calendar.MONTH));
    GamePreferences.setBonusYear(day.get(Calendar.YEAR));
    GamePreferences.setVisitDayOfYear(day.get(Calendar.DAY_OF_YEAR));
  }

  /** The streak the bonus dialog opens with, or -1 when none opens. */
  int bonusStreak(int[] last, int[] now) {
    // Months are zero-based, as in GregorianCalendar, so {2025, 2, 10} is 10 March. The stored
    // streak is 4. The result is -1 when checkDailyReward opens no new dialog, else the streak it
    // stored.
    lastVisit(new GregorianCalendar(last[0], last[1], last[2]), 4);
    int shown = ShadowDialog.getShownDialogs().size();
    // Called directly with a chosen day, so the day rules are checked without moving the device
    // clock.
    home.checkDailyReward(new GregorianCalendar(now[0], now[1], now[2]));
    return ShadowDialog.getShownDialogs().size() == shown ? -1 : GamePreferences.getDailyStreak();
  }

  @Test
  public void dailyBonusDayRules() {
    startHome();
    // Same day: no dialog. Next day, also across a month end: the streak of 4 is kept. Two days
    // apart, or the same day number a month later: the streak resets to 0.
    assertEquals(-1, bonusStreak(new int[] {2025, 2, 10}, new int[] {2025, 2, 10}));
    assertEquals(4, bonusStreak(new int[] {2025, 2, 10}, new int[] {2025, 2, 11}));
    assertEquals(4, bonusStreak(new int[] {2025, 0, 31}, new int[] {2025, 1, 1}));
    assertEquals(0, bonusStreak(new int[] {2025, 2, 10}, new int[] {2025, 2, 12}));
    assertEquals(0, bonusStreak(new int[] {2025, 2, 10}, new int[] {2025, 3, 11}));
    // the year's turn, after and before a leap year
    assertEquals(4, bonusStreak(new int[] {2025, 11, 31}, new int[] {2026, 0, 1}));
    assertEquals(4, bonusStreak(new int[] {2024, 11, 31}, new int[] {2025, 0, 1}));
    assertEquals(4, bonusStreak(new int[] {2027, 11, 31}, new int[] {2028, 0, 1}));
    // Two days apart across the year's turn still resets. In leap year 2024, 30 December is day
    // 365 and 1 January 2025 is day 1.
    assertEquals(0, bonusStreak(new int[] {2024, 11, 30}, new int[] {2025, 0, 1}));
  }

  @Test
  public void questsAndAchievementsAreClaimedOnceFromTheirScreen() {
    // These seeded counters show as the badges checked next: 1 on quests and 2 on achievements.
    GamePreferences.checkQ2(5);
    GamePreferences.checkA1(1);
    GamePreferences.checkA10(100);
    startHome();
    assertEquals("1", ((TextView) home.findViewById(R.id.tvDailyQuests)).getText());
    assertEquals("2", ((TextView) home.findViewById(R.id.tvAchievements)).getText());

    tap(R.id.btnDailyQuests);
    // The quests screen is built by hand from the started intent, because Robolectric only records
    // the start.
    Intent intent = shadowOf(home).getNextStartedActivity();
    ActivityController<AchivementClass> quests = Robolectric.buildActivity(AchivementClass.class, intent).setup();
    idle(16);
    ListView list = quests.get().findViewById(R.id.lvAchievements);
    // Row 1's button is pressed twice before any time runs. The single 500-coin payout (50,500)
    // and the Claimed label show that the second press changes nothing.
    TextView claim = list.getChildAt(1).findViewById(R.id.btnAchClaim);
    assertEquals("Claim", claim.getText());
    claim.performClick();
    claim.performClick();
    idle(100);
    assertEquals("Claimed", ((TextView) list.getChildAt(1).findViewById(R.id.btnAchClaim)).getText());
    // Back, a full teardown and the return home let HomeScreen pay the claim and recount its
    // badges before the chips are read.
    quests.get().onBackPressed();
    quests.pause().stop().destroy();
    returnHome();
    idle(3000);
    assertEquals(50_500, GamePreferences.getChips());
    assertTrue(GamePreferences.isQc2());
    assertEquals(View.INVISIBLE, home.findViewById(R.id.tvDailyQuests).getVisibility());
  }

  @Test
  public void resultPopupAfterLeavingATableLeadsToFreeCoinsAndTheStore() {
    startHome();
    // Play, then Playgame, start the table. Its intent is taken off the queue and built as Playing
    // while HomeScreen is stopped.
    tap(R.id.btnPlay);
    idle(1500);
    home.findViewById(R.id.Playgame).performClick();
    idle(500);
    Intent table = shadowOf(home).getNextStartedActivity();
    controller.pause().stop();
    ActivityController<Playing> playing = Robolectric.buildActivity(Playing.class, table).setup();
    idle(3000);
    // Leaving by the lobby button and Exit finishes the table. On return, HomeScreen's result
    // dialog shows the loss text and -100.
    playing.get().findViewById(R.id.btnBackToLobby).performClick();
    idle(300);
    click(dialog(), R.id.btnLeft); // Exit
    assertTrue(playing.get().isFinishing());
    playing.pause().stop().destroy();
    controller.restart().resume();
    idle(100);
    Dialog result = dialog();
    assertEquals(home.getString(R.string._TextYouLoss), text(result, R.id.tvYouWonText));
    assertEquals("-100", text(result, R.id.tvUserCoinValue));
    click(result, R.id.btnFreeCoins);
    assertEquals(home.getString(R.string.hsTitleFreeCoins), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

    // The congrats flag makes the next return show the result dialog again, this time to check
    // that its store button starts CoinMarket.
    HomeScreen.showCongrats = true;
    returnHome();
    click(dialog(), R.id.btnStore);
    assertEquals(CoinMarket.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

    // a win: closing may offer to follow, until the user follows
    boolean offered = false;
    // The follow offer after a closed win is not shown every time, so up to 40 wins are tried.
    // Once the user follows, 10 more wins never offer it.
    for (int i = 0; i < 40 && !offered; i++) {
      offered = closeWinOffersFollow();
    }
    assertTrue(offered);
    click(dialog(), R.id.btnFollow);
    assertTrue(GamePreferences.isFollowingUs());
    for (int i = 0; i < 10; i++) {
      assertFalse(closeWinOffersFollow());
    }
  }

  boolean closeWinOffersFollow() {
    // Setting the pre-reward coins 200 below the balance makes the result dialog read a 200-coin
    // win. The method returns whether closing that dialog brings up the follow dialog.
    HomeScreen.coinsBeforeReward = GamePreferences.getChips() - 200;
    HomeScreen.showCongrats = true;
    returnHome();
    assertEquals("200", text(dialog(), R.id.tvUserCoinValue));
    click(dialog(), R.id.btnClose);
    return showing(R.id.btnFollow);
  }

  @Test
  public void inviteFriendsByWhatsAppPaysTheShareRewardOnceADay() {
    startHome();
    tap(R.id.btninvitefriend);
    // Before the package is installed, the WhatsApp icon only shows a toast. Installing it through
    // the shadow PackageManager lets the send intent start.
    click(dialog(), R.id.ivcenterWpImage);
    assertEquals("Please install whatsapp first and Try again", ShadowToast.getTextOfLatestToast());

    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp";
    shadowOf(home.getPackageManager()).installPackage(whatsApp);
    click(dialog(), R.id.ivcenterWpImage);
    // The share is started for a result. Answering RESULT_OK makes HomeScreen open a collect
    // reading 1.0K, which pays 1,000 coins.
    IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
    assertEquals("com.whatsapp", sent.intent.getPackage());
    assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.Share_text)));
    shadowOf(home).receiveResult(sent.intent, HomeScreen.RESULT_OK, null);
    idle(100);
    collect("1.0K");
    assertEquals(home.getString(R.string._TextWpshareSuccess), ShadowToast.getTextOfLatestToast());
    assertEquals(51_000, GamePreferences.getChips());

    // A second share on the same day adds the share dialog but no new collect dialog, which the
    // shown-dialog count checks.
    int shown = ShadowDialog.getShownDialogs().size();
    tap(R.id.btninvitefriend);
    click(dialog(), R.id.ivcenterWpImage);
    sent = shadowOf(home).getNextStartedActivityForResult();
    shadowOf(home).receiveResult(sent.intent, HomeScreen.RESULT_OK, null);
    idle(100);
    assertEquals(shown + 1, ShadowDialog.getShownDialogs().size()); // the share dialog alone
  }

  @Test
  public void shareTheGameSendsTheStoreLink() {
    startHome();
    tap(R.id.btnShareGame);
    // The share is a plain-text ACTION_SEND whose text ends with the store details link for this
    // package.
    Intent sent = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, sent.getAction());
    assertEquals("text/plain", sent.getType());
    assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("store/apps/details?id=" + home.getPackageName()));
  }
}
