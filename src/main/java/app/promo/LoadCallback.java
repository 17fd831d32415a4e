/*
 * Signals, on the UI thread, that ImageLoader has filled its view.
 */
package app.promo;

public interface LoadCallback {
    void onLoaded();
}
