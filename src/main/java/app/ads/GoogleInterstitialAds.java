/*
 * Loads and shows a Google Mobile Ads interstitial, holding at most one loaded ad in
 * interstitialAd. The constructor initializes the SDK and starts a load. loadAd does nothing when
 * offline, when an ad is already held, when a load is in flight, or when the user has purchased.
 * showAd expects an ad to be held (checked with isAdReady first), reports the outcome through the
 * listener and clears the ad so a replacement loads, while GameUtils.adShown tracks whether the ad
 * is on screen.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;

import com.dorlario.euchre.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import utility.GamePreferences;
import utility.GameUtils;

public class GoogleInterstitialAds {
    private final Activity activity;
    private final String logTag = "__GoogleAds__";
    private InterstitialAd interstitialAd;
    /**
     * Prevents overlapping load requests; set when a load starts and cleared by either load
     * callback.
     */
    private boolean loading;

    public GoogleInterstitialAds(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        reload();
    }

    /**
     * Loading is asynchronous, so right after a miss this still returns false; the load it
     * triggers only helps a later call.
     */
    protected boolean isAdReady() {
        if (interstitialAd == null)
            reload();
        return interstitialAd != null;
    }

    public void reload() {
        onLoadStarted();
        loadAd();
    }

    /**
     * Hook run before every reload; empty here, so subclasses can override it.
     */
    protected void onLoadStarted() {

    }

    protected void loadAd() {
        if (!GamePreferences.isNetworkConnected(activity))
            return;
        if (interstitialAd == null && !loading && !GamePreferences.isPurchased()) {
            loading = true;
            // On failure interstitialAd stays null and loading is cleared, so the next isAdReady
            // or reload can try again.
            InterstitialAd.load(activity, activity.getResources().getString(R.string.Google_InterstitialAd_ID), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(logTag, "onAdFailedToLoad(Interstitial): " + loadAdError.getMessage());
                    interstitialAd = null;
                    loading = false;
                }

                @Override
                public void onAdLoaded(InterstitialAd loadedAd) {
                    Log.d(logTag, "onAdLoaded(Interstitial): ");
                    interstitialAd = loadedAd;
                    loading = false;
                }
            });
        }
    }


    /**
     * Precondition: interstitialAd must be non-null, which AdManager ensures by calling isAdReady
     * first.
     */
    protected void showAd(AdResultListener adResultListener) {
        Log.d(logTag, "ShowIntertitialAd: ");
        interstitialAd.show(activity);
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Log.d(logTag, "onAdDismissedFullScreenContent(Intertitial): ");
                if (adResultListener != null)
                    adResultListener.onResult(true);
                // Clearing the used ad lets loadAd pass its null check and fetch a replacement;
                // loadAd is called directly, so onLoadStarted does not run here.
                interstitialAd = null;
                loadAd();
                GameUtils.adShown = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Log.d(logTag, "onAdFailedToShowFullScreenContent(Intertitial): ");
                if (adResultListener != null)
                    adResultListener.onResult(false);
                interstitialAd = null;
                loadAd();
                GameUtils.adShown = false;
            }


            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Log.d(logTag, "onAdShowedFullScreenContent(Intertitial): ");
                // adShown stays true until dismissal or a show failure resets it.
                GameUtils.adShown = true;
            }
        });
    }

}
