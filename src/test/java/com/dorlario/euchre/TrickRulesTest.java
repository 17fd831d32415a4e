/*
 * Checks the table's rules on a Playing activity without dealing a round. The play helper puts
 * chosen cards into each seat's hand and names trump through markTrumpCards. It then moves the
 * cards counted as already thrown from the hands into seatCards, keyed by seat. On top of that,
 * the tests check the trick winner from findTrickWinnerSeat and from the private resolveTrick,
 * which cards are clickable on the user's turn, and the points scoreRound gives each team. Seats 0
 * and 2 score for the user's team and seats 1 and 3 for the opponents.
 */
package com.dorlario.euchre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import utility.CardData;
import utility.GameUtils;

/** The table's rules (issue [Match]): trick winner, which cards the user may tap, hand scoring. */
@RunWith(RobolectricTestRunner.class)
public class TrickRulesTest {

  private Playing table;

  @Before
  public void sitDown() {
    ShadowChoreographer.setPaused(true);
    // The activity is built with no intent; sitting down is enough to give the four seats.
    table = Robolectric.buildActivity(Playing.class).setup().get();
    idle(16);
    // No round is dealt: each test sets the cards itself.
    table.handler.removeCallbacksAndMessages(null);
    table.selectedCard = card("l-9");
  }

  @After
  public void standUp() {
    // Both values are static and shared, so they are put back to these values after every test.
    GameUtils.targetScore = 10;
    GameUtils.trumpSuit = "";
  }

  @Test
  public void theTrickGoesToBennyThenRightThenLeftBowerThenTrumpThenTheLedSuit() {
    // seat:card in throw order, the first leads
    assertWinner(1, "c", "1:jb-16", "2:c-11", "3:l-11", "0:c-14");
    assertWinner(2, "l", "1:l-11", "2:k-15", "3:c-11", "0:l-14");
    assertWinner(0, "k", "2:k-14", "3:f-11", "0:k-11", "1:k-13");
    assertWinner(1, "f", "0:f-14", "1:k-11", "2:f-13", "3:f-9");
    assertWinner(1, "l", "3:k-13", "0:k-14", "1:l-9", "2:f-14");
    assertWinner(2, "c", "0:k-10", "1:f-11", "2:k-12", "3:l-14");
    // Only three cards are thrown; seat 2 plays none.
    assertWinner(3, "k", "3:c-11", "0:c-9", "1:l-14");
  }

  @Test
  public void namingTrumpGivesTheLeftBowerAndTheBenniesTrumpsSuit() {
    for (String trump : CardData.suitNames) {
      // The jack of this paired suit becomes the left bower and counts as trump.
      String left = trump.equals("l") ? "c" : trump.equals("c") ? "l" : trump.equals("k") ? "f" : "k";
      // firstPlayed equals the number of plays, so every card stays in seat 0's hand and none is
      // moved to seatCards.
      play(trump, 7, "0:l-11", "0:f-11", "0:c-11", "0:k-11", "0:k-15", "0:jb-16", "0:l-9");
      for (CardData c : Playing.seats.get(0).getCards()) {
        // Ranks above 14, such as k-15 and jb-16, count as trump whatever the named suit is.
        boolean trumps = c.getSuit().equals(trump) || c.getRank() > 14 || c.toString().equals(left + "-11");
        assertEquals(trump + " " + c, trumps ? trump : c.getSuit(), c.getTempSuit());
      }
    }
  }

  @Test
  public void onTheUsersTurnOnlyCardsOfTheLedSuitMayBeTapped() {
    // Hearts trump: the diamond jack (left bower) and the Joker are hearts.
    String[] hand = {"l-9", "c-11", "c-13", "f-14", "jb-16"};
    // c-9 is led under l trump. c-11 now counts as l, so c-13 is the only card of the led suit.
    assertEquals(set("c-13"), playable("l", "c-9", hand));
    assertEquals(set("l-9", "c-11", "jb-16"), playable("l", "l-12", hand));
    assertEquals(set("l-9", "c-11", "jb-16"), playable("l", "c-11", hand));
    assertEquals(set("f-14"), playable("c", "f-9", hand));
    // No card in the hand follows k, so every card may be played.
    assertEquals(set(hand), playable("l", "k-9", hand));
    assertEquals(set("c-11"), playable("l", "l-12", "c-11", "k-9", "f-14"));

    // A tap on a card that may not be played does nothing; on one that may, it is thrown.
    playable("l", "c-9", hand);
    // f-14 may not be played here; the hand keeps all five cards.
    tap(cardOf(0, "f-14"));
    idle(100);
    assertEquals(5, Playing.seats.get(0).getCards().size());
    tap(cardOf(0, "c-13"));
    idle(100);
    assertEquals("c-13", table.seatCards.get(0).toString());
  }

