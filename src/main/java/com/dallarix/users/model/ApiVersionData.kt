package com.dallarix.users.model

import com.google.gson.annotations.SerializedName

/**
 * Client API compatibility data held by [ApiVersionPojo].
 */
class ApiVersionData {

    /** API status. */
    var clientCompliance: ApiStatus? = null

    /** Possible states of the current API compared to the client. */
    enum class ApiStatus {

        /** Client and API are on the same plane. */
        @SerializedName("0")
        CURRENT,

        /** The status of the client and API could not be determined. */
        @SerializedName("1")
        UNKNOWN,

        /** The client is using an old version of the API. */
        @SerializedName("2")
        OLD,

        /** The client is using a deprecated version of the API. */
        @SerializedName("3")
        DEPRECATED,

        /** The client and API versions are no longer compatible. */
        @SerializedName("4")
        NOT_COMPATIBLE
    }

}
