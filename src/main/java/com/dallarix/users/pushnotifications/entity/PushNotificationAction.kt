/*
 * Lists the action names that a push payload can carry, with a helper that groups the
 * request-reply actions and a lookup that never throws.
 */
package com.dallarix.users.pushnotifications.entity

enum class PushNotificationAction {
    QUESTION_HAS_BEEN_ANSWERED,
    EXPERIENCE_HAS_BEEN_COMMENTED,
    EXPERIENCE_HAS_ALSO_BEEN_COMMENTED,
    EXPERIENCE_HAS_BEEN_LIKED,
    LEAD_HAS_BEEN_ANSWERED,
    OFFER_HAS_BEEN_ANSWERED,
    APPOINTMENT_HAS_BEEN_ANSWERED,
    FORUM_THREAD_HAS_BEEN_COMMENTED,
    FORUM_COMMENT_LIKED,
    FORUM_THREAD_HAS_ALSO_BEEN_COMMENTED,
    ARTICLE_HAS_ALSO_BEEN_COMMENTED,
    REVIEW_HAS_BEEN_ANSWERED,
    USER_HAS_BECOME_OUTSTANDING;

    /**
     * True only for the three actions answering a request: a lead, an offer or an appointment.
     */
    fun isRequestPushNotification(): Boolean {
        return (this == LEAD_HAS_BEEN_ANSWERED
            || this == OFFER_HAS_BEEN_ANSWERED
            || this == APPOINTMENT_HAS_BEEN_ANSWERED)
    }

    companion object {
        /**
         * The lookup is by exact, case-sensitive constant name, so an unknown or empty name gives
         * null instead of throwing.
         */
        fun getValue(actionName: String): PushNotificationAction? {
            return try {
                valueOf(actionName)
            } catch (e: IllegalArgumentException) {
                null
            }
        }
    }
}
