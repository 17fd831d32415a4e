package app.ads;

/**
 * Single-method callback for reporting that no ad could be offered.
 */
public interface NoAdCallback {
    void onNoAd();
}
