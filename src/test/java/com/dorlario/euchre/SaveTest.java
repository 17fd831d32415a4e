/*
 * Checks that the table saves itself to two JSON files in the app's files directory and that a new
 * Playing restores from them. Tests reach a game phase with playUntil, which answers bidding
 * dialogs and plays the user's first allowed card. They may rig the deal by swapping card codes,
 * then rebuild the table with leaveAndResume or from HomeScreen. Other tests cover a finished
 * match, unreadable data and a missing score file. Static table state such as seats and
 * roundScores outlives each Playing within a test, which is why it is cleared or read directly.
 */
package com.dorlario.euchre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import game.save.GamePhase;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;

/** Autosave of the table and resuming it (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

  @Before
  public void setUp() {
    // Fast speed, the loaded screen size and a boot amount of 100 are fixed before each test, so
    // the deduction checked in unreadableSaveStartsNewGame is known.
    ShadowChoreographer.setPaused(true);
    GamePreferences.setSpeed(GameUtils.speedFast);
    GameUtils.loadScreenSize();
    GameUtils.bootAmount = 100;
  }

  @Test
  public void savedInFirstBiddingRoundResumesFromHomePlay() throws Exception {
    ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
    idle(1500);
    home.get().findViewById(R.id.btnPlay).performClick();
    idle(1000);
    home.get().findViewById(R.id.Playgame).performClick();
    idle(500);
    ActivityController<Playing> table = next(home.get());
    table.get().dealerIndex = 3; // the user bids first
    playUntil(table.get(), p -> p.currentPhase == GamePhase.DISCARD, false);
    // the user leaves the table: menu, Lobby, "Save & Exit"
    table.get().onBackPressed();
    table.get().findViewById(R.id.btnBackToLobby).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
    assertTrue(table.get().isFinishing());
    table.pause().stop().destroy();
    // The 3000 ms after destroy lets the save made on leaving reach the file before it is read.
    idle(3000);
    String saved = read(true);
    assertTrue(GamePreferences.isGSaved());

    home.get().findViewById(R.id.btnPlay).performClick();
    // With a save present, Play asks first. Its left button, labelled RESUME, starts Playing from
    // the save.
    Dialog ask = ShadowDialog.getLatestDialog();
    assertEquals("RESUME", ((TextView) ask.findViewById(R.id.btnLeft)).getText().toString());
    ask.findViewById(R.id.btnLeft).performClick();
    // resume also checks that the restore rewrites the data file unchanged.
    Playing resumed = resume(next(home.get()), saved);
    // the user's hand is laid out, the others' are hidden; the seats show their saved names and coins
    for (CardData card : Playing.seats.get(Playing.seatBottom).getCards()) {
      assertTrue(card.isShown() && card.getY() > 0);
    }
    for (int seat = 1; seat < 4; seat++) {
      for (CardData card : Playing.seats.get(seat).getCards()) {
        assertFalse(card.isShown());
      }
      // The player saved for seat s is entry s of the Save_mUser array. Coins are compared in the
      // compact format that the seat label uses.
      JSONObject player = new JSONObject(saved).getJSONArray("Save_mUser").getJSONObject(seat);
      assertEquals(player.getString("mUser_name"), Playing.seats.get(seat).getNameText().getText().toString());
      assertEquals(GameUtils.formatCompact(player.getLong("mUser_coin"), false), Playing.seats.get(seat).getCoinsText().getText().toString());
    }
    // played on: trump is named and the first trick starts
    playUntil(resumed, p -> p.currentPhase == GamePhase.PLAYING && p.seatCards.size() > 0, true);

    // "New game" opens the chosen panel instead
    assertTrue(GamePreferences.isGSaved());
    // The save stays after playing on, so the room-selection button asks as well. Its right button
    // shows the rooms grid.
    idle(1000);
    home.get().findViewById(R.id.btnroomselectoin).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
    idle(1000);
    assertTrue(home.get().findViewById(R.id.gridview_rooms).isShown());
  }

  @Test
  public void savedInSecondBiddingRoundInATrickAndAtHandEndResumeAndPlayOn() throws Exception {
    ActivityController<Playing> table = open();
    playUntil(table.get(), p -> p.currentPhase == GamePhase.CARDS_DEALT, false);
    // each bot holds one spade and no left bower, too few to order up: all pass the first round
    rig(table.get(), "k-9", "c-14", "c-13", "c-12", "c-11", "l-11", "k-14", "l-9", "l-10", "f-9", "f-10",
        "k-13", "l-12", "l-13", "f-12", "f-13", "k-12", "l-14", "f-14", "c-9", "c-10");
    // The rig makes every seat pass the first round. The phase therefore reaches SEAT_TURN of the
    // second round rather than PLAYING, which the assert checks.
    playUntil(table.get(), p -> p.currentPhase == GamePhase.SEAT_TURN || p.currentPhase == GamePhase.PLAYING, false);
    assertEquals(GamePhase.SEAT_TURN, table.get().currentPhase);
    table = leaveAndResume(table);
    assertFalse(table.get().selectedCard.isShown()); // turned down in the first round
    // The predicate reads the data file, so play stops only once a save holding the centercardkey
    // entry has been written.
    playUntil(table.get(), p -> p.currentPhase == GamePhase.PLAYING && read(true).contains("centercardkey"), true);
    table = leaveAndResume(table);
    assertTrue(table.get().seatCards.size() > 0);
    // a trick being gathered
    playUntil(table.get(), p -> read(true).contains("\"PhasenumI\":" + GamePhase.TRICK_END), true);
    table = leaveAndResume(table);
    playUntil(table.get(), p -> p.currentPhase == GamePhase.ROUND_END, true);
    table = leaveAndResume(table);
    // One finished hand gives exactly one restored round score, because leaveAndResume cleared the
    // list before the restore.
    assertEquals(1, Playing.roundScores.size());
    // the next hand is dealt
    playUntil(table.get(), p -> p.currentPhase == GamePhase.DISCARD, true);
  }

  @Test
  public void resumedAtTheUsersTurnKeepsFollowingSuitWithTheLeftBowerLed() throws Exception {
    // Built here rather than through open(), so that dealer 2 can be chosen.
    ActivityController<Playing> table = Robolectric.buildActivity(Playing.class, new Intent()).setup();
    idle(16);
    table.get().dealerIndex = 2; // the right seat bids first, passes (no heart) and leads
    playUntil(table.get(), p -> p.currentPhase == GamePhase.CARDS_DEALT, false);
    rig(table.get(), "l-9", "l-10", "l-12", "c-12", "c-13", "k-9", "k-11", "k-13", "f-11", "f-13", "c-10",
        "k-14", "f-14", "c-14", "l-13", "l-14", "k-10", "k-12", "f-10", "f-12", "c-9");
    // Stops at the user's turn with one card led on the table.
    playUntil(table.get(), p -> p.userTurn && p.seatCards.size() == 1, true);
    // hearts are trump; the led card becomes the left bower (jack of diamonds), the user's only trump the ten of hearts
    rig(table.get(), "c-11", table.get().selectedCard.getCardCode(), "l-10", "f-9", "c-12", "c-13", "k-9");
    // The second rig changes cards after the last automatic save, so the phase is saved again by
    // hand before leaving.
    table.get().stateSaver.saveState(GamePhase.PLAYING);
    table = leaveAndResume(table);
    // Ten 100 ms steps rather than one 1000 ms jump, so each posted layout step runs in its turn.
    for (int step = 0; step < 10; step++) idle(100); // the hand is laid out again
    List<CardData> hand = Playing.seats.get(Playing.seatBottom).getCards();
    for (String code : new String[] {"c-12", "l-10"}) {
      for (CardData card : hand) {
        if (card.getCardCode().equals(code)) {
          // After each touch, userTurn tells a refused card from a played one. It stays true after
          // the first code and turns false after the second.
          TableTest.touch(card);
          break;
        }
      }
      // the diamond is refused (the user's turn goes on), the heart is played
      assertEquals(code.equals("c-12"), table.get().userTurn);
    }
  }

  @Test
  public void finishedMatchLeavesNoSave() throws Exception {
    Playing table = open().get();
    playUntil(table, p -> p.currentPhase == GamePhase.PLAYING, true);
    // Both teams are one point short of the target, so the hand in play ends the match.
    table.userTeamPoints = GameUtils.targetScore - 1;
    table.oppoTeamPoints = GameUtils.targetScore - 1;
    playUntil(table, p -> p.currentPhase == GamePhase.GAME_OVER, true);
    idle(5000);
    // A finished match clears the saved flag. Play on a new HomeScreen then goes straight to the
    // Playgame panel, with no resume question.
    assertFalse(GamePreferences.isGSaved());
    HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
    idle(1500);
    home.findViewById(R.id.btnPlay).performClick();
    idle(1000);
    assertTrue(home.findViewById(R.id.Playgame).isShown());
  }

  @Test
  public void unreadableSaveStartsNewGame() throws Exception {
    // Text that is not JSON and an empty object are both treated as no save. The table deals a new
    // game, charges the boot amount, deals the user 5 cards, and its own save sets the flag again.
    for (String unreadable : new String[] {"not json", "{}"}) {
      GamePreferences.setGSaved(true);
      Files.write(file(true).toPath(), unreadable.getBytes());
      long chips = GamePreferences.getChips();
      ActivityController<Playing> table = open();
      playUntil(table.get(), p -> p.currentPhase == GamePhase.BIDDING, false);
      idle(3000);
      assertEquals(chips - GameUtils.bootAmount, GamePreferences.getChips());
      assertEquals(5, Playing.seats.get(Playing.seatBottom).getCards().size());
      assertTrue(GamePreferences.isGSaved());
      table.pause().stop().destroy();
    }
  }

  @Test
  public void aSaveWithoutItsScoreFileResumesWithNoScoreCards() throws Exception {
    ActivityController<Playing> table = open();
    playUntil(table.get(), p -> p.currentPhase == GamePhase.DISCARD, false);
    table.pause().stop().destroy();
    idle(3000);
    // Only the score file is removed. The data file alone still resumes, with no round scores, and
    // play goes on.
    assertTrue(file(false).delete());
    Playing resumed = Robolectric.buildActivity(Playing.class, new Intent()).setup().get();
    idle(1016);
    assertEquals(0, Playing.roundScores.size());
    playUntil(resumed, p -> p.currentPhase == GamePhase.PLAYING, true);
  }

  /** Leaves the table as the system closes it, and opens it again from the save. */
  private ActivityController<Playing> leaveAndResume(ActivityController<Playing> table) throws Exception {
    // The 3000 ms lets the save be written. The data file text is read before the new table can
    // overwrite it.
    table.pause().stop().destroy();
    idle(3000);
    Playing.roundScores.clear(); // gone with the closed app
    String saved = read(true);
    ActivityController<Playing> again = Robolectric.buildActivity(Playing.class, new Intent()).setup();
    resume(again, saved);
    return again;
  }

  /**
   * After the restore the resumed table saves its phase again before it moves on: that save
   * holds every field of the first, so the two are the same.
   */
  private Playing resume(ActivityController<Playing> table, String saved) throws Exception {
    // The 1016 ms covers the restore's delays. The new table's own save must match the old one
    // character for character, and its CoinsStarted must become HomeScreen.coinsBeforeReward.
    // roundScores must also hold one entry per Save_ScorecardArry element in the score file.
    idle(1016);
    JSONObject before = new JSONObject(saved);
    assertEquals(saved, read(true));
    assertEquals(before.getLong("CoinsStarted"), HomeScreen.coinsBeforeReward);
    assertEquals(new JSONObject(read(false)).getJSONArray("Save_ScorecardArry").length(), Playing.roundScores.size());
    return table.get();
  }

  private ActivityController<Playing> open() {
    ActivityController<Playing> table = Robolectric.buildActivity(Playing.class, new Intent()).setup();
    idle(16);
    table.get().dealerIndex = 3; // the user bids first
    return table;
  }

  /** Lays out a deal by swapping card codes, as MatchTest does: the table's cards, the turned card, then seats 0-3. */
  static void rig(Playing p, String... codes) {
    // The list order decides where each code goes: the i-th code is swapped into the i-th card,
    // with the deck after the seats. Each swap trades codes with the card that held that code, so
    // no code is lost or duplicated. A code that is not found leaves position i as it was.
    List<CardData> all = new ArrayList<>(p.seatCards.values());
    all.add(p.selectedCard);
    for (int seat = 0; seat < 4; seat++) all.addAll(Playing.seats.get(seat).getCards());
    all.addAll(p.deck);
    for (int i = 0; i < codes.length; i++) {
      for (CardData other : all) {
        if (other.getCardCode().equals(codes[i])) {
          other.setCardCode(all.get(i).getCardCode());
          all.get(i).setCardCode(codes[i]);
          other.refreshCardImage();
          all.get(i).refreshCardImage();
          break;
        }
      }
    }
  }

  private ActivityController<Playing> next(HomeScreen home) {
    Intent intent = shadowOf(home).getNextStartedActivity();
    // Skips any started intent that is not Playing, including one with no component.
    while (intent != null && !Playing.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
      intent = shadowOf(home).getNextStartedActivity();
    }
    assertNotNull(intent);
    ActivityController<Playing> table = Robolectric.buildActivity(Playing.class, intent).setup();
    idle(16);
    return table;
  }

  /** Plays as the user (passing in the bidding unless ordering up, playing the first card allowed) until stop. */
  private static void playUntil(Playing p, Predicate<Playing> stop, boolean orderUp) {
    // At most 400 steps of 100 ms, which is 40 simulated seconds. Each step tests stop first. A
    // showing dialog with a pass button is then answered, ordering up when asked to or when pass
    // is hidden. Otherwise, on the user's turn, the first clickable card gets a down and up touch.
    for (int step = 0; step < 400; step++) {
      idle(100);
      if (stop.test(p)) return;
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnPass) != null) {
        View pass = dialog.findViewById(R.id.btnPass);
        (orderUp || !pass.isShown() ? dialog.findViewById(R.id.btnOrderUp) : pass).performClick();
      } else if (p.userTurn) {
        for (CardData card : Playing.seats.get(Playing.seatBottom).getCards()) {
          if (card.isClickable()) {
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            break;
          }
        }
      }
    }
    throw new AssertionError("not reached; phase " + p.currentPhase);
  }

  private static File file(boolean data) {
    // true selects the table's data file, false the score file.
    return new File(RuntimeEnvironment.getApplication().getFilesDir(), (data ? "DataFileEuchre" : "ScoreDetailsEuchre") + ".json");
  }

  private static String read(boolean data) {
    try {
      return new String(Files.readAllBytes(file(data).toPath()));
    } catch (java.io.IOException e) {
      // A missing or unreadable file fails the test as an assertion.
      throw new AssertionError(e);
    }
  }

  private static void idle(long ms) {
    // One jump of the clock, unlike RewardsTest's 16 ms slices.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }
}
