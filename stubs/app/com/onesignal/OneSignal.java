// Stand-in for the OneSignal 3.x SDK (no push service here): keeps consent, external user id and subscription locally.
package com.onesignal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    private static final String TAG = "OneSignal";

    public enum LOG_LEVEL {
        NONE, INFO
    }

    public enum OSInFocusDisplayOption {
        Notification
    }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static class Builder {
        private NotificationReceivedHandler receivedHandler;
        private NotificationOpenedHandler openedHandler;

        Builder() {
        }

        // There are no other push receivers to filter: accepted and ignored.
        public Builder filterOtherGCMReceivers(boolean filter) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            notificationReceivedHandler = receivedHandler;
            notificationOpenedHandler = openedHandler;
            initDone = true;
            updateSubscription();
        }
    }

    private static boolean requiresConsent = false;
    private static boolean consentGiven = false;
    private static boolean initDone = false;
    // The user's subscription setting; on by default, as in the SDK.
    private static boolean subscriptionSetting = true;
    // The device's subscription (player) id: null until the device is registered.
    private static String userId = null;
    private static String externalUserId = null;
    // What the observers were last told.
    private static OSSubscriptionState lastState = new OSSubscriptionState(false, null);
    private static NotificationReceivedHandler notificationReceivedHandler;
    private static NotificationOpenedHandler notificationOpenedHandler;
    private static final List<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();

    private OneSignal() {
    }

    public static void setRequiresUserPrivacyConsent(boolean required) {
        requiresConsent = required;
    }

    // Nothing to configure: the stand-in logs its few lines through android.util.Log.
    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    // Nothing is drawn in a notification tray here: the handlers get every notification.
    public static void setInFocusDisplaying(OSInFocusDisplayOption displayOption) {
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
        subscriptionObservers.add(observer);
    }

    /**
     * Like the SDK, true only while consent is required and not yet given.
     */
    public static boolean requiresUserPrivacyConsent() {
        return requiresConsent && !consentGiven;
    }

    public static boolean userProvidedPrivacyConsent() {
        return consentGiven;
    }

    public static void provideUserConsent(boolean consent) {
        consentGiven = consent;
        updateSubscription();
    }

    public static void setExternalUserId(String id) {
        if (blockedByConsent("setExternalUserId")) {
            return;
        }
        externalUserId = id;
        Log.i(TAG, "External user id: " + externalUserId);
    }

    /**
     * Null before consent, as in the SDK. The user id stays null until the device is registered,
     * which happens on a later turn of the main looper (the SDK waits for its server).
     */
    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        if (blockedByConsent("getPermissionSubscriptionState")) {
            return null;
        }
        return new OSPermissionSubscriptionState(currentState());
    }

    /**
     * Ignored before consent, as in the SDK: a "disable" sent for a guest must not keep the
     * device unsubscribed once the user later signs in and consents.
     */
    public static void setSubscription(boolean enable) {
        if (blockedByConsent("setSubscription")) {
            return;
        }
        subscriptionSetting = enable;
        updateSubscription();
    }

    /**
     * Entry point for tests: hands a notification to the received handler, as a push arriving.
     */
    public static void receiveNotification(OSNotification notification) {
        if (notificationReceivedHandler == null) {
            Log.w(TAG, "Notification received before init: dropped");
            return;
        }
        notificationReceivedHandler.notificationReceived(notification);
    }

    /**
     * Entry point for tests: hands a notification to the opened handler, as a tap on it.
     */
    public static void openNotification(OSNotification notification) {
        if (notificationOpenedHandler == null) {
            Log.w(TAG, "Notification opened before init: dropped");
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification;
        notificationOpenedHandler.notificationOpened(result);
    }

    private static boolean blockedByConsent(String method) {
        if (requiresUserPrivacyConsent()) {
            Log.w(TAG, method + " waits for the user's privacy consent: ignored");
            return true;
        }
        return false;
    }

    private static OSSubscriptionState currentState() {
        return new OSSubscriptionState(subscriptionSetting && userId != null, userId);
    }

    /**
     * Registration and observer calls run on the main looper after the caller returns, as the
     * SDK's do: the app asks for the subscription id right after giving consent and registers the
     * device again from the observer, so a call made at once would register it twice.
     */
    private static void updateSubscription() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (initDone && !requiresUserPrivacyConsent() && subscriptionSetting && userId == null) {
                userId = UUID.randomUUID().toString();
                Log.i(TAG, "Device subscribed with id " + userId);
            }
            OSSubscriptionState state = currentState();
            if (state.getSubscribed() == lastState.getSubscribed()
                    && equal(state.getUserId(), lastState.getUserId())) {
                return;
            }
            OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(lastState, state);
            lastState = state;
            for (OSSubscriptionObserver observer : new ArrayList<>(subscriptionObservers)) {
                observer.onOSSubscriptionChanged(changes);
            }
        });
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
