// Stand-in for the OneSignal 3.x SDK's opened-notification result (see OneSignal.java).
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
