/*
 * Callbacks for an ad being shown, failing, or closed with an executor.
 */
package rs.synevan.way.ads;

public interface AdsListener {
    void onAdDisplayed();

    void onAdFailed();

    void onAdClosed(AdsExecutor executor);
}
