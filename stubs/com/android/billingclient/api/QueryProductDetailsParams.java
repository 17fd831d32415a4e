// Stand-in for Google Play Billing's QueryProductDetailsParams (billing 7.x); see BillingClient.java.
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
  final List<Product> productList;

  private QueryProductDetailsParams(List<Product> productList) {
    this.productList = productList;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static class Builder {
    private List<Product> productList;

    public Builder setProductList(List<Product> productList) {
      this.productList = productList;
      return this;
    }

    /**
     * Builds with a missing or empty list; the real builder throws on an empty list.
     */
    public QueryProductDetailsParams build() {
      return new QueryProductDetailsParams(productList);
    }
  }

  public static class Product {
    final String productId;

    private Product(String productId) {
      this.productId = productId;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public static class Builder {
      private String productId;

      public Builder setProductId(String productId) {
        this.productId = productId;
        return this;
      }

      /** The stand-in sells one-time products only, so the type is not kept. */
      public Builder setProductType(String productType) {
        return this;
      }

      /**
       * Builds with no id set; the real builder throws then.
       */
      public Product build() {
        return new Product(productId);
      }
    }
  }
}
