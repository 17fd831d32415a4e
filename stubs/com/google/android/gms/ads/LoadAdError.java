// Stand-in for Google Mobile Ads' LoadAdError (play-services-ads); see MobileAds.java. The stand-in's
// loads never fail, so none is made; it is here for the project's callback type.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

  LoadAdError(String message) {
    super(message);
  }
}
