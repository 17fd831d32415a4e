// Stand-in for Google Mobile Ads' InitializationStatus (play-services-ads); see ../MobileAds.java.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