  @Test
  public void aHandScoresMarchTwoAloneMarchFourMadeOneEuchredTwo() {
    // A target of 100 keeps the game from ending while the points are added up.
    GameUtils.targetScore = 100;
    // points (user team, opponents) <- bidder, sitting-out seat (-1 none), tricks of seats 0..3
    assertScore(2, 0, 0, -1, 3, 0, 2, 0);
    assertScore(4, 0, 0, 2, 5, 0, 0, 0);
    // Bidder 3 plays alone with seat 1 out and takes all 5 tricks, giving the opponents 4 points.
    assertScore(0, 4, 3, 1, 0, 0, 0, 5);
    assertScore(1, 0, 2, -1, 1, 1, 2, 1);
    // Bidder 1 with 2 + 1 = 3 tricks gives the opponents 1 point.
    assertScore(0, 1, 1, -1, 1, 2, 1, 1);
    // Bidder 0 takes only 1 + 1 = 2 tricks with seat 2 and is euchred, giving the opponents 2
    // points.
    assertScore(0, 2, 0, -1, 1, 2, 1, 1);
    assertScore(2, 0, 3, -1, 2, 1, 1, 1);
    // Bidder 0 alone takes no tricks, so the opponents get 2 points.
    assertScore(0, 2, 0, 2, 0, 3, 0, 2);
  }

  private void assertScore(int user, int opponents, int bidder, int sittingOut, int... tricks) {
    table.callerSeat = bidder;
    table.aloneSeat = sittingOut;
    for (int seat = 0; seat < 4; seat++) {
      Playing.seats.get(seat).setTrickCount(tricks[seat]);
    }
    // scoreRound adds to running totals, so only the change in each total is compared.
    int before = table.userTeamPoints;
    int opponentsBefore = table.oppoTeamPoints;
    table.scoreRound();
    assertArrayEquals(new int[] {user, opponents},
        new int[] {table.userTeamPoints - before, table.oppoTeamPoints - opponentsBefore});
  }

  /** Puts each "seat:card" in its seat's hand, names trump as the game does, then plays those from the given one on. */
  private void play(String trump, int firstPlayed, String... plays) {
    List<CardData> cards = new ArrayList<>();
    for (int seat = 0; seat < 4; seat++) {
      Playing.seats.get(seat).getCards().clear();
    }
    for (String play : plays) {
      cards.add(card(play.substring(2)));
      // The digit before the colon gives the seat, for example "3:l-11" goes to seat 3.
      Playing.seats.get(play.charAt(0) - '0').getCards().add(cards.get(cards.size() - 1));
    }
    GameUtils.trumpSuit = trump;
    table.markTrumpCards();
    table.seatCards.clear();
    // Every play from firstPlayed on leaves its seat's hand and is stored in seatCards under that
    // seat.
    for (int i = firstPlayed; i < plays.length; i++) {
      Playing.seats.get(plays[i].charAt(0) - '0').getCards().remove(cards.get(i));
      table.seatCards.put(plays[i].charAt(0) - '0', cards.get(i));
    }
  }

  private void assertWinner(int seat, String trump, String... plays) {
    play(trump, 0, plays);
    String trick = trump + " " + Arrays.toString(plays);
    // The winning seat is checked twice: once from findTrickWinnerSeat, and once as leadIndex
    // after resolveTrick.
    assertEquals("findTrickWinnerSeat " + trick, seat, table.findTrickWinnerSeat());
    try {
      // resolveTrick is private, so it is called by reflection; any reflective failure becomes a
      // test failure.
      Method resolve = Playing.class.getDeclaredMethod("resolveTrick");
      resolve.setAccessible(true);
      resolve.invoke(table);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    assertEquals("resolveTrick " + trick, seat, table.leadIndex);
  }

  /** The user's cards that may be tapped when it is their turn after seat 1 has led. */
  private Set<String> playable(String trump, String led, String... hand) {
    String[] plays = new String[hand.length + 1];
    for (int i = 0; i < hand.length; i++) {
      plays[i] = "0:" + hand[i];
    }
    plays[hand.length] = "1:" + led;
    play(trump, hand.length, plays);
    idle(1500); // the hand is laid out again, every card clickable
    // The user is made the lead index, and a seat update without its first argument set lets the
    // table mark which cards are clickable.
    table.leadIndex = 0;
    table.sendSeatUpdate(false);
    idle(16);
    Set<String> playable = new TreeSet<>();
    for (CardData c : Playing.seats.get(0).getCards()) {
      if (c.isClickable()) {
        playable.add(c.toString());
      }
    }
    return playable;
  }

  private static Set<String> set(String... ids) {
    return new TreeSet<>(Arrays.asList(ids));
  }

  private CardData cardOf(int seat, String id) {
    for (CardData c : Playing.seats.get(seat).getCards()) {
      if (c.toString().equals(id)) {
        return c;
      }
    }
    throw new AssertionError(id);
  }

  private CardData card(String id) {
    // Each card is a view tied to the table, with its suit and rank taken from the code string.
    CardData card = new CardData(table);
    card.setCardsParam(id);
    return card;
  }

  private static void tap(CardData card) {
    long now = SystemClock.uptimeMillis();
    card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
  }

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }
}
