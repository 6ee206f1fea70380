/*
 * Callback told when the push provider is ready, receiving the device id, which may be null.
 */
package com.dallarix.users.pushnotifications

interface ExternalPushNotificationsProviderConfiguredHandler {

    fun providedRGPDConsent(deviceIdentifier: String?)
}
