/*
 * Single action an ad source can run, handed over in AdsListener.onAdClosed.
 */
package rs.synevan.way.ads;

public interface AdsExecutor {
    void execute();
}
