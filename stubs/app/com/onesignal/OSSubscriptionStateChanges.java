// Stand-in for the OneSignal 3.x SDK's subscription change (see OneSignal.java).
package com.onesignal;

public class OSSubscriptionStateChanges {
    private final OSSubscriptionState from;
    private final OSSubscriptionState to;

    OSSubscriptionStateChanges(OSSubscriptionState from, OSSubscriptionState to) {
        this.from = from;
        this.to = to;
    }

    public OSSubscriptionState getFrom() {
        return from;
    }

    public OSSubscriptionState getTo() {
        return to;
    }
}
