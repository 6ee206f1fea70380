// Stand-in for the OneSignal 3.x SDK's subscription state (see OneSignal.java): a snapshot.
package com.onesignal;

public class OSSubscriptionState {
    private final boolean subscribed;
    private final String userId;

    OSSubscriptionState(boolean subscribed, String userId) {
        this.subscribed = subscribed;
        this.userId = userId;
    }

    public boolean getSubscribed() {
        return subscribed;
    }

    // The device's subscription (player) id; null while the device is not registered.
    public String getUserId() {
        return userId;
    }
}
