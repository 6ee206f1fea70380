// Stand-in for the OneSignal 3.x SDK's notification payload (see OneSignal.java).
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public String notificationID;
    public String title;
    public String body;
    // The custom data sent with the notification.
    public JSONObject additionalData;
}
