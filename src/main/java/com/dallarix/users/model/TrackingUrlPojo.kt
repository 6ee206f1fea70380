/*
 * Holds a TrackingUrl under meta rather than data, starting as null.
 */
package com.dallarix.users.model

class TrackingUrlPojo {
    var meta: TrackingUrl? = null
}
