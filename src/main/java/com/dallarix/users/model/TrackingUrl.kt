package com.dallarix.users.model

/**
 * Sent as the meta block of the click-tracking request; the URL is filled in after construction.
 */
class TrackingUrl {
    var url: String? = null
}
