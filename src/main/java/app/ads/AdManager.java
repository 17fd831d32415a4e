/*
 * Chooses which ad network serves an interstitial or rewarded video and reports the outcome to an
 * AdResultListener. It owns one GoogleInterstitialAds and one IronSourceAds wrapper, both built in
 * the constructor. Interstitials try the Google ad first and fall back to IronSource, while
 * rewarded videos come only from IronSource. When nothing can be shown, the listener is answered
 * at once and both networks are asked to preload, so a later call may succeed.
 */
package app.ads;

import android.app.Activity;
import android.widget.Toast;

import com.dorlario.euchre.R;
import com.ironsource.mediationsdk.IronSource;

import utility.AdConfig;
import utility.GamePreferences;

public class AdManager {
    private final Activity activity;
    private IronSourceAds ironSourceAds = null;
    private GoogleInterstitialAds googleAds = null;

    public AdManager(Activity activity) {
        this.activity = activity;
        initAds();
    }

    /**
     * Creates each wrapper only while its field is still null, so the repeated calls from the show
     * methods keep the existing instances rather than constructing and initializing them again.
     */
    private void initAds() {
        if (googleAds == null)
            googleAds = new GoogleInterstitialAds(activity);
        if (ironSourceAds == null)
            ironSourceAds = new IronSourceAds(activity);
    }

    public void preloadAds() {
        ironSourceAds.loadInterstitial();
        googleAds.reload();
    }

    public void showInterstitial(AdResultListener adResultListener) {

        // Purchased users and offline devices get onResult(false) immediately, with no ad attempt
        // and no preload.
        if (!GamePreferences.isPurchased() && GamePreferences.isNetworkConnected(activity)) {
            initAds();
            // isAdReady also starts a Google load when no ad is held, so a miss here still primes
            // a later call.
            if (googleAds.isAdReady()) {
                googleAds.showAd(adResultListener);
            } else if (IronSource.isInterstitialReady())
                ironSourceAds.showInterstitialAd(adResultListener);
            else {
                // Neither network had an ad: the caller is answered first, then both networks are
                // asked to load for next time.
                if (adResultListener != null)
                    adResultListener.onResult(false);
                preloadAds();
            }
        } else {
            if (adResultListener != null)
                adResultListener.onResult(false);
        }
    }

    public void showRewardedVideoDefault(AdResultListener adResultListener) {
        showRewardedVideo(AdConfig.defaultPlacement, adResultListener);
    }

    public void showRewardedVideo(String placementName, AdResultListener adResultListener) {
        // Offline: the listener gets onNoAd and the user sees a connectivity toast, and nothing is
        // loaded.
        if (!GamePreferences.isNetworkConnected(activity)) {
            if (adResultListener != null)
                adResultListener.onNoAd();
            Toast.makeText(activity, activity.getResources().getString(R.string._TextCrosscheckConnectivity), Toast.LENGTH_SHORT).show();
            return;
        }
        initAds();
        // Unlike interstitials, rewarded video does not check the purchase flag and has no Google
        // fallback.
        if (IronSource.isRewardedVideoAvailable())
            ironSourceAds.showRewardedVideo(placementName, adResultListener);
        else {
            Toast.makeText(activity, activity.getResources().getString(R.string._TextVideonotavsavailable), Toast.LENGTH_SHORT).show();
            if (adResultListener != null)
                adResultListener.onNoAd();
            preloadAds();
        }

    }


}
