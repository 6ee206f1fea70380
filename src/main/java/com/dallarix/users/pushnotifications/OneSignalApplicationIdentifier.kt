/*
 * Chooses the OneSignal application id by build type: key returns the Develop value when
 * BuildConfig.DEBUG_BUILD is true and the Production value otherwise.
 */
package com.dallarix.users.pushnotifications

import com.dallarix.users.BuildConfig

class OneSignalApplicationIdentifier {

    companion object {

        /**
         * As a getter, key reads the build flag on each access instead of storing a value.
         */
        val key: String
            get() {
                return if (BuildConfig.DEBUG_BUILD) {
                    AppIdentifier.Develop.value
                } else {
                    AppIdentifier.Production.value
                }
            }
    }

    private enum class AppIdentifier(val value: String) {
        Develop("YOUR_ONESIGNAL_DEV_APP_ID"),
        Production("YOUR_ONESIGNAL_PROD_APP_ID")
    }

}
