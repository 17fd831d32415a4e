// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads), which no registry here serves.
// A load always succeeds with an empty ad. Showing it reports shown, then dismissed, through the
// FullScreenContentCallback set at the time the report runs; a second show of the same ad fails
// to show. Every report is posted on the main looper, as the real SDK answers asynchronously.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
  private FullScreenContentCallback callback;
  private boolean shown;

  private InterstitialAd() {
  }

  public static void load(Context context, String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        loadCallback.onAdLoaded(new InterstitialAd());
      }
    });
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  public void show(Activity activity) {
    final boolean again = shown;
    shown = true;
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (callback == null)
          return;
        if (again) {
          callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
        } else {
          callback.onAdShowedFullScreenContent();
          callback.onAdDismissedFullScreenContent();
        }
      }
    });
  }
}
