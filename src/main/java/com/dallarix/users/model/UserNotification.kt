/*
 * Holds one user notification decoded from JSON, with Gson mapping the action code onto the nested
 * Type enum. Numeric fields default to 0 and read defaults to false when the JSON omits them,
 * while text, url and action stay null.
 */
package com.dallarix.users.model

import com.google.gson.annotations.SerializedName

class UserNotification {

    var id: Int = 0
    var action: Type? = null
    var text: String? = null
    var read: Boolean = false
    var url: String? = null
    /**
     * relatedRequestId and directObjectId stay 0 when the JSON carries no value, so a 0 here
     * cannot be told apart from a missing id.
     */
    var relatedRequestId: Int = 0
    var directObjectId: Int = 0

    /**
     * value repeats each constant's serialized code as an Int, so code can use the number
     * (EXPERIENCE_LIKED.value is 27) without going through Gson. When a constant is added, its
     * value and annotation must agree, because Gson reads only the annotation.
     */
    enum class Type(val value: Int) {
        @SerializedName("21")
        WELCOME(21),
        @SerializedName("13")
        EXPERIENCE_CREATED(13),
        @SerializedName("20")
        EXPERIENCE_POST_CREATED(20),
        @SerializedName("25")
        EXPERIENCE_COMMENTED(25),
        @SerializedName("26")
        EXPERIENCE_ALSO_COMMENTED(26),
        @SerializedName("27")
        EXPERIENCE_LIKED(27),
        @SerializedName("17")
        QUESTION_CREATED(17),
        @SerializedName("24")
        QUESTION_ANSWERED(24),
        @SerializedName("19")
        REQUEST_CREATED(19),
        @SerializedName("33")
        MULTI_REQUEST_CREATED(33),
        @SerializedName("32")
        REQUEST_ANSWERED(32),
        @SerializedName("22")
        COMPANY_REVIEWED(22),
        @SerializedName("23")
        REVIEW_VALIDATED(23),
        @SerializedName("28")
        APPOINTMENT_CREATED(28),
        @SerializedName("29")
        APPOINTMENT_ANSWERED(29),
        @SerializedName("30")
        OFFER_REQUESTED(30),
        @SerializedName("31")
        OFFER_ANSWERED(31),
        @SerializedName("40")
        FORUM_THREAD_CREATED(40),
        @SerializedName("41")
        FORUM_THREAD_DISABLED(41),
        @SerializedName("42")
        FORUM_THREAD_MOVED(42),
        @SerializedName("43")
        FORUM_COMMENT_CREATED(43),
        @SerializedName("44")
        FORUM_THREAD_COMMENTED(44),
        @SerializedName("45")
        FORUM_THREAD_ALSO_COMMENTED(45),
        @SerializedName("46")
        FORUM_COMMNENT_DISABLED(46),
        @SerializedName("47")
        FORUM_COMMNENT_LIKED(47),
        @SerializedName("70")
        SERVICE_HAS_NEW_IMAGES(70),
        @SerializedName("71")
        SERVICE_HAS_NEW_ARTICLES(71),
        @SerializedName("72")
        SERVICE_HAS_NEW_EXPERIENCE_COMMENTS(72),
        @SerializedName("73")
        THREE_DAYS_WITHOUT_BOOKMARKS(73),
        @SerializedName("74")
        SEVEN_DAYS_WITHOUT_BOOKMARKS(74),
        @SerializedName("75")
        FOURTEEN_DAYS_WITHOUT_BOOKMARKS(75),
        @SerializedName("76")
        FORTY_TWO_DAYS_WITHOUT_BOOKMARKS(76),
        @SerializedName("77")
        THREE_DAYS_WITH_BOOKMARKS(77),
        @SerializedName("78")
        SEVEN_DAYS_WITH_BOOKMARKS(78),
        @SerializedName("79")
        FOURTEEN_DAYS_WITH_BOOKMARKS(79),
        @SerializedName("80")
        FORTY_TWO_DAYS_WITH_BOOKMARKS(80),
        @SerializedName("81")
        EXPERIENCE_COMMENTS_REACHED(81),
        @SerializedName("82")
        THREAD_COMMENTS_REACHED(82),
        @SerializedName("83")
        USER_HAS_BECOME_OUTSTANDING(83)
    }
}
