/*
 * Holds a lead's creation and validation times, its type and a deleted flag that defaults to
 * false.
 */
package com.dallarix.users.model

import com.google.gson.annotations.SerializedName

class LeadMeta {
    var createdAt: String? = null
    var validatedAt: String? = null
    var type: LeadType? = null
    var deleted: Boolean = false


    /**
     * Gson maps each constant by its SerializedName, which matches its label, so renaming a
     * constant keeps the JSON value; an unrecognized string leaves type null.
     */
    enum class LeadType(val label: String) {
        @SerializedName("offer")
        OFFER("offer"),
        @SerializedName("appointment")
        APPOINTMENT("appointment"),
        @SerializedName("multiRequest")
        MULTI_REQUEST("multiRequest"),
        @SerializedName("original")
        ORIGINAL("original"),
        @SerializedName("helper")
        HELPER("helper"),
    }
}
