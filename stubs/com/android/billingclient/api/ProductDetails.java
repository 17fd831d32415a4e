// Stand-in for Google Play Billing's ProductDetails (billing 7.x), for one-time products only; made by
// BillingClient from its test-settable store, see BillingClient.java.
package com.android.billingclient.api;

public class ProductDetails {
  private final String productId;
  private final OneTimePurchaseOfferDetails offer;

  ProductDetails(String productId, String formattedPrice) {
    this.productId = productId;
    this.offer = new OneTimePurchaseOfferDetails(formattedPrice);
  }

  public String getProductId() {
    return productId;
  }

  public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
    return offer;
  }

  public static class OneTimePurchaseOfferDetails {
    private final String formattedPrice;

    OneTimePurchaseOfferDetails(String formattedPrice) {
      this.formattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
      return formattedPrice;
    }
  }
}
