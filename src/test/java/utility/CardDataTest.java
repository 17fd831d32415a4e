/*
 * Round-trips each of the 26 card ids through toString and loadFromString, then checks the suit,
 * rank, temporary suit, colour and image that come back.
 */
package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Card ids (issue [Playing]): what a save writes with toString, loadFromString reads back. */
@RunWith(RobolectricTestRunner.class)
public class CardDataTest {

  @Test
  public void everyCardIdReadsBackWithItsSuitRankColourAndFace() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals(26, CardData.cardNames.length);
    for (int i = 0; i < CardData.cardNames.length; i++) {
      String id = CardData.cardNames[i];
      CardData card = new CardData(context);
      card.setCardsParam(id);
      // Whatever temporary suit the saved card held, the loaded copy's temporary suit equals its
      // suit.
      card.setTempSuit("x");
      CardData copy = new CardData(context);
      copy.loadFromString(card.toString());
      assertEquals(id, copy.toString());
      assertEquals(id, copy.getSuit() + "-" + copy.getRank());
      assertEquals(copy.getSuit(), copy.getTempSuit());
      // Ids starting with k or f give colour 23; all others give 12.
      assertEquals(id, id.startsWith("k") || id.startsWith("f") ? 23 : 12, copy.getSuitColor());
      // The first 24 ids cycle six ranks, 9 to 14 (i = 7 gives 9 + 1 = 10); ids 24 and 25 get 15
      // and 16.
      assertEquals(id, i < 24 ? 9 + i % 6 : 15 + i - 24, copy.getRank());
      assertNotEquals(id, 0, CardData.cardImages[i]);
    }
    assertEquals("jb", CardData.cardNames[25].split("-")[0]);
  }
}
