// Stand-in for Google Play Billing's BillingClientStateListener (billing 7.x); see BillingClient.java.
package com.android.billingclient.api;

public interface BillingClientStateListener {
  void onBillingSetupFinished(BillingResult billingResult);

  void onBillingServiceDisconnected();
}
