/*
 * Wraps the Play Billing library's BillingClient for one activity: initBillingClient connects, and
 * on a successful setup querySkuDetails loads the product details and hands them to
 * onSkuDetailsLoaded. startPurchase shows a full-screen progress overlay, remembers the product
 * and launches the billing flow. The client reports back through onPurchasesUpdated, which hides
 * the overlay and, only when a flow was launched here, routes the result to handlePurchase,
 * onPurchaseComplete or onPurchaseError. Granted purchases are acknowledged, and every product
 * except the remove-ads one is then consumed so it can be bought again. Subclasses override the
 * on* hooks to receive these results.
 */
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dorlario.euchre.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import utility.GameUtils;

public class PurchaseHelper implements PurchasesUpdatedListener {

  /********************************************************************
   * DATA
   *******************************************************************/

  protected final String logTag = "__PurchaseHelper__";
  /**
   * Product ids queried by initPurchase(activity, true); the diamond pack ids below are queried
   * when it is false.
   */
  public final String[] allProductIds = {"coinspacksmall", "coinspackmedium", "coinspacklarge", "coinspackextralarge", "euchreremoveads", "euchrespecialoffer"};
  public final String[] diamondPackIds = {"euchrediampack1", "euchrediampack2", "euchrediampack3", "euchrediampack4", "euchrediampack5"};
  /**
   * Compared with a purchase's first product id: this product goes to onPurchaseComplete and is
   * acknowledged but not consumed, so it stays owned.
   */
  public final String removeAdsId = "euchreremoveads";
  public final String specialOfferId = "euchrespecialoffer";
  public final long priceLimit = 2500000;
  public final int retryLimit = 25;
  protected Activity activity;
  /**
   * Built by createOverlay and toggled by showOverlay and hideOverlayDelayed; it is null until
   * initBillingClient has run, which both toggles check for.
   */
  FrameLayout overlay;
  /**
   * Set by initBillingClient and cleared by destroyBillingClient; the query, launch, acknowledge
   * and consume calls use it without a null check, so they need a prior init.
   */
  private BillingClient billingClient;
  /**
   * The product passed to the latest startPurchase; handlePurchase grants against it rather than
   * against the purchase's own product id.
   */
  private ProductInfo pendingProduct;
  /**
   * Details from the latest successful query, after any reordering; startPurchase refuses to start
   * while this is null or empty.
   */
  private List<ProductDetails> skuDetails;

  /**
   * Copy of the id array given to initBillingClient, read by querySkuDetails to build the request.
   */
  private ArrayList<String> productIds;

  /********************************************************************
   * PURCHASE EVENTS
   *******************************************************************/

  private void consumePurchase(final String purchaseToken) {

    Log.d(logTag, "ConsumePurchase: ");

    // Consuming the token lets the same one-time product be bought again; the response is only
    // logged, so a failed consume is not retried here.
    billingClient.consumeAsync(
        ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build(),
        new ConsumeResponseListener() {

          @Override
          public void onConsumeResponse(BillingResult billingResult, String
              consumedToken) {
            Log.d(logTag, "onConsumeResponse: code  --->  " + billingResult
                .getResponseCode());
            Log.d(logTag, "onConsumeResponse: msg  --->  " + billingResult
                .getDebugMessage());
            Log.d(logTag, "purchaseToken: " + purchaseToken);
          }
        }
    );
  }

