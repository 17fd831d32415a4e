/*
 * Wraps the IronSource SDK for interstitials and rewarded videos and turns its callbacks into
 * AdResultListener calls. init, run from the constructor, sets client-side callbacks, picks a user
 * id, initializes both ad units and requests the first interstitial. Each show method sets a new
 * SDK listener that captures that call's AdResultListener, then asks the SDK to show. Both paths
 * set GameUtils.adShown while an ad is open and request another interstitial after close or
 * failure.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.dorlario.euchre.R;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import utility.GameUtils;

public class IronSourceAds {
    public final String logTag = "__MyIronSonic__";
    Activity activity;
    boolean ready = false;

    public IronSourceAds(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Requests an interstitial from the SDK; AdManager checks IronSource.isInterstitialReady
     * before choosing this network.
     */
    public void loadInterstitial() {
        IronSource.loadInterstitial();
    }

    protected void showInterstitialAd(AdResultListener adResultListener) {
        // The listener is installed before showInterstitial is called, so events from this show
        // reach it.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdClicked(AdInfo adInfo) {
                Log.d(logTag, "onInterstitialAdClicked(IronSource): ");
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.d(logTag, "onInterstitialAdClosed(IronSource): ");
                GameUtils.adShown = false;
                if (adResultListener != null)
                    adResultListener.onResult(true);
                // Reloading after close keeps an interstitial queued for AdManager's fallback on a
                // later call.
                loadInterstitial();
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                Log.d(logTag, "onInterstitialAdLoadFailed(IronSource): " + ironSourceError.getErrorMessage());
                // A load failure only resets adShown; the caller hears only from close or show
                // failure.
                GameUtils.adShown = false;
            }


            @Override
            public void onAdOpened(AdInfo adInfo) {
                Log.d(logTag, "onInterstitialAdOpened(IronSource): ");
                GameUtils.adShown = true;
            }

            @Override
            public void onAdReady(AdInfo adInfo) {
                Log.d(logTag, "onInterstitialAdReady(IronSource): ");
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Log.d(logTag, "onInterstitialAdShowFailed(IronSource): " + ironSourceError.getErrorMessage());
                GameUtils.adShown = false;
                if (adResultListener != null)
                    adResultListener.onResult(false);
                loadInterstitial();
            }


            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
                Log.d(logTag, "onInterstitialAdShowSucceeded(IronSource): ");
            }
        });

        // Shows whatever interstitial the SDK has ready; AdManager calls this only after
        // isInterstitialReady returned true.
        IronSource.showInterstitial();
    }


    /**
     * rewardedPlacement is a one-element array so the anonymous listener can record the reward. If no
     * reward event arrives before close, the caller gets onNoAd instead of onRewarded.
     */
    protected void showRewardedVideo(String placementName, AdResultListener adResultListener) {

        Placement[] rewardedPlacement = new Placement[1];

        IronSource.setLevelPlayRewardedVideoListener(new LevelPlayRewardedVideoListener() {
            @Override
            public void onAdAvailable(AdInfo adInfo) {
                Log.d(logTag, "onRewardedVideoAvailabilityChanged: ");
            }

            @Override
            public void onAdUnavailable() {
                Log.d(logTag, "onRewardedVideoAvailabilityChanged: ");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                Log.d(logTag, "onRewardedVideoAdOpened: ");
                GameUtils.adShown = true;
            }

            // A show failure answers the caller with no ad.
            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                Log.d(logTag, "onRewardedVideoAdShowFailed: " + ironSourceError.getErrorMessage());
                GameUtils.adShown = false;
                // Requests an interstitial, not a rewarded video, before answering the caller with
                // onNoAd.
                loadInterstitial();
                if (adResultListener != null)
                    adResultListener.onNoAd();
            }

            @Override
            public void onAdClicked(Placement placement, AdInfo adInfo) {
                Log.d(logTag, "onRewardedVideoAdClicked: ");
            }

            @Override
            public void onAdRewarded(Placement placement, AdInfo adInfo) {
                Log.d(logTag, "onRewardedVideoAdRewarded: ");
                // Any reward event before close is enough; the placement itself is only tested for
                // null.
                rewardedPlacement[0] = placement;
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                Log.d(logTag, "onRewardedVideoAdClosed: ");
                loadInterstitial();
                if (adResultListener != null) {
                    if (rewardedPlacement[0] != null)
                        adResultListener.onRewarded();
                    else {
                        adResultListener.onNoAd();
                    }
                }
                // adShown is reset only after the caller's callback runs, so that callback still
                // sees it as true.
                GameUtils.adShown = false;
            }
        });
        IronSource.showRewardedVideo(placementName);
    }

    public void init() {
        // Set in the SDK configuration before IronSource.init runs below.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        String appName = activity.getResources().getString(R.string.app_name);
        String advertiserId = IronSource.getAdvertiserId(activity);
        // The advertising id becomes the user id; a null or empty id falls back to the app name
        // from resources.
        IronSource.setUserId((advertiserId == null || advertiserId.contentEquals("") ? appName : advertiserId));

        // Initializes only the interstitial and rewarded-video units, using the app key from
        // resources.
        IronSource.init(activity, activity.getString(R.string.id_Ironsource_App_key), IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);


        // Starts the first interstitial load so one may be ready when AdManager falls back to this
        // network.
        loadInterstitial();
    }


}
