// Stand-in for Google Mobile Ads' MobileAds (play-services-ads), which no registry here serves. No ad
// network is reached: initialising completes at once (posted on the main looper, as the real SDK
// answers asynchronously), and every interstitial loads and "shows" an empty ad; see
// interstitial/InterstitialAd.java.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

  private MobileAds() {
  }

  public static void initialize(Context context, final OnInitializationCompleteListener listener) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        listener.onInitializationComplete(new InitializationStatus() {
        });
      }
    });
  }
}