  /**
   * Acts only on purchases in the PURCHASED state; a pending purchase, allowed since pending
   * purchases are enabled, is neither granted nor acknowledged here.
   */
  private void handlePurchase(final Purchase
      purchase) {

    Log.d(logTag, "HandlePurchase: ");

    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

      // Only the first product id is checked, so the whole purchase is treated either as
      // remove-ads or as a grant.
      if (purchase.getProducts().get(0).contentEquals(PurchaseHelper.this.removeAdsId)) {
        onPurchaseComplete();
      } else {
        // The quantity comes from the purchase, e.g. 3 when three units were bought, while the
        // product is the pendingProduct saved by startPurchase.
        onPurchaseGranted(pendingProduct, purchase.getQuantity());
      }

      // Acknowledgement follows the grant, since Play refunds purchases left unacknowledged;
      // consuming waits for the acknowledge callback so the two calls run in order.
      AcknowledgePurchaseParams acknowledgeParams =
          AcknowledgePurchaseParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();

      billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
          Log.d(logTag, "onAcknowledgePurchaseResponse: ");
          // Everything except the remove-ads product is consumable
          if (!purchase.getProducts().get(0).contentEquals(PurchaseHelper.this.removeAdsId)) {
            consumePurchase(purchase.getPurchaseToken());
          }
        }
      });
    }
  }

  /********************************************************************
   * UTILITY FUNCTIONS
   *******************************************************************/


  private void querySkuDetails(final boolean useAllProducts) {

    Log.d(logTag, "QuerySkuDetails: ");

    // Every id goes into one request as a one-time ("inapp") product.
    ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

    for (String productId : productIds) {
      productList.add(QueryProductDetailsParams.Product
          .newBuilder()
          .setProductId(productId)
          .setProductType("inapp")
          .build()
      );
    }

    QueryProductDetailsParams skuDetailsParams = QueryProductDetailsParams.newBuilder()
        .setProductList(productList)
        .build();

    billingClient.queryProductDetailsAsync(skuDetailsParams, new ProductDetailsResponseListener() {
      @Override
      public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {

        // A null list leaves skuDetails as it was and skips onSkuDetailsLoaded.
        if (skuDetailsList == null) {
          Log.d(logTag, "onSkuDetailsResponse: @NULL");
          return;
        }

        // Reorder the loaded products for display
        if (skuDetailsList.size() > 1 && useAllProducts) {
          // Example with returned order A B C D: reversing gives D C B A, moving index 1 to the
          // end gives D B A C, then moving index 0 to the end gives B A C D. The size check keeps
          // remove(1) in range.
          Collections.reverse(skuDetailsList);
          skuDetailsList.add(skuDetailsList.remove(1));
          skuDetailsList.add(skuDetailsList.remove(0));
        }

        Log.d(logTag, "onSkuDetailsResponse: ---> billingResult[" + billingResult.getResponseCode() + "  |  " + billingResult.getDebugMessage() + "]");
        Log.d(logTag, "onSkuDetailsResponse: ---> skuDetailsList[" + skuDetailsList.toString() + "]");

        // Stored before the hook runs, so a subclass may call startPurchase from inside
        // onSkuDetailsLoaded.
        skuDetails = skuDetailsList;
        onSkuDetailsLoaded(skuDetails);

        Log.d(logTag, "onSkuDetailsResponse() called with: skuDetailsListCoins = [" + billingResult + "], skuDetailsList = [" + skuDetailsList + "]");
      }

    });
  }

  /**
   * Set only after launchBillingFlow in startPurchase; onPurchasesUpdated ignores updates while it
   * is false and clears it, so at most one update is handled per launched flow.
   */
  boolean purchasePending = false;

  @Override
  public void onPurchasesUpdated(BillingResult billingResult,
      List<Purchase> purchases) {

    // Runs before the pending check, so the overlay also goes away for updates that are otherwise
    // ignored.
    hideOverlayDelayed();

    if (!purchasePending) {
      return;
    }
    purchasePending = false;

    Log.d(logTag, "onPurchasesUpdated: ");
    // Only the last purchase in the list is handled; with two purchases only index 1 is granted.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null &&
        purchases.size() > 0) {
      handlePurchase(purchases.get(purchases.size() - 1));
    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
      // Already owned counts as success and reaches onPurchaseComplete whatever product was being
      // bought.
      onPurchaseComplete();
    } else {
      Log.d(logTag, "onPurchasesUpdated: --->  ERROR");
      // Cancellation, every other non-OK code, and OK with a null or empty list all end here.
      onPurchaseError();
    }
  }

  /********************************************************************
   * PUBLIC INTERFACE
   *******************************************************************/

  /**
   * Destroy the billing client connection.
   */
  public void destroyBillingClient() {
    Log.d(logTag, "DestroyBillingClient: ");

    if (billingClient != null) {
      Log.d(logTag, "DestroyBillingClient: ---------------->   ");
      // Nulling the field lets a later init build a fresh client.
      billingClient.endConnection();
      billingClient = null;
    }
  }

  /**
   * Adds a gray, initially hidden full-screen layer with a centred spinner on top of the
   * activity's content; each call adds another layer and replaces the reference.
   */
  void createOverlay() {
    overlay = new FrameLayout(activity);
    overlay.setBackgroundColor(activity.getResources().
        getColor(R.color.gray));
    activity.addContentView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

    ProgressBar pb = new ProgressBar(activity);
    // Spinner side is 50/360 of GameUtils.screenHeight, e.g. 720 gives 100; multiplying first
    // keeps integer division from dropping to zero.
    int size = GameUtils.screenHeight * 50 / 360;
    overlay.addView(pb, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
    overlay.setVisibility(View.GONE);

    // Swallow clicks while the overlay is shown
    overlay.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
      }
    });
  }

  /**
   * Connect the billing client and load the product details.
   *
   * @param activity          The activity to launch the billing flow from
   * @param useAllProducts = if set to true all products will be loaded. Otherwise only the diamond
   *                       products will be loaded.
   */
  public void initPurchase(Activity activity, boolean useAllProducts) {
    initBillingClient(activity, useAllProducts ? allProductIds : diamondPackIds, useAllProducts);
  }

  /**
   * Connect the billing client and load the product details.
   *
   * @param activity   The activity to launch the billing flow from
   * @param productIds = a String array of products ids which need to be loaded.
   */
  public void initPurchaseWithIds(Activity activity, String[] productIds) {
    // Passes true, so results for these ids get the same display reordering as the full product
    // list.
    initBillingClient(activity, productIds, true);
  }

  /**
   * Stores the activity and ids and builds the overlay before connecting; the product query starts
   * only from the setup callback.
   */
  public void initBillingClient(Activity activity, String[] productIds, final boolean useAllProducts) {
    this.activity = activity;
    this.productIds = new ArrayList<>(Arrays.asList(productIds));
    createOverlay();
    Log.d(logTag, "InitPurchase: " + PurchaseHelper.this.productIds.toString());
    // The library requires enablePendingPurchases before build; this object becomes the listener
    // for every purchase update.
    billingClient = BillingClient.newBuilder(activity)
        .enablePendingPurchases()
        .setListener(this)
        .build();

    billingClient.startConnection(new BillingClientStateListener() {

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {

        Log.d(logTag, "onBillingSetupFinished: ");

        // Only an OK setup starts the query; nothing reconnects here after a failure or
        // disconnect, so skuDetails stays null and startPurchase does nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          querySkuDetails(useAllProducts);
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
        Log.d(logTag, "onBillingServiceDisconnected: ");
      }
    });
  }

  /**
   * Start the billing process for a given sku
   *
   * @param product : the product that needs to be purchased.
   */
  public void startPurchase(ProductInfo product) {

    Log.d(logTag, "StartPurchase: ");

    // On any failed guard no overlay is shown and no hook is called.
    if (skuDetails == null || skuDetails.size() == 0 || product == null || product.getDetails() == null) {
      Log.d(logTag, "StartPurchase: @NULL");
      return;
    }

    showOverlay();
    pendingProduct = product;
    // One ProductDetailsParams per flow, so each flow buys one product.
    List<BillingFlowParams.ProductDetailsParams> params = Arrays.asList(new BillingFlowParams.ProductDetailsParams[]{
        BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(product.getDetails())
            .build()
    });

    BillingFlowParams flowParams = BillingFlowParams.newBuilder()
        .setProductDetailsParamsList(params)
        .build();

    // The launch result is only logged; the outcome arrives later through onPurchasesUpdated,
    // which acts only because purchasePending is set next.
    Log.d(logTag, "StartPurchaseFlow: ---------->" + billingClient.launchBillingFlow(activity, flowParams));
    purchasePending = true;
  }

  /********************************************************************
   * PURCHASE EVENTS
   *******************************************************************/

  public void hideOverlayDelayed() {
    // Posts to the main looper, so callers on any thread are fine; the 500 ms delay keeps the
    // spinner up briefly after the flow returns.
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public void run() {
        if (overlay != null)
          overlay.setVisibility(View.GONE);
      }
    }, 500);
  }

  void showOverlay() {
    // Sets visibility directly, so it needs the UI thread; startPurchase calls it right before
    // launching the flow.
    if (overlay != null)
      overlay.setVisibility(View.VISIBLE);
  }

  /**
   * This function is called when the product details have been loaded.
   * Subclasses override it.
   *
   * @param details : a List of the ProductDetails objects of the products that are now purchasable
   */
  public void onSkuDetailsLoaded(List<ProductDetails> details) {
    // throw null raises a NullPointerException, so a subclass that runs a query must override
    // this.
    throw null;
  }

  /**
   * This function is called when a product has been successfully purchased.
   * Subclasses override it.
   *
   * @param product  info.
   * @param quantity: The quantity of units of the product to add to the user's account
   */
  public void onPurchaseGranted(ProductInfo product, int quantity) {
    throw null;
  }

  /**
   * This function is called when the remove-ads product was purchased or is already owned.
   */
  public void onPurchaseComplete() {
  }

  /**
   * This function is called when an error occurred during the purchase process.
   * Subclasses override it.
   */
  public void onPurchaseError() {
    throw null;
  }

}
