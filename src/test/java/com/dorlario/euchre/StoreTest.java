/*
 * Checks the store screen (CoinMarket) and the special offer through the same taps a user makes
 * from HomeScreen. Each test replaces BillingClient.store with a fake that names which products
 * are for sale and whether payment goes through. It then checks prices, chip and diamond totals,
 * the message dialog and the fake store's private owned map. Every test starts from 1000 chips and
 * 5 diamonds, so each expected total is that base plus the pack, for example 1000 + 300_000 =
 * 301_000. The tearDown method clears the static store so that no fake carries over into the next
 * test.
 */
package com.dorlario.euchre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.android.billingclient.api.BillingClient;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import utility.GamePreferences;
import utility.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

  /**
   * Kept as a field so a test can pause and resume HomeScreen after the store has closed.
   */
  ActivityController<HomeScreen> home;
  ActivityController<CoinMarket> storeScreen;
  /**
   * The fake set by sell; owned() reads its private map.
   */
  BillingClient.Store store;

  @Before
  public void setUp() {
    ShadowChoreographer.setPaused(true);
    // These base values are the starting point for every expected total below.
    GamePreferences.setChips(1000);
    GamePreferences.setDiamonds(5);
  }

  @After
  public void tearDown() {
    // The store is static and shared by every test, so it is set back to null here. Tests that
    // never call sell therefore run with no billing store.
    BillingClient.store = null;
  }

  /** Billing sells the given products (all when none are given) at "P:id", paid or not. */
  void sell(final boolean paid, final String... ids) {
    store = new BillingClient.Store() {
      @Override
      public String priceOf(String productId) {
        // With no ids every product is priced; otherwise only the listed ones are. For example,
        // sell(false, "coinspackmedium") gives "P:coinspackmedium" for that product and null for
        // coinspacksmall, whose cell then shows "$0.99".
        return ids.length == 0 || Arrays.asList(ids).contains(productId) ? "P:" + productId : null;
      }

      @Override
      public boolean pays(String productId) {
        return paid;
      }
    };
    BillingClient.store = store;
  }

  /** Moves the clock on frame by frame, so views are laid out as the work lands. */
  static void idle(long millis) {
    // Steps of at most 16 ms match one frame each. For example, idle(1000) runs 62 steps of 16 ms
    // and then a final step of 8 ms.
    for (long left = millis; left > 0; left -= 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
    }
  }

  HomeScreen openHome() {
    home = Robolectric.buildActivity(HomeScreen.class).setup();
    idle(1000); // HomeScreen takes no tap in its first second
    return home.get();
  }

  /** Taps a home button that opens the store and builds the store as the app starts it. */
  CoinMarket openStore(int button) {
    HomeScreen screen = openHome();
    screen.findViewById(button).performClick();
    Intent next;
    // Started intents with no component are skipped until the store's own intent comes up. If none
    // has a component, next becomes null and the loop throws.
    do {
      next = shadowOf(screen).getNextStartedActivity();
    } while (next.getComponent() == null); // the notification permission's request
    storeScreen = Robolectric.buildActivity(CoinMarket.class, next).setup();
    idle(1500);
    return storeScreen.get();
  }

  static View cell(CoinMarket market, int position) {
    RecyclerView list = market.findViewById(R.id.mRecyclerView);
    // findViewHolderForAdapterPosition returns null until the list has been laid out, so this
    // needs the idle time that openStore and tap provide first.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Taps a cell as a user does (past the 700 ms debounce) and lets billing answer. */
  static void tap(CoinMarket market, int position) {
    idle(800);
    cell(market, position).performClick();
    idle(1000);
  }

  static String latestMessage() {
    return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage);
  }

  @SuppressWarnings("unchecked")
  Map<String, String> owned() throws Exception {
    // The owned map is private to BillingClient.Store, so it is read by reflection from the fake
    // that sell installed. An empty map after a pack is bought shows that the purchase was
    // consumed.
    java.lang.reflect.Field field = BillingClient.Store.class.getDeclaredField("owned");
    field.setAccessible(true);
    return (Map<String, String>) field.get(store);
  }

  @Test
  public void coinStorePaidAddsCoinsConsumesAndCloses() throws Exception {
    sell(true);
    CoinMarket market = openStore(R.id.ivChipstore);
    // Six cells: four coin packs at positions 0 to 3, remove ads at 4 and watch-and-earn at 5.
    assertEquals(6, ((RecyclerView) market.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());
    assertEquals("P:coinspacksmall", text(cell(market, 0), R.id.tvPriceText));
    assertEquals("P:coinspackextralarge", text(cell(market, 3), R.id.tvPriceText));
    assertEquals("P:euchreremoveads", text(cell(market, 4), R.id.tvPriceText));

    tap(market, 1);
    // 1000 + 300_000 from the pack at position 1.
    assertEquals(301_000, GamePreferences.getChips());
    assertEquals(GameUtils.formatCompact(300_000, false) + " Coins added in your account", latestMessage());
    assertTrue(owned().isEmpty());
    // Buying the same pack a second time goes through because the first purchase was consumed,
    // giving 301_000 + 300_000 = 601_000.
    tap(market, 1);
    assertEquals(601_000, GamePreferences.getChips());
    assertFalse(GamePreferences.isPurchased());

    market.findViewById(R.id.btnClose).performClick();
    assertTrue(market.isFinishing());
    // After the store closes, the home header is expected to show the new total once HomeScreen is
    // paused and resumed.
    home.pause().resume();
    assertEquals(GameUtils.formatCompact(601_000, true), text(home.get().getWindow().getDecorView(), R.id.tvUserCoin));
  }

  @Test
  public void unpaidShowsTheAlertAndAddsNothing() {
    sell(false, "coinspackmedium");
    CoinMarket market = openStore(R.id.ivChipstore);
    // coinspacksmall is not for sale here, so its cell keeps the "$0.99" price shown when billing
    // gives no price.
    assertEquals("$0.99", text(cell(market, 0), R.id.tvPriceText));
    assertEquals("P:coinspackmedium", text(cell(market, 1), R.id.tvPriceText));

    tap(market, 1);
    assertEquals(market.getString(R.string._TextUnableToPurchase), latestMessage());
    // A payment that fails leaves the base chips unchanged.
    assertEquals(1000, GamePreferences.getChips());
    assertFalse(GamePreferences.isPurchased());

    market.onBackPressed();
    assertTrue(market.isFinishing());
  }

  @Test
  public void aStoreTheSystemClosesEndsBothBillingConnections() {
    openStore(R.id.ivChipstore);
    // No sell call is made here, so the store is null. The activity is destroyed by the lifecycle
    // alone.
    storeScreen.pause().stop().destroy(); // neither the close button nor the back key
    // Exactly two destroy log lines are expected under the helper's tag, one for each billing
    // connection.
    assertEquals(2, ShadowLog.getLogsForTag("__PurchaseHelper__").stream()
        .filter(log -> log.msg.startsWith("DestroyBillingClient: -")).count());
  }

  @Test
  public void diamondStorePaidAddsDiamonds() throws Exception {
    sell(true);
    CoinMarket market = openStore(R.id.viewdimonds);
    // The diamond store uses the same list, with the 130 pack at position 2; 5 + 130 = 135.
    assertEquals("130", text(cell(market, 2), R.id.tvChipsText));
    assertEquals("P:euchrediampack3", text(cell(market, 2), R.id.tvPriceText));

    tap(market, 2);
    assertEquals(135, GamePreferences.getDiamonds());
    // Buying diamonds leaves the chip total untouched.
    assertEquals(1000, GamePreferences.getChips());
    assertTrue(owned().isEmpty());
  }

  @Test
  public void removeAdsPaidIsKeptAndStopsInterstitials() throws Exception {
    sell(true);
    CoinMarket market = openStore(R.id.ivChipstore);
    tap(market, 4);
    assertTrue(GamePreferences.isPurchased());
    assertEquals(1000, GamePreferences.getChips());
    assertEquals(market.getString(R.string._TextAddRemovedsuccessfully), latestMessage());
    assertEquals("Remove Ads", text(market.getWindow().getDecorView(), R.id.tvNotificationContent));
    // Remove ads is the only product left in owned, so it is kept rather than consumed.
    assertEquals(Arrays.asList("euchreremoveads"), Arrays.asList(owned().values().toArray()));

    // A one-element array lets the anonymous listener write the result. It starts true, so the
    // assertion fails unless the callback runs and reports false.
    final boolean[] shown = {true};
    new app.ads.AdManager(market).showInterstitial(new app.ads.AdResultListener() {
      @Override
      public void onResult(boolean result) {
        shown[0] = result;
      }
    });
    assertFalse(shown[0]);
  }

  /** Taps Watch in the watch-an-ad dialog; the ad stand-in rewards it. */
  static void watchAd() {
    // The watch-an-ad prompt is a platform AlertDialog, and Watch is its positive button.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle(1000);
  }

  @Test
  public void watchAndEarnGivesCoinsInTheCoinStoreAndADiamondInTheDiamondStore() {
    // Both counters are read first because only their growth is checked: each watched ad adds one
    // to Q2, and the first also adds one to A10.
    int q2 = GamePreferences.getQ2(), a10 = GamePreferences.getA10();
    CoinMarket market = openStore(R.id.ivChipstore);
    tap(market, 5);
    watchAd();
    assertEquals(q2 + 1, GamePreferences.getQ2());
    assertEquals(a10 + 1, GamePreferences.getA10());
    Dialog collect = ShadowDialog.getLatestDialog();
    collect.findViewById(R.id.viewcollect).performClick();
    idle(4000);
    // Collecting the coin reward adds 300, so 1000 becomes 1300.
    assertEquals(1300, GamePreferences.getChips());

    market = openStore(R.id.viewdimonds);
    tap(market, 5);
    watchAd();
    // In the diamond store the reward is one diamond: 5 + 1 = 6.
    assertEquals(6, GamePreferences.getDiamonds());
    assertEquals(q2 + 2, GamePreferences.getQ2());
  }

  @Test
  public void specialOfferWithItsOwnProductOnly() {
    // Only the special offer is for sale, so the dialog's price can only come from that product.
    sell(true, "euchrespecialoffer");
    HomeScreen screen = openHome();
    screen.findViewById(R.id.btnSpecialOffer).performClick();
    idle(500);
    Dialog offer = ShadowDialog.getLatestDialog();
    assertEquals("P:euchrespecialoffer", ((TextView) offer.findViewById(R.id.tvprice)).getText().toString());

    idle(1000);
    offer.findViewById(R.id.btnPurcahse).performClick();
    idle(1000);
    assertTrue(GamePreferences.isPurchased());
    // The offer adds 2_500_000 chips (1000 becomes 2_501_000) and 25 diamonds (5 becomes 30), and
    // also sets the purchased flag.
    assertEquals(2_501_000, GamePreferences.getChips());
    assertEquals(30, GamePreferences.getDiamonds());
    assertTrue(latestMessage().contains("Diamonds added"));
  }

  @Test
  public void specialOfferUnpaidOrUnsoldAddsNothing() {
    sell(false, "euchrespecialoffer");
    HomeScreen screen = openHome();
    screen.findViewById(R.id.btnSpecialOffer).performClick();
    idle(1500);
    ShadowDialog.getLatestDialog().findViewById(R.id.btnPurcahse).performClick();
    idle(1000);
    assertEquals(screen.getString(R.string._TextUnableToPurchase), latestMessage());

    // With no store at all, the second attempt must not add anything either.
    BillingClient.store = null;
    screen.findViewById(R.id.btnSpecialOffer).performClick();
    idle(1500);
    ShadowDialog.getLatestDialog().findViewById(R.id.btnPurcahse).performClick();
    idle(1000);
    assertFalse(GamePreferences.isPurchased());
    assertEquals(1000, GamePreferences.getChips());
    assertEquals(5, GamePreferences.getDiamonds());
  }
}
