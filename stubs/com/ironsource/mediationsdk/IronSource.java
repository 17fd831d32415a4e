// Stand-in for the IronSource mediation SDK's IronSource class (com.ironsource.sdk:mediationsdk,
// legacy LevelPlay listener form), which no registry here serves. No ad network is reached; it
// "shows" empty ads at once through the listeners the project set:
// - an interstitial load succeeds (onAdReady) and makes isInterstitialReady true; a show of a
//   ready interstitial reports opened, show succeeded, then closed, and uses it up; a show of none
//   reports a show failure;
// - after init a rewarded video becomes available (onAdAvailable); a show reports opened, rewarded
//   with the placement asked for, then closed, and the next video is available at once.
// Every report is posted on the main looper, as the real SDK answers asynchronously.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

public class IronSource {

  public enum AD_UNIT {
    INTERSTITIAL,
    REWARDED_VIDEO
  }

  private static LevelPlayInterstitialListener interstitialListener;
  private static LevelPlayRewardedVideoListener rewardedVideoListener;
  private static boolean interstitialReady;
  private static boolean rewardedVideoAvailable;

  private IronSource() {
  }

  private static void post(Runnable report) {
    new Handler(Looper.getMainLooper()).post(report);
  }

  /** There is no advertising id here. */
  public static String getAdvertiserId(Context context) {
    return null;
  }

  public static void setUserId(String userId) {
  }

  public static void init(Context context, String appKey, AD_UNIT... adUnits) {
    for (AD_UNIT adUnit : adUnits) {
      if (adUnit == AD_UNIT.REWARDED_VIDEO)
        post(new Runnable() {
          @Override
          public void run() {
            makeRewardedVideoAvailable();
          }
        });
    }
  }

  public static void onPause(Activity activity) {
  }

  public static void onResume(Activity activity) {
  }

  public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
    interstitialListener = listener;
  }

  public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
    rewardedVideoListener = listener;
  }

  public static void loadInterstitial() {
    post(new Runnable() {
      @Override
      public void run() {
        interstitialReady = true;
        if (interstitialListener != null)
          interstitialListener.onAdReady(new AdInfo());
      }
    });
  }

  public static boolean isInterstitialReady() {
    return interstitialReady;
  }

  public static void showInterstitial() {
    final boolean ready = interstitialReady;
    interstitialReady = false;
    post(new Runnable() {
      @Override
      public void run() {
        if (interstitialListener == null)
          return;
        AdInfo adInfo = new AdInfo();
        if (!ready) {
          interstitialListener.onAdShowFailed(new IronSourceError("No ads to show"), adInfo);
          return;
        }
        interstitialListener.onAdOpened(adInfo);
        interstitialListener.onAdShowSucceeded(adInfo);
        interstitialListener.onAdClosed(adInfo);
      }
    });
  }

  public static boolean isRewardedVideoAvailable() {
    return rewardedVideoAvailable;
  }

  public static void showRewardedVideo(final String placementName) {
    final boolean available = rewardedVideoAvailable;
    rewardedVideoAvailable = false;
    post(new Runnable() {
      @Override
      public void run() {
        if (rewardedVideoListener != null) {
          AdInfo adInfo = new AdInfo();
          if (!available) {
            rewardedVideoListener.onAdShowFailed(new IronSourceError("No ads to show"), adInfo);
            return;
          }
          rewardedVideoListener.onAdOpened(adInfo);
          rewardedVideoListener.onAdRewarded(new Placement(), adInfo);
          rewardedVideoListener.onAdClosed(adInfo);
        }
        makeRewardedVideoAvailable();
      }
    });
  }

  private static void makeRewardedVideoAvailable() {
    rewardedVideoAvailable = true;
    if (rewardedVideoListener != null)
      rewardedVideoListener.onAdAvailable(new AdInfo());
  }
}
