// Stand-in for the OneSignal 3.x SDK's notification (see OneSignal.java); tests build one and fill payload.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
