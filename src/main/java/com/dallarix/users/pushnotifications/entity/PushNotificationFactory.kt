/*
 * Turns a raw push payload into the most specific notification type. The payload is an id, a
 * title, a message and a custom-data JSON string. The JSON must have a non-empty correlationId and
 * a non-empty projectId. The first of leadId, url or the outstanding-user action that is present
 * then picks the subtype, and the base class is the fallback.
 */
package com.dallarix.users.pushnotifications.entity

import com.dallarix.users.model.ProjectIdentifier
import org.json.JSONException
import org.json.JSONObject

object PushNotificationFactory {
    @Throws(Exception::class)
    fun createPushNotification(
        pushNotificationId: String,
        title: String,
        message: String,
        customData: String
    ): PushNotification {
        try {
            val customDataJson = JSONObject(customData)

            // A missing key comes back from optString as an empty string, so takeIf turns missing
            // and empty alike into null, and the Elvis throw at the end of that chain fires.
            customDataJson.optString("correlationId").takeIf { it.isNotEmpty() }?.also { correlationId ->
                customDataJson.optString("projectId").takeIf { it.isNotEmpty() }?.also {
                    val projectId = ProjectIdentifier(it)
                    // leadId is checked before url, so a payload holding both becomes a
                    // LeadPushNotification and its url is dropped.
                    if (!customDataJson.optString("leadId").isNullOrEmpty()) {
                        return LeadPushNotification(
                            pushNotificationId,
                            correlationId,
                            projectId,
                            title,
                            message,
                            customDataJson.optString("action"),
                            customDataJson.optString("leadId")
                        )
                    } else if (!customDataJson.optString("url").isNullOrEmpty()) {
                        return CommunityPushNotification(
                            pushNotificationId,
                            correlationId,
                            projectId,
                            title,
                            message,
                            customDataJson.optString("action"),
                            customDataJson.optString("url")
                        )
                    } else if (customDataJson.optString("action") == "USER_HAS_BECOME_OUTSTANDING") {
                        return OutstandingUserPushNotification(
                            pushNotificationId,
                            correlationId,
                            projectId,
                            title,
                            message,
                            customDataJson.optString("action")
                        )
                    } else {
                        // This is the fallback when no marker is present; an absent action is
                        // stored here as an empty string, not null.
                        return PushNotification(
                            pushNotificationId,
                            correlationId,
                            projectId,
                            title,
                            message,
                            customDataJson.optString("action")
                        )
                    }
                } ?: throw Exception("Missing project identifier value (" + customData + ")")
            } ?: throw Exception("Missing correlation identifier value (" + customData + ")")
        } catch(e: JSONException) {
            // Only the JSONException from parsing is caught here, so the missing-identifier
            // exceptions above pass through unchanged.
            throw Exception("Cannot create a push notification with malformed custom data JSON (" + customData + ")")
        }
    }
}
