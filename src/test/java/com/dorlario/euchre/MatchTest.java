package com.dorlario.euchre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import utility.CardData;
import utility.GamePreferences;
import utility.GameUtils;
import utility.HistoryCenterCards;

/** Issue 11: a whole match at the table, from the home screen's play panel to match end. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

  /** One hand as the score card saw it. */
  static final class Hand {
    List<Map<Integer, CardData>> tricks = new ArrayList<>();
    List<Integer> winners = new ArrayList<>();
    int bidder, alone, dealer, userPoints, oppoPoints;
    String trump, turned;
  }

  org.robolectric.android.controller.ActivityController<HomeScreen> homeScreen;
  HomeScreen home;
  Playing table;
  final List<Hand> hands = new ArrayList<>();
  int scoreCards;
  /** What the user answers in the bidding dialogs. */
  boolean orderUp1, orderUp2, goAlone, goUnder;
  String pickSuit;
  /** A deal to lay out once the cards are dealt: the turned card, then seats 0-3, then the kitty. */
  String[] rigged;
  int round1Dialogs, round2Dialogs;
  boolean wentUnder, aloneForced;
  View round2Dialog;

  @Before
  public void setUp() {
    ShadowChoreographer.setPaused(true);
    GamePreferences.setSpeed(0.5f);
    GamePreferences.setFinalScore(0);
  }

  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  HomeScreen openHome() {
    homeScreen = Robolectric.buildActivity(HomeScreen.class).setup();
    home = homeScreen.get();
    idle(1500);
    shadowOf(home).getNextStartedActivity(); // the permission prompt
    return home;
  }

  /** Quick play: taps Play, moves the stake slider to index, taps the panel's Play. */
  Intent quickPlay(int index) {
    home.findViewById(R.id.btnPlay).performClick();
    idle(500);
    SeekBar bar = home.findViewById(R.id.bootseekPlay);
    bar.setProgress(index);
    home.findViewById(R.id.Playgame).performClick();
    idle(300);
    return shadowOf(home).getNextStartedActivity();
  }

  Playing sit(Intent intent) {
    table = Robolectric.buildActivity(Playing.class, intent).setup().get();
    idle(16);
    return table;
  }

  /** Plays on as a user would until the condition holds or the time runs out (simulated ms). */
  Activity playUntil(java.util.function.BooleanSupplier done, long maxMs) {
    for (long t = 0; t < maxMs && !done.getAsBoolean(); t += 100) {
      idle(100);
      Dialog d = ShadowDialog.getLatestDialog();
      if (d != null && d.isShowing() && d.findViewById(R.id.btnPass) != null) {
        answer(d);
        continue;
      }
      Intent next = shadowOf(table).getNextStartedActivity();
      if (next != null && next.getComponent().getClassName().equals(ScoreCard.class.getName())) {
        Activity card = onScoreCard(next);
        if (card != null) return card;
        continue;
      }
      if (rigged != null && table.currentPhase == game.save.GamePhase.CARDS_DEALT) rig();
      if (table.discardLocked && slotsFull()) {
        if (!wentUnder) table.findViewById(R.id.btndiscard).performClick();
        wentUnder = true;
      } else if (table.userTurn) {
        tapPlayable();
      }
    }
    return null;
  }

  void answer(Dialog d) {
    boolean round2 = d.findViewById(R.id.lin_MultiTrump).getVisibility() == View.VISIBLE;
    if (round2) {
      round2Dialogs++;
      round2Dialog = d.findViewById(R.id.lin_MultiTrump);
    } else {
      round1Dialogs++;
      android.widget.CheckBox box = d.findViewById(R.id.alon_CheckBox);
      aloneForced = box.isChecked() && !box.isEnabled();
    }
    if (goUnder && d.findViewById(R.id.btngounder).getVisibility() == View.VISIBLE) {
      d.findViewById(R.id.btngounder).performClick();
      return;
    }
    if (goAlone && d.findViewById(R.id.alon_CheckBox).isEnabled()) {
      d.findViewById(R.id.alon_CheckBox).performClick();
    }
    if (round2 && pickSuit != null) {
      for (int id : new int[] {R.id.trumpOfSpades, R.id.trumpOfHearts, R.id.trumpOfClubs, R.id.trumpOfDiamonds}) {
        View b = d.findViewById(id);
        if (pickSuit.equals(b.getTag()) && b.getVisibility() == View.VISIBLE) b.performClick();
      }
    }
    boolean order = round2 ? orderUp2 : orderUp1;
    View pass = d.findViewById(R.id.btnPass);
    View up = d.findViewById(R.id.btnOrderUp);
    if ((order || pass.getVisibility() != View.VISIBLE) && up.getVisibility() == View.VISIBLE) {
      up.performClick();
    } else {
      pass.performClick();
    }
  }

  boolean slotsFull() {
    for (int id : new int[] {R.id.cardbkg1, R.id.cardbkg2, R.id.cardbkg3}) {
      if ((Integer) table.findViewById(id).getTag() != 1) return false;
    }
    return true;
  }

  /** Lays out the rigged deal by swapping card codes, so every card stays where it was dealt. */
  void rig() {
    List<CardData> all = new ArrayList<>();
    all.add(table.selectedCard);
    for (int seat = 0; seat < 4; seat++) all.addAll(Playing.seats.get(seat).getCards());
    all.addAll(table.deck);
    for (int i = 0; i < rigged.length; i++) {
      for (CardData other : all) {
        if (other.getCardCode().equals(rigged[i])) {
          String code = all.get(i).getCardCode();
          all.get(i).setCardCode(rigged[i]);
          other.setCardCode(code);
          all.get(i).refreshCardImage();
          other.refreshCardImage();
          break;
        }
      }
    }
    rigged = null;
  }

  /** Taps the first card of the user's hand that may be played. */
  void tapPlayable() {
    for (CardData c : new ArrayList<>(Playing.seats.get(0).getCards())) {
      if (c.isClickable() && c.isEnabled()) {
        long now = SystemClock.uptimeMillis();
        c.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        c.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        return;
      }
    }
  }

  /** Records the hand; closes a hand's score card (Continue) and returns a match end's. */
  Activity onScoreCard(Intent intent) {
    scoreCards++;
    Hand h = new Hand();
    for (HistoryCenterCards m : table.trickHistory.subList(1, table.trickHistory.size())) {
      h.tricks.add(m.getCards());
      h.winners.add(m.getWinnerSeatIndex());
    }
    h.bidder = table.callerSeat;
    h.alone = table.aloneSeat;
    h.dealer = table.dealerIndex;
    h.trump = GameUtils.trumpSuit;
    h.userPoints = table.userTeamPoints;
    h.oppoPoints = table.oppoTeamPoints;
    h.turned = table.selectedCard.getSuit();
    hands.add(h);
    ScoreCard card = Robolectric.buildActivity(ScoreCard.class, intent).setup().get();
    if (intent.getIntExtra("event", 0) != 0) return card;
    card.findViewById(R.id.btnScoreMain).performClick();
    idle(16);
    return null;
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** The seat the rules give the trick to: Benny, right bower, left bower, trump, led suit. */
  static int winner(Map<Integer, CardData> trick, String trump) {
    int best = -1, bestPower = -1;
    String led = null;
    for (Map.Entry<Integer, CardData> e : trick.entrySet()) {
      CardData c = e.getValue();
      boolean left = c.getRank() == 11 && !c.getSuit().equals(trump) && c.getSuitColor() == (trump.equals("k") || trump.equals("f") ? 23 : 12);
      String suit = c.getRank() >= 15 || left ? trump : c.getSuit();
      if (led == null) led = suit;
      int power = c.getRank() >= 15 ? 100 : c.getRank() == 11 && suit.equals(trump) ? (left ? 80 : 90)
          : suit.equals(trump) ? 60 + c.getRank() : suit.equals(led) ? 20 + c.getRank() : 0;
      if (power > bestPower) {
        bestPower = power;
        best = e.getKey();
      }
    }
    return best;
  }

  /** Jobs 1, 3, 4: the stake slider, out of coins, the table's seats, the ante and the deal. */
  @Test
  public void quickPlayAntesAndDeals() {
    GamePreferences.setChips(2_000);
    GamePreferences.setUsername("Alice");
    int played = GamePreferences.getGamesPlayed();
    openHome();
    assertEquals(null, quickPlay(12)); // 3,000 > 2,000 coins
    assertEquals(3_000, GameUtils.bootAmount);
    assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage)).getText().toString().contains("enough coins"));
    ShadowDialog.getLatestDialog().dismiss();
    home.findViewById(R.id.backPlay).performClick();
    idle(1500);
    sit(quickPlay(6)); // 1,000
    assertEquals(1_000, GameUtils.bootAmount);
    idle(9_000);
    assertEquals(1_000, GamePreferences.getChips());
    assertEquals(played + 1, GamePreferences.getGamesPlayed());
    assertEquals("Alice", Playing.seats.get(0).getUserName());
    for (int seat = 0; seat < 4; seat++) {
      assertEquals(5, Playing.seats.get(seat).getCards().size());
      assertTrue(Playing.seats.get(seat).getNameText().getText().length() > 0);
    }
    assertTrue(Playing.seats.get(1).getChips() > 0 && Playing.seats.get(1).getChips() % 1_000 == 0);
    assertTrue(table.dealerIndex >= 0 && table.dealerIndex < 4);
    assertEquals(View.VISIBLE, table.selectedCard.getVisibility());
    List<CardData> hand = Playing.seats.get(0).getCards();
    for (int i = 1; i < hand.size(); i++) {
      assertTrue(hand.get(i - 1).getSuitInt() <= hand.get(i).getSuitInt());
      assertEquals(View.VISIBLE, hand.get(i).getVisibility());
    }
  }

  /** Job 2: a room's slider runs over its bet range and Play sits down at that stake. */
  @Test
  public void roomPlaySitsAtTheRoomsStake() {
    GamePreferences.setChips(50_000);
    openHome();
    home.findViewById(R.id.btnroomselectoin).performClick();
    idle(500);
    android.widget.GridView grid = home.findViewById(R.id.gridview_rooms);
    grid.getChildAt(2).findViewById(R.id.btnRoom).performClick(); // Amazon, 1000-5000
    idle(1500);
    SeekBar bar = home.findViewById(R.id.bootseek);
    assertEquals(4, bar.getMax());
    bar.setProgress(3);
    assertEquals(GameUtils.formatCompact(4_000, false), text(home, R.id.tvbootvalue));
    home.findViewById(R.id.playroom).performClick();
    idle(300);
    Intent intent = shadowOf(home).getNextStartedActivity();
    assertEquals(Playing.class.getName(), intent.getComponent().getClassName());
    assertEquals(4_000, GameUtils.bootAmount);
    sit(intent);
    idle(4_000);
    assertEquals(46_000, GamePreferences.getChips());
  }

  /** Jobs 5, 8, 10, 11, 12: a match to 5 where the user orders up; then play again and leave. */
  @Test
  public void aWholeMatch() {
    GamePreferences.setChips(50_000);
    GamePreferences.setCanadianLoner(true);
    float level = GamePreferences.getLevel();
    orderUp1 = true;
    openHome();
    sit(quickPlay(2)); // 300
    Activity end = playUntil(() -> false, 30 * 60_000);
    assertNotNull(end);
    int user = 0, oppo = 0;
    for (int i = 0; i < hands.size(); i++) {
      Hand h = hands.get(i);
      // job 5: every hand is bid in round 1 (the user orders up), so trump is the turned card's suit
      assertEquals(h.turned, h.trump);
      assertEquals(5, h.tricks.size());
      // job 8: the dealer holds five cards after the pick-up; play starts after the dealer
      int[] played = new int[4];
      for (Map<Integer, CardData> t : h.tricks) for (int seat : t.keySet()) played[seat]++;
      assertEquals("dealer " + h.dealer, h.alone == h.dealer ? 0 : 5, played[h.dealer]);
      int lead = (h.dealer + 1) % 4;
      assertEquals(lead == h.alone ? (lead + 1) % 4 : lead, (int) h.tricks.get(0).keySet().iterator().next());
      // jobs 7, 10: each trick goes to the right seat, which leads the next; a partner alone sits out
      if (h.dealer == 2 && h.bidder == 0) assertEquals(2, h.alone); // Canadian loner
      int[] team = new int[2];
      for (int k = 0; k < 5; k++) {
        assertEquals(h.alone == -1 ? 4 : 3, h.tricks.get(k).size());
        assertEquals(winner(h.tricks.get(k), h.trump), (int) h.winners.get(k));
        if (k < 4) assertEquals(h.winners.get(k), h.tricks.get(k + 1).keySet().iterator().next());
        team[h.winners.get(k) % 2]++;
      }
      // job 11: march 2 (alone 4), made 1, euchred 2; the next hand is dealt by the next dealer
      boolean usBid = h.bidder % 2 == 0;
      int march = h.alone == -1 ? 2 : 4;
      int mine = team[0] == 5 ? (usBid ? march : 2) : team[0] >= 3 && usBid ? 1 : team[0] >= 3 ? 2 : 0;
      int theirs = team[1] == 5 ? (usBid ? 2 : march) : team[1] >= 3 && !usBid ? 1 : team[1] >= 3 ? 2 : 0;
      user += mine;
      oppo += theirs;
      assertEquals(user, h.userPoints);
      assertEquals(oppo, h.oppoPoints);
      if (i > 0) assertEquals((hands.get(i - 1).dealer + 1) % 4, h.dealer);
    }
    assertEquals(String.valueOf(user), text(table, R.id.tv_UserTeamPoints));
    assertTrue(round1Dialogs > 0);
    // job 12: the first team to 5 wins; the winners get twice the stake and the level rises
    boolean won = user >= 5;
    assertTrue(won ^ oppo >= 5);
    assertEquals(won ? "YOU WON THE MATCH" : "YOU LOST THE MATCH", text(end, R.id.tvScoreTitle));
    assertEquals(hands.size(), ((android.widget.ListView) end.findViewById(R.id.lvScoreCard)).getAdapter().getCount());
    idle(5_000);
    long chips = 50_000 - 300 + (won ? 600 : 0);
    assertEquals(chips, GamePreferences.getChips());
    assertEquals(level + (won ? 0.2f : 0.1f), GamePreferences.getLevel(), 0.001f);
    int played = GamePreferences.getGamesPlayed();
    end.findViewById(R.id.btnScoreMain).performClick(); // Play Again: a new match, a new ante
    idle(6_000);
    assertEquals(chips - 300, GamePreferences.getChips());
    assertEquals(played + 1, GamePreferences.getGamesPlayed());
    assertEquals(0, table.userTeamPoints + table.oppoTeamPoints);
    // leaving goes home, where the result shows the coins won or lost at this table
    table.findViewById(R.id.btnBackToLobby).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
    assertTrue(table.isFinishing());
    homeScreen.pause().resume();
    idle(100);
    assertEquals(GameUtils.formatCompact(chips - 300 - 50_000, true),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvUserCoinValue)).getText().toString());
  }

  /** Jobs 6, 7, 11: all pass round 1; the user names the suit they tap and goes alone: 3-card tricks, march 4. */
  @Test
  public void roundTwoNamesThePickedSuitAlone() {
    GamePreferences.setChips(50_000);
    GamePreferences.setGoUnder(false);
    pickSuit = "c";
    orderUp2 = true;
    goAlone = true;
    rigged = new String[] {"k-9", "c-14", "c-13", "c-12", "c-11", "l-11",
        "k-14", "l-9", "l-10", "f-9", "f-10", "k-13", "l-12", "l-13", "f-12", "f-13",
        "k-12", "l-14", "f-14", "c-9", "c-10", "k-10", "k-11", "f-11"};
    openHome();
    sit(quickPlay(0));
    table.dealerIndex = 3; // the user bids first
    playUntil(() -> !hands.isEmpty(), 5 * 60_000);
    Hand h = hands.get(0);
    assertEquals(1, round1Dialogs);
    assertEquals(1, round2Dialogs);
    assertEquals(View.GONE, round2Dialog.findViewById(R.id.trumpOfSpades).getVisibility());
    assertEquals("c", h.trump);
    assertEquals(0, h.bidder);
    assertEquals(2, h.alone);
    for (Map<Integer, CardData> t : h.tricks) {
      assertEquals(3, t.size());
      assertTrue(!t.containsKey(2));
    }
    assertEquals(4, h.userPoints);
  }

  /** Issue 22: the user names a suit alone in round 2; the partner, after the dealer, sits out and the next seat leads. */
  @Test
  public void roundTwoAloneSkipsThePartnersLead() {
    GamePreferences.setChips(50_000);
    GamePreferences.setGoUnder(false);
    GamePreferences.setStickTheDealer(false);
    pickSuit = "c";
    orderUp2 = true;
    goAlone = true;
    rigged = ALL_PASS;
    openHome();
    sit(quickPlay(0));
    table.dealerIndex = 1; // the partner (2) sits after the dealer
    playUntil(() -> !hands.isEmpty(), 5 * 60_000);
    Hand h = hands.get(0);
    assertEquals(1, round2Dialogs);
    assertEquals(2, h.alone);
    assertEquals(java.util.Arrays.asList(3, 0, 1), new ArrayList<>(h.tricks.get(0).keySet()));
    for (Map<Integer, CardData> t : h.tricks) assertTrue(!t.containsKey(2));
  }

  /** Jobs 7, 9: the partner deals (Canadian loner box forced); the user goes under for the kitty. */
  @Test
  public void goUnderTakesTheKitty() {
    GamePreferences.setChips(50_000);
    GamePreferences.setGoUnder(true);
    GamePreferences.setCanadianLoner(true);
    goUnder = true;
    orderUp2 = true; // the bots all pass round 2: the user names trump
    rigged = new String[] {"l-14", "k-9", "k-10", "f-9", "f-10", "l-13",
        "k-14", "k-12", "f-12", "c-12", "c-13", "k-13", "f-13", "f-14", "c-14", "l-12",
        "k-11", "f-11", "c-11", "l-9", "l-10", "l-11", "c-9", "c-10"};
    openHome();
    sit(quickPlay(0));
    table.dealerIndex = 2; // the partner deals; the right seat, then the user, bid
    playUntil(() -> table.currentPhase == game.save.GamePhase.PLAYING, 2 * 60_000);
    assertEquals(1, round1Dialogs);
    assertTrue(aloneForced);
    List<String> hand = new ArrayList<>();
    for (CardData c : Playing.seats.get(0).getCards()) hand.add(c.toString());
    assertEquals(5, hand.size());
    assertTrue(hand.toString(), hand.containsAll(java.util.Arrays.asList("f-10", "l-13", "l-11", "c-9", "c-10")));
  }

  /** A deal where nobody orders up the k-9 and no bot names a suit; the user holds the five below. */
  static final String[] ALL_PASS = {"k-9", "k-11", "k-14", "l-11", "c-11", "f-11",
      "k-10", "l-9", "l-10", "c-9", "f-9", "k-12", "l-12", "c-10", "f-10", "f-12",
      "k-13", "l-13", "c-12", "c-13", "f-13", "l-14", "c-14", "f-14"};

  List<String> userHand() {
    List<String> hand = new ArrayList<>();
    for (CardData c : Playing.seats.get(0).getCards()) hand.add(c.toString());
    java.util.Collections.sort(hand);
    return hand;
  }

  /** Job 6: all passing round 2 redeals with the next dealer, no points scored. */
  @Test
  public void roundTwoAllPassingRedeals() {
    GamePreferences.setChips(50_000);
    GamePreferences.setGoUnder(false);
    GamePreferences.setStickTheDealer(false);
    rigged = ALL_PASS;
    openHome();
    sit(quickPlay(0));
    table.dealerIndex = 0; // the user deals and bids last
    List<String> dealt = java.util.Arrays.asList("c-11", "f-11", "k-11", "k-14", "l-11");
    playUntil(() -> table.dealerIndex == 1 && userHand().size() == 5 && !userHand().equals(dealt), 2 * 60_000);
    assertEquals(1, table.dealerIndex);
    assertEquals(1, round1Dialogs);
    assertEquals(1, round2Dialogs);
    assertEquals(View.VISIBLE, round2Dialog.getRootView().findViewById(R.id.btnPass).getVisibility());
    assertEquals(0, scoreCards);
    assertEquals(0, table.userTeamPoints + table.oppoTeamPoints);
  }

  /** Job 6, stick-the-dealer: a bot dealer names a suit; the user as dealer is shown no Pass. */
  @Test
  public void roundTwoStickTheDealer() {
    GamePreferences.setChips(50_000);
    GamePreferences.setGoUnder(false);
    GamePreferences.setStickTheDealer(true);
    rigged = ALL_PASS;
    openHome();
    sit(quickPlay(0));
    table.dealerIndex = 3; // the left bot deals; the user bids first
    playUntil(() -> !hands.isEmpty(), 5 * 60_000);
    assertEquals(3, hands.get(0).bidder);
    assertEquals("k", hands.get(0).turned);
    assertTrue(!"k".equals(hands.get(0).trump)); // named in round 2, not ordered up
    assertEquals(1, round1Dialogs);
    assertEquals(1, round2Dialogs);
    assertEquals(View.VISIBLE, round2Dialog.getRootView().findViewById(R.id.btnPass).getVisibility());
    rigged = ALL_PASS; // the next hand: the user deals
    playUntil(() -> round2Dialogs == 2, 2 * 60_000);
    assertEquals(0, table.dealerIndex);
    assertEquals(View.GONE, round2Dialog.getRootView().findViewById(R.id.btnPass).getVisibility());
    playUntil(() -> table.currentPhase == game.save.GamePhase.PLAYING, 60_000);
    assertEquals(0, table.callerSeat);
  }
}
