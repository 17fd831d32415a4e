// Stand-in for Google Play Billing's Purchase (billing 7.x): a paid purchase of one unit of one product,
// made by BillingClient; see BillingClient.java.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {

  public @interface PurchaseState {
    int PURCHASED = 1;
  }

  private final String productId;
  private final String purchaseToken;

  Purchase(String productId, String purchaseToken) {
    this.productId = productId;
    this.purchaseToken = purchaseToken;
  }

  public List<String> getProducts() {
    return Collections.singletonList(productId);
  }

  public int getPurchaseState() {
    return PurchaseState.PURCHASED;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public int getQuantity() {
    return 1;
  }
}
