// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 7.x), which
// can't be had here. No store is reached: by default the store sells nothing, so a product query
// answers an empty list, and a billing flow ends unpaid (USER_CANCELED, no purchase).
//
// Test hook: BillingClient.store, null by default. Only code among the tests sets it, to a Store
// whose priceOf answers the products it sells and whose pays answers which purchases are paid;
// a paid purchase reaches onPurchasesUpdated as PURCHASED and can then be acknowledged and
// consumed. Callbacks are posted on the main looper, as the real client answers asynchronously.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

  public @interface BillingResponseCode {
    int OK = 0;
    int USER_CANCELED = 1;
    int ITEM_UNAVAILABLE = 4;
    int ITEM_ALREADY_OWNED = 7;
    int ITEM_NOT_OWNED = 8;
  }

  /** The store a test puts in place of the real one; see the top of this file. */
  public abstract static class Store {
    /** purchase token -> product id, for each purchase not yet consumed */
    final Map<String, String> owned = new HashMap<>();

    /** The formatted price of a product the store sells, or null when it doesn't sell it. */
    public abstract String priceOf(String productId);

    /** Whether a purchase of the product is paid. */
    public abstract boolean pays(String productId);
  }

  /** Test hook, null by default (the store sells nothing). */
  public static Store store;

  private static int nextToken = 1;

  private final PurchasesUpdatedListener listener;
  private final Handler handler = new Handler(Looper.getMainLooper());

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public static class Builder {
    private PurchasesUpdatedListener listener;

    public Builder enablePendingPurchases() {
      return this;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }

  public void startConnection(final BillingClientStateListener stateListener) {
    handler.post(new Runnable() {
      @Override
      public void run() {
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
      }
    });
  }

  public void endConnection() {
  }

  public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
    final List<ProductDetails> details = new ArrayList<>();
    Store current = store;
    for (QueryProductDetailsParams.Product product : params.productList) {
      String price = current == null ? null : current.priceOf(product.productId);
      if (price != null) {
        details.add(new ProductDetails(product.productId, price));
      }
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
      }
    });
  }

  /** Answers OK (the flow started); the outcome reaches the PurchasesUpdatedListener. */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
    Store current = store;
    final BillingResult result;
    List<Purchase> purchases = null;
    if (current == null || current.priceOf(productId) == null) {
      result = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
    } else if (current.owned.containsValue(productId)) {
      result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
    } else if (!current.pays(productId)) {
      result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled");
    } else {
      String token = "token-" + nextToken++;
      current.owned.put(token, productId);
      result = new BillingResult(BillingResponseCode.OK, "");
      purchases = Collections.singletonList(new Purchase(productId, token));
    }
    final List<Purchase> answer = purchases;
    handler.post(new Runnable() {
      @Override
      public void run() {
        listener.onPurchasesUpdated(result, answer);
      }
    });
    return new BillingResult(BillingResponseCode.OK, "");
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
    Store current = store;
    final BillingResult result;
    if (current != null && current.owned.containsKey(params.purchaseToken)) {
      result = new BillingResult(BillingResponseCode.OK, "");
    } else {
      result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        responseListener.onAcknowledgePurchaseResponse(result);
      }
    });
  }

  public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
    Store current = store;
    final String token = params.purchaseToken;
    final BillingResult result;
    if (current != null && current.owned.remove(token) != null) {
      result = new BillingResult(BillingResponseCode.OK, "");
    } else {
      result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned");
    }
    handler.post(new Runnable() {
      @Override
      public void run() {
        responseListener.onConsumeResponse(result, token);
      }
    });
  }
}
