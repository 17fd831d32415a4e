package app.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.dorlario.euchre.Playing;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import utility.CardData;
import utility.GameUtils;

/** The bots' rules (issue [Match]): bidding by SuitChooser, card play by CardPlayStrategy. */
@RunWith(RobolectricTestRunner.class)
public class BotRulesTest {

  private Playing table;
  private SuitChooser chooser;

  @Before
  public void sitDown() {
    ShadowChoreographer.setPaused(true);
    table = Robolectric.buildActivity(Playing.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    // No round is dealt: each test sets the cards itself.
    table.handler.removeCallbacksAndMessages(null);
    table.selectedCard = card("l-9");
    GameUtils.stickTheDealer = GameUtils.goUnder = GameUtils.canadianLoner = false;
  }

  @After
  public void standUp() {
    GameUtils.stickTheDealer = GameUtils.goUnder = GameUtils.canadianLoner = false;
    GameUtils.trumpSuit = "";
  }

  @Test
  public void roundOneABotGoesUnderOrdersUpOrGoesAloneByItsCounts() {
    // call/sitting-out seat <- seat, dealer, turned card, hand (seats: 0 user, 1 left, 2 top, 3 right)
    GameUtils.goUnder = true;
    assertEquals("Gounder/-1", bid(1, 1, 0, "l-12", "k-9 f-10 c-9 k-10 l-14"));
    assertEquals(3, chooser.candidateCards.size());
    table.discardDone = true;
    assertEquals("null/-1", bid(1, 1, 0, "l-12", "k-9 f-10 c-9 l-13 l-14"));
    table.discardDone = false;
    GameUtils.goUnder = false;
    // the dealer: alone with four of trump (Bennies and the same-colour jack count), up with two
    assertEquals("l/2", bid(1, 0, 0, "l-12", "l-9 l-10 c-11 jb-16 k-14"));
    assertEquals("l/-1", bid(1, 0, 0, "l-12", "l-9 c-11 k-14 f-13 k-12"));
    // another seat: alone with five, up with three, or two and an ace
    assertEquals("l/3", bid(1, 1, 0, "l-12", "l-9 l-10 c-11 l-11 l-14"));
    assertEquals("l/-1", bid(1, 1, 0, "l-12", "l-9 l-10 c-11 k-12 f-13"));
    assertEquals("l/-1", bid(1, 1, 0, "l-12", "l-9 c-11 k-14 f-13 k-12"));
    assertEquals("null/-1", bid(1, 1, 0, "l-12", "l-9 c-11 k-13 f-13 k-12"));
    // the dealer's partner, a king turned: two are enough
    assertEquals("c/-1", bid(1, 2, 0, "c-13", "c-9 l-11 k-12 f-13 k-13"));
    // Canadian loner: only alone calls
    GameUtils.canadianLoner = true;
    assertEquals("null/-1", bid(1, 0, 0, "l-12", "l-9 c-11 k-14 f-13 k-12"));
    assertEquals("l/2", bid(1, 0, 0, "l-12", "l-9 l-10 c-11 jb-16 k-14"));
  }

  @Test
  public void roundTwoABotNamesItsRunButNeverTheTurnedDownSuitAndAStuckDealerNames() {
    assertEquals("k/-1", bid(2, 1, 0, "c-12", "k-9 k-10 k-13 l-9 f-14"));
    assertEquals("null/-1", bid(2, 1, 0, "k-12", "k-9 k-10 k-13 l-9 f-14"));
    assertEquals("l/3", bid(2, 1, 0, "c-12", "l-9 l-10 l-13 l-14 k-9"));
    assertEquals("k/3", bid(2, 1, 0, "c-12", "k-9 k-10 k-13 k-14 l-9"));
    assertEquals("null/-1", bid(2, 0, 0, "k-12", "k-9 k-10 k-13 l-9 f-14"));
    GameUtils.stickTheDealer = true;
    assertEquals("f/-1", bid(2, 0, 0, "k-12", "k-9 k-10 k-13 l-9 f-14"));
    assertEquals("null/-1", bid(2, 1, 0, "k-12", "k-9 k-10 k-13 l-9 f-14"));
    for (int i = 0; i < 8; i++) {
      String call = bid(2, 0, 0, "k-12", "k-9 k-10 k-11 k-13 k-14");
      assertTrue(call, call.matches("[lfc]/-1"));
    }
  }

  @Test
  public void aBotLeadsTheJokerThenTheLeftBowerUnderEachTrumpThenLowTrumpElseItsBestCard() {
    // trump, the suit of its colour, a suit of the other colour
    for (String[] suits : new String[][] {{"l", "c", "k"}, {"c", "l", "f"}, {"f", "k", "l"}, {"k", "f", "c"}}) {
      String t = suits[0];
      assertEquals(suits[1] + "-11", choose(Playing.leftSeat, t, t + "-9 " + suits[1] + "-11 " + t + "-11 " + suits[2] + "-14"));
    }
    assertEquals("jb-16", choose(Playing.rightSeat, "k", "k-11 f-11 jb-16 l-14"));
    assertEquals("l-10", choose(Playing.rightSeat, "l", "l-13 l-10 k-14"));
    assertEquals("f-14", choose(Playing.rightSeat, "l", "k-9 l-13 c-10 f-14"));
  }

  @Test
  public void aBotFollowsSuitBeatsWithABowerRuffsWhenVoidAndLetsItsPartnerWin() {
    // hand, then the cards already played, the first led; seat 3's partner is seat 1
    // diamonds trump, hearts led and ruffed with the heart jack (left bower): it still follows hearts
    assertEquals("l-13", choose(3, "c", "l-13 c-11 k-9", "l-9", "l-11"));
    // the right bower beats the trump ace
    assertEquals("k-11", choose(1, "k", "l-10 k-9 k-11", "k-14"));
    // void in hearts: the lowest trump, keeping its bower
    assertEquals("k-9", choose(1, "k", "f-10 f-11 k-9 k-13", "l-14"));
    // last to play: low while the partner wins, else the card that beats the lead
    assertEquals("l-9", choose(3, "k", "l-13 l-9 f-14", "l-10", "l-14", "l-12"));
    assertEquals("l-13", choose(3, "k", "l-9 l-13 f-14", "l-12", "l-10", "l-11"));
  }

  /** Round 1 (decideTrumpSuit) or 2 (pickSuitFromHand): the call and the seat that sits out. */
  private String bid(int round, int seat, int dealer, String turned, String hand) {
    table.aloneSeat = -1;
    ArrayList<CardData> cards = new ArrayList<>();
    for (String id : hand.split(" ")) {
      cards.add(card(id));
    }
    chooser = new SuitChooser(table, cards, seat, dealer, card(turned));
    return (round == 1 ? chooser.decideTrumpSuit() : chooser.pickSuitFromHand()) + "/" + table.aloneSeat;
  }

  /** The card a bot at seat plays from hand once trump is named as the game names it. */
  private String choose(int seat, String trump, String hand, String... played) {
    for (int s = 0; s < 4; s++) {
      Playing.seats.get(s).getCards().clear();
    }
    for (String id : hand.split(" ")) {
      Playing.seats.get(seat).getCards().add(card(id));
    }
    List<CardData> cards = new ArrayList<>();
    for (int i = 0; i < played.length; i++) {
      cards.add(card(played[i]));
      Playing.seats.get((seat - played.length + i + 4) % 4).getCards().add(cards.get(i));
    }
    GameUtils.trumpSuit = trump;
    try {
      Method mark = Playing.class.getDeclaredMethod("markTrumpCards");
      mark.setAccessible(true);
      mark.invoke(table);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    table.seatCards.clear();
    for (int i = 0; i < played.length; i++) {
      int s = (seat - played.length + i + 4) % 4;
      Playing.seats.get(s).getCards().remove(cards.get(i));
      table.seatCards.put(s, cards.get(i));
    }
    return new CardPlayStrategy(table, seat, Playing.seats.get(seat).getCards(), trump, table.seatCards)
        .chooseCard().toString();
  }

  private CardData card(String id) {
    CardData card = new CardData(table);
    card.setCardsParam(id);
    return card;
  }
}
