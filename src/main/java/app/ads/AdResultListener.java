/*
 * Callback base with empty defaults, so callers override only the outcomes they care about.
 */
package app.ads;

public abstract class AdResultListener {
    public void onResult(boolean isAdShown) {}
    public void onRewarded() {}
    public void onNoAd() {}
}
