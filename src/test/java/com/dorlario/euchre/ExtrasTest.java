/*
 * Robolectric tests of three home-screen extras: the prize wheel, the diamond gift store and the
 * daily scratch card. Each test seeds coins or diamonds through GamePreferences and opens a screen
 * with open(), which taps a home button and builds the activity from the intent it started. It
 * then taps views and checks both the stored balances and the text shown. Frames are paused before
 * every test, so animations only move when idle() advances the main looper.
 */
package com.dorlario.euchre;

import static com.dorlario.euchre.ServicesTest.idle;
import static com.dorlario.euchre.ServicesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

  @Before
  public void pauseFrames() {
    ShadowChoreographer.setPaused(true);
  }

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Taps a home button and builds the screen it starts, as Android would. */
  static <T extends Activity> T open(HomeScreen home, int button, Class<T> screen) {
    tap(home.findViewById(button));
    Intent next;
    // Started intents are discarded until one names the wanted class; if none does, next becomes
    // null and the condition throws a NullPointerException, failing the test.
    do {
      next = shadowOf(home).getNextStartedActivity(); // the permission prompt comes first
    } while (!screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
    return Robolectric.buildActivity(screen, next).setup().get();
  }

  /**
   * Linear search that returns the first matching index, or -1; each int entry widens to long
   * before the comparison.
   */
  static int indexOf(int[] prizes, long prize) {
    for (int i = 0; i < prizes.length; i++)
      if (prizes[i] == prize)
        return i;
    return -1;
  }

  @Test
  public void spinWinsThePrizeUnderThePointerOnceAndTheHomeHeaderShowsIt() {
    GamePreferences.setChips(100);
    ActivityController<HomeScreen> home = ServicesTest.home();
    MySpinnerClass spinner = open(home.get(), R.id.roundspinner, MySpinnerClass.class);
    home.pause();
    View wheel = ((FrameLayout) spinner.findViewById(R.id.frmWheel)).getChildAt(0);
    spinner.findViewById(R.id.btnSpin).performClick();
    spinner.findViewById(R.id.btnSpin).performClick(); // no second prize while it turns
    // Advances the simulated clock past the whole spin so the prize is paid and the result text is
    // set.
    idle(4500);
    long prize = GamePreferences.getChips() - 100;
    int index = indexOf(MySpinnerClass.prizes, prize);
    assertTrue(index >= 0);
    // The expected angle is 360 minus index slices, wrapped into 0..359; with 8 prizes and index 2
    // that is (360 - 720/8) % 360 = 270, and index 0 gives 0. The rounded rotation is also taken
    // mod 360, so extra full turns still match.
    assertEquals((360 - index * 360 / MySpinnerClass.prizes.length) % 360, Math.round(wheel.getRotation()) % 360);
    assertEquals("You won " + prize + " coins!", text(spinner, R.id.tvSpinResult));
    spinner.findViewById(R.id.btnClose).performClick();
    assertTrue(spinner.isFinishing());
    home.resume();
    // One frame after resume lets the home header redraw the new balance.
    idle(16);
    assertEquals(GameUtils.formatCompact(100 + prize, true), text(home.get(), R.id.tvUserCoin));
  }

  @Test
  public void giftStoreTradesDiamondsForCoinsWhileTheyLast() {
    // Enough diamonds for exactly two buys of the first offer.
    GamePreferences.setDiamonds(2 * GiftStore.offerDiamonds[0]);
    GamePreferences.setChips(1000);
    GiftStore store = open(ServicesTest.home().get(), R.id.btnshop, GiftStore.class);
    ViewGroup offers = store.findViewById(R.id.llOffers);
    offers.getChildAt(0).performClick();
    assertEquals(GiftStore.offerDiamonds[0], GamePreferences.getDiamonds());
    assertEquals(1000 + GiftStore.offerCoins[0], GamePreferences.getChips());
    // After one buy the balance equals offerDiamonds[0], so this check holds only when that offer
    // costs 5.
    assertTrue(text(store, R.id.tvGiftBalance).startsWith("Diamonds: 5 "));
    offers.getChildAt(0).performClick(); // exactly enough
    assertEquals(0, GamePreferences.getDiamonds());

    offers.getChildAt(1).performClick(); // 10 diamonds asked, none held
    assertEquals(0, GamePreferences.getDiamonds());
    // Coins still reflect just the two earlier trades, so the refused trade paid nothing.
    assertEquals(1000 + 2 * GiftStore.offerCoins[0], GamePreferences.getChips());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void scratchCardPaysOnceAndANewDayBringsANewCard() {
    GamePreferences.setChips(1000);
    Minigames card = open(ServicesTest.home().get(), R.id.btnMinigames, Minigames.class);
    String prize = text(card, R.id.tvScratchPrize);
    // Building the screen directly, without the home screen, must show the same prize, so the draw
    // is kept across instances.
    card = Robolectric.buildActivity(Minigames.class).setup().get();
    assertEquals(prize, text(card, R.id.tvScratchPrize)); // reopening draws no new prize
    card.findViewById(R.id.tvScratchCover).performClick();
    card.findViewById(R.id.tvScratchCover).performClick();
    assertEquals(View.GONE, card.findViewById(R.id.tvScratchCover).getVisibility());

    card = Robolectric.buildActivity(Minigames.class).setup().get(); // reopened: still scratched
    assertEquals(View.GONE, card.findViewById(R.id.tvScratchCover).getVisibility());
    // Tapping the hidden cover again must not pay a second time: the check below counts one payout
    // only.
    card.findViewById(R.id.tvScratchCover).performClick();
    assertEquals(prize, (GamePreferences.getChips() - 1000) + " COINS");

    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DATE, -1);
    // Backdates the stored bonus date by one day, using Calendar's zero-based month as is, so the
    // next open from home treats today as a new day.
    GamePreferences.setBonusDay(yesterday.get(Calendar.DATE));
    GamePreferences.setBonusMonth(yesterday.get(Calendar.MONTH));
    GamePreferences.setBonusYear(yesterday.get(Calendar.YEAR));
    GamePreferences.setFirstOpen(false);
    card = open(ServicesTest.home().get(), R.id.btnMinigames, Minigames.class);
    assertEquals(View.VISIBLE, card.findViewById(R.id.tvScratchCover).getVisibility());
  }
}
