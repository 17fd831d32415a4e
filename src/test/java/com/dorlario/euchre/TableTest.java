/*
 * Drives the Playing table the way a user reaches it: Splash, then HomeScreen's Play and Playgame,
 * then the table itself. playUntil advances simulated time in 200 ms steps. On each step it
 * answers a bidding dialog, clicks past a score card that closes a hand, or touches the user's
 * first clickable card. It uses the fixed deal whenever new cards are dealt, and records the
 * user's hand and the trick counts before each card so that undo can be checked against them. The
 * tests then try undo, trick history, the score card, the menu settings, leaving the table, the
 * timed chest and the shortcut buttons.
 */
package com.dorlario.euchre;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import game.save.GamePhase;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;

/** The table's own tools (issue 12), each reached from Splash and HomeScreen's Play as a user does. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
  /**
   * Kept so a test can pause and resume HomeScreen once the table has closed.
   */
  ActivityController<HomeScreen> homeController;
  ActivityController<Playing> controller;
  /**
   * The table currently open; openTable replaces it when a test opens a second one.
   */
  Playing table;
  /** For each card the user played: the hand just before it and the four trick counts then. */
  List<List<String>> handsBefore = new ArrayList<>();
  /**
   * One entry per card the user played, in the same order as handsBefore.
   */
  List<String> countsBefore = new ArrayList<>();
  /**
   * Each hand's deal: no seat orders up the turned k-9, and in round 2 the left seat names hearts
   * (three of them), so that no seat plays alone and the user plays every trick.
   */
  static String[] deal = {"k-9", "c-12", "c-13", "c-14", "k-10", "l-9", "l-12", "l-13", "l-14", "f-9", "k-11",
      "k-12", "l-10", "f-12", "f-13", "c-11", "k-13", "l-11", "f-14", "c-9", "c-10"};

  @Before
  public void setUp() {
    // Paused frames make every idle call the only way animations and delays move forward.
    ShadowChoreographer.setPaused(true);
  }

  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Splash, Home, Play, Playgame: the table as the app opens it. */
  Playing openTable() {
    Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
    idle(2000);
    // Splash's started intent is replayed so that HomeScreen opens the way the app opens it.
    homeController = Robolectric.buildActivity(HomeScreen.class, nextStarted(splash, HomeScreen.class)).setup();
    HomeScreen home = homeController.get();
    idle(1500);
    home.findViewById(R.id.btnPlay).performClick();
    idle(1000);
    home.findViewById(R.id.Playgame).performClick();
    idle(500);
    // Playgame starts the table activity, and that intent is built into the controller the tests
    // drive.
    controller = Robolectric.buildActivity(Playing.class, nextStarted(home, Playing.class)).setup();
    table = controller.get();
    idle(16);
    table.dealerIndex = 3; // the user bids first
    return table;
  }

  static Intent nextStarted(android.app.Activity from, Class<?> type) {
    Intent next;
    // Drains started intents in order and returns the first whose class matches. Any earlier
    // intents are thrown away, and AssertionError is raised if the queue runs dry.
    while ((next = shadowOf(from).getNextStartedActivity()) != null) {
      if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) return next;
    }
    throw new AssertionError("not started: " + type.getSimpleName());
  }

  /** Plays on as a user who always passes the bid (naming the first suit when made to) and plays the first playable card. */
  void playUntil(BooleanSupplier done) {
    // At most 2000 steps of 200 ms, about 400 simulated seconds, before the test fails.
    for (int i = 0; i < 2000; i++) {
      if (done.getAsBoolean()) return;
      idle(200);
      // peek leaves the intent queued, so getNextStartedActivity below still returns it when the
      // score card is built.
      Intent next = shadowOf(table).peekNextStartedActivity();
      if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(ScoreCard.class.getName())
          && !done.getAsBoolean()) { // a hand ended before the table got there: Continue deals the next
        // The table is paused while the score card is on top and resumed after Continue, in the
        // same order Android uses.
        controller.pause();
        Robolectric.buildActivity(ScoreCard.class, shadowOf(table).getNextStartedActivity()).setup().get()
            .findViewById(R.id.btnScoreMain).performClick();
        controller.resume();
        continue;
      }
      // Each new deal is replaced with the fixed one, so every hand plays out the same way.
      if (table.currentPhase == GamePhase.CARDS_DEALT) SaveTest.rig(table, deal);
      Dialog d = ShadowDialog.getLatestDialog();
      // Only the bidding dialog has a Pass button, which tells it apart from the other dialogs.
      if (d != null && d.isShowing() && d.findViewById(R.id.btnPass) != null) {
        View pass = d.findViewById(R.id.btnPass);
        (pass.getVisibility() == View.VISIBLE ? pass : d.findViewById(R.id.btnOrderUp)).performClick();
      } else if (table.userTurn && !done.getAsBoolean()) {
        for (CardData c : Playing.seats.get(Playing.seatBottom).getCards()) {
          if (c.isClickable()) {
            // Recorded before the touch so that undo can later be checked against the exact hand
            // and counts from before this card.
            handsBefore.add(hand());
            countsBefore.add(counts());
            touch(c);
            break;
          }
        }
      }
    }
    fail("the table never got there");
  }

  /** The user's turn once `tricks` tricks have been played. */
  void playTricks(int tricks) {
    // Stops only when the user is to lead, and once trickHistory has more than tricks entries. For
    // example, playTricks(2) returns at three entries.
    playUntil(() -> table.trickHistory.size() > tricks && table.userTurn && table.leadIndex == Playing.seatBottom);
  }

  List<String> hand() {
    List<String> codes = new ArrayList<>();
    for (CardData c : Playing.seats.get(Playing.seatBottom).getCards()) codes.add(c.getCardCode());
    // Sorted so the comparison does not depend on the order the cards are laid out in.
    Collections.sort(codes);
    return codes;
  }

  String counts() {
    String s = "";
    // Seat 0 first, with a trailing comma; before any trick is taken this is "0,0,0,0,".
    for (int i = 0; i < 4; i++) s += Playing.seats.get(i).getTrickCount() + ",";
    return s;
  }

  static void touch(View v) {
    long t = SystemClock.uptimeMillis();
    // A down and an up at the same moment and at point (1,1) inside the view count as a tap on the
    // view's touch handling.
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  /** Time passes and frames are drawn, so the pager scrolls as on a screen. */
  static void settle(ViewPager pager) {
    for (int i = 0; i < 20; i++) {
      idle(50);
      // computeScroll moves the pager's scroller on, so each 50 ms step also moves the page as a
      // drawn frame would.
      pager.computeScroll();
    }
  }

  View view(int id) {
    return table.findViewById(id);
  }

  String text(int id) {
    return ((TextView) table.findViewById(id)).getText().toString();
  }

  @Test
  public void undoTakesBackTricksOneAtATimeRestoringHandsAndCounts() {
    openTable();
    playTricks(2);
    View undo = view(R.id.btnundo);
    assertEquals(View.VISIBLE, undo.getVisibility());
    int played = handsBefore.size();

    // Each undo takes back one trick. The hand and counts must then match the entry recorded
    // before the user's last card.
    undo.performClick();
    idle(2000);
    assertEquals(2, table.trickHistory.size());
    assertEquals(handsBefore.get(played - 1), hand());
    assertEquals(countsBefore.get(played - 1), counts());
    assertTrue(table.userTurn);
    assertEquals(Playing.seatBottom, table.leadIndex);

    undo.performClick();
    idle(2000);
    assertEquals(1, table.trickHistory.size());
    assertEquals(handsBefore.get(played - 2), hand());
    // After the second undo no trick has been won yet, and the undo button hides.
    assertEquals("0,0,0,0,", counts());
    assertEquals(View.INVISIBLE, undo.getVisibility());
    assertTrue(table.userTurn);
  }

  @Test
  public void historyShowsEachTrickAndItsWinner() {
    openTable();
    view(R.id.btnCardHistory).performClick();
    // Before any trick, history shows only this toast.
    assertEquals("No History Found", ShadowToast.getTextOfLatestToast());

    playTricks(2);
    ViewPager pager = (ViewPager) view(R.id.viewpagerHistory);
    view(R.id.btnCardHistory).performClick();
    settle(pager);
    assertEquals(View.VISIBLE, table.historyPanel.getVisibility());
    // After playTricks(2) the pager opens on the last page, index 2, which is shown as "3/3".
    assertEquals(2, pager.getCurrentItem());
    int winner = table.trickHistory.get(2).getWinnerSeatIndex();
    assertEquals(winner == Playing.seatBottom ? "You Won This Trick"
        : Playing.seats.get(winner).getUserName() + " Won This Trick", text(R.id.tvWhoWinHand));
    assertEquals("3/3", text(R.id.tvTrick));
    // The expected image is the cardImages entry at the same index as the user's card code in
    // cardNames.
    int image = CardData.cardImages[java.util.Arrays.asList(CardData.cardNames)
        .indexOf(table.trickHistory.get(2).getCards().get(Playing.seatBottom).getCardCode())];
    boolean shown = false;
    // The pager keeps several pages as children, so the card is looked for on any of them.
    for (int i = 0; i < pager.getChildCount(); i++) {
      ImageView iv = pager.getChildAt(i).findViewById(R.id.HistoryIvUserBottomThrownCenterCard);
      shown |= iv.getDrawable() != null && shadowOf(iv.getDrawable()).getCreatedFromResId() == image;
    }
    assertTrue(shown);

    view(R.id.btnHistoryScrollLeft).performClick();
    settle(pager);
    assertEquals(1, pager.getCurrentItem());
    assertEquals("2/3", text(R.id.tvTrick));

    view(R.id.btnCloseHistory).performClick();
    idle(500);
    assertEquals(View.GONE, table.historyPanel.getVisibility());
    // Play must go on normally after the history panel closes.
    playTricks(3);
  }

  @Test
  public void scoreCardOpensLookOnlyAndReturnsWithoutDealing() {
    openTable();
    view(R.id.lin_point).performClick();
    // Before any round has ended, the score button shows only this toast.
    assertEquals("Scoreboard is not generated.", ShadowToast.getTextOfLatestToast());

    playUntil(() -> Playing.roundScores.size() > 0);
    // The round-end score card is started by the table and has to be dismissed before the next
    // hand can begin.
    idle(1000);
    controller.pause(); // under the score card, as Android pauses it
    ActivityController<ScoreCard> roundEnd = Robolectric.buildActivity(ScoreCard.class, nextStarted(table, ScoreCard.class)).setup();
    roundEnd.get().findViewById(R.id.btnScoreMain).performClick();
    controller.resume();
    playTricks(0);

    view(R.id.btnscorecard).performClick();
    Intent info = nextStarted(table, ScoreCard.class);
    // The score button opens ScoreCard with the eventInfo event, as a view of the score only.
    assertEquals(ScoreCard.eventInfo, info.getIntExtra("event", 0));
    controller.pause();
    ScoreCard card = Robolectric.buildActivity(ScoreCard.class, info).setup().get();
    List<String> before = hand();
    int phase = table.currentPhase;
    card.findViewById(R.id.btnScoreMain).performClick();
    assertTrue(card.isFinishing());
    controller.resume();
    // Five seconds is time enough for a deal to start. The unchanged hand, phase and single round
    // score show that returning from this card does not deal.
    idle(5000);
    assertEquals(before, hand());
    assertEquals(phase, table.currentPhase);
    assertEquals(1, Playing.roundScores.size());
  }

  @Test
  public void menuOpensClosesAndKeepsItsSettings() {
    // Starting from medium, the three taps below go fast, then slow, then medium again.
    GamePreferences.setSpeed(GameUtils.speedMedium);
    openTable();
    View menu = view(R.id.llmenumain);
    view(R.id.btnBack).performClick();
    assertEquals(View.VISIBLE, menu.getVisibility());
    view(R.id.lltap).performClick();
    assertEquals(View.GONE, menu.getVisibility());
    table.onBackPressed();
    assertEquals(View.VISIBLE, menu.getVisibility());

    boolean sound = GamePreferences.isSoundOn(), vibrate = GamePreferences.isVibrationOn();
    // Each click flips the stored setting; the vibrate button's checked state is checked as well.
    view(R.id.rbSound).performClick();
    view(R.id.rbVibrate).performClick();
    assertEquals(!sound, GamePreferences.isSoundOn());
    assertEquals(!vibrate, GamePreferences.isVibrationOn());
    assertEquals(!vibrate, ((CompoundButton) view(R.id.rbVibrate)).isChecked());

    ((RadioGroup) view(R.id.rdgtables)).check(R.id.rbTablePurple);
    assertEquals(GameUtils.tablePurple, GamePreferences.getTableColor());
    // Picking purple changes both the stored table colour and the table's background resource.
    assertEquals(R.drawable.table_purple, shadowOf(view(R.id.frmPlayingTable).getBackground()).getCreatedFromResId());

    view(R.id.btnspeed).performClick();
    assertEquals(GameUtils.speedFast, GamePreferences.getSpeed(), 0);
    view(R.id.btnspeed).performClick();
    assertEquals(GameUtils.speedSlow, GamePreferences.getSpeed(), 0);
    view(R.id.btnspeed).performClick();
    assertEquals(GameUtils.speedMedium, GamePreferences.getSpeed(), 0);

    // A new table, opened after this one is destroyed, must show the stored purple table and radio
    // choice.
    controller.pause().stop().destroy();
    openTable();
    assertEquals(R.drawable.table_purple, shadowOf(view(R.id.frmPlayingTable).getBackground()).getCreatedFromResId());
    assertTrue(((CompoundButton) view(R.id.rbTablePurple)).isChecked());
  }

  void waitSaved() {
    // Checks the saved flag up to 100 times, each check after 200 ms of looper time and a 20 ms
    // sleep.
    for (int i = 0; i < 100 && !GamePreferences.isGSaved(); i++) {
      idle(200);
      SystemClock.sleep(20);
    }
    assertTrue(GamePreferences.isGSaved());
  }

  @Test
  public void leavingGivesUpOrSavesTheGameOrReturnsToIt() {
    openTable();
    waitSaved();
    view(R.id.btnBackToLobby).performClick();
    Dialog popup = ShadowDialog.getLatestDialog();
    // Close only hides the popup and keeps the table open.
    popup.findViewById(R.id.btnClose).performClick();
    assertFalse(popup.isShowing());
    assertFalse(table.isFinishing());

    long chips = GamePreferences.getChips();
    view(R.id.btnBackToLobby).performClick();
    popup = ShadowDialog.getLatestDialog();
    // The left button leaves without saving: the saved flag clears and chips stay the same.
    popup.findViewById(R.id.btnLeft).performClick();
    assertTrue(table.isFinishing());
    assertFalse(GamePreferences.isGSaved());
    assertEquals(chips, GamePreferences.getChips());
    controller.pause().stop().destroy();
    homeController.pause().resume();
    idle(1000);
    // Resuming HomeScreen after leaving shows a dialog that holds the earn-coins text view.
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tvEarnCoins));

    openTable();
    waitSaved();
    view(R.id.btnBackToLobby).performClick();
    popup = ShadowDialog.getLatestDialog();
    assertEquals("SAVE & EXIT", ((TextView) popup.findViewById(R.id.btnRight)).getText().toString().toUpperCase());
    // The right button saves and exits; HomeScreen.reloadPending is expected to be set afterwards.
    popup.findViewById(R.id.btnRight).performClick();
    assertTrue(table.isFinishing());
    assertTrue(GamePreferences.isGSaved());
    assertTrue(HomeScreen.reloadPending);
  }

  @Test
  public void magicChestCountsDownCollectsOnceOrDoubledAndCycles() {
    openTable(); // the table waits on the user's first bid
    View chest = view(R.id.tvChestTime);
    // The fifth delay is 120 again, the same as the first, so the timings run in a cycle after the
    // fourth chest.
    int[] delays = {120, 240, 480, 900, 120};
    long[] rewards = {100, 200, 400, 800, 50}; // the first one doubled
    for (int i = 0; i < delays.length; i++) {
      int seconds = 0;
      // Counts whole seconds until the chest becomes enabled, giving up at 1000.
      while (!chest.isEnabled() && seconds < 1000) {
        idle(1000);
        seconds++;
      }
      // The count must be above delay - 8 and at most delay + 1; for 120 this accepts 113 to 121
      // seconds.
      assertTrue("chest " + i + " after " + seconds, seconds > delays[i] - 8 && seconds <= delays[i] + 1);
      assertEquals("COLLECT", text(R.id.tvChestTime));
      long chips = GamePreferences.getChips();
      chest.performClick();
      Dialog collect = ShadowDialog.getLatestDialog();
      if (i == 0) {
        int shown = ShadowDialog.getShownDialogs().size();
        // While the collect dialog is open the chest stays disabled, and touching it opens no
        // further dialog.
        assertFalse(chest.isEnabled());
        touch(chest);
        idle(500);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        collect.findViewById(R.id.viewcollectdouble).performClick();
        // The doubled collect goes through the watch-an-ad prompt, whose positive button is tapped
        // here.
        android.app.AlertDialog ad = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ad.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
      } else {
        collect.findViewById(R.id.viewcollect).performClick();
      }
      // Five seconds lets the reward reach the stored chip total.
      idle(5000);
      assertEquals(chips + rewards[i], GamePreferences.getChips());
    }
  }

  @Test
  public void shortcutsOpenStoreHelpAndProfileAndTheTableGoesOn() {
    openTable();
    // Each shortcut must start its activity; nextStarted fails the test if the activity is not
    // found.
    view(R.id.btnCoinStore).performClick();
    nextStarted(table, CoinMarket.class);
    view(R.id.btnHelp).performClick();
    nextStarted(table, Help.class);
    view(R.id.ivUserBottomtPic).performClick();
    nextStarted(table, UserProfile.class);
    // The table is stopped for three simulated seconds and then restarted, and a trick must still
    // be playable afterwards.
    controller.pause().stop();
    idle(3000);
    controller.restart().resume();
    playTricks(1);
  }
}
