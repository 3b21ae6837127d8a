/*
 * Lists named app states and events, each paired with a readable label containing spaces, which
 * getOpt returns.
 */
package rs.synevan.way.utils;

public enum Events {
    LOCATION_REQUESTED("location requested"),
    SERVICE_SEARCHING_FOR_LOCATION_RUNNING("service searching for location running"),
    SMS_BROADCAST_RECEIVER_ACTIVE("sms broadcast receiver active"),
    LOCATION_DETECTED("location detected");

    private final String opt;

    private Events(String opt) {
        this.opt = opt;
    }

    public String getOpt() {
        return opt;
    }
}
