/*
 * Shared load and display flags for ad types, plus a concurrent map that pairs each listener with
 * its executor; adding the same listener again replaces its executor.
 */
package rs.synevan.way.ads;

import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseAd {
    protected boolean adLoaded = false;
    protected boolean adDisplayed = false;

    protected ConcurrentHashMap<AdsListener, AdsExecutor> listeners = new ConcurrentHashMap<>();

    public void addListener(AdsListener listener, AdsExecutor executor) {
        listeners.put(listener, executor);
    }

    public void removeListener(AdsListener listener) {
        listeners.remove(listener);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public boolean isAdDisplayed() {
        return adDisplayed;
    }
}
