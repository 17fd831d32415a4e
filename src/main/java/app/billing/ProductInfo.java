/*
 * Carries one purchasable product: its id, price, title, unit count and the billing library's
 * ProductDetails, all set once in the constructor and read through getters. PurchaseHelper
 * launches a billing flow from the details and passes the object back when the purchase is
 * granted.
 */
package app.billing;

import com.android.billingclient.api.ProductDetails;

public class ProductInfo {

  /********************************************************************
   * PROPERTIES
   *******************************************************************/
  protected String sku;
  protected long price;
  protected String title;
  /**
   * startPurchase returns without launching any flow when this is null.
   */
  protected ProductDetails details;
  protected int quantity;

  /********************************************************************
   * CONSTRUCTORS
   *******************************************************************/
  public ProductInfo(String sku, long price, String title, int quantity,
      ProductDetails details) {
    this.sku = sku;
    this.price = price;
    this.title = title;
    this.quantity = quantity;
    this.details = details;

  }

  public long getPrice() {
    return price;
  }

  public String getTitle() {
    return title;
  }

  public ProductDetails getDetails() {
    return details;
  }

  public int getQuantity() {
    return quantity;
  }
}
