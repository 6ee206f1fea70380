/*
 * Wraps a user id string that construction checks is non-blank and parses as a positive Int,
 * throwing IllegalArgumentException on the first check that fails.
 */
package com.dallarix.users.model

import com.dallarix.users.extensions.isEmptyOrBlank

data class UserIdentifier(val stringValue: String) {

    init {
        require((!stringValue.isEmptyOrBlank())) {
            "$stringValue cant be empty."
        }
        require(stringValue.toIntOrNull() != null) {
            "$stringValue must be an integer."
        }
        // Zero fails here too, e.g. "0", even though the message speaks of negatives; "abc" or
        // "99999999999" never reach this line, because toIntOrNull returns null for them.
        require(stringValue.toInt() > 0) {
            "$stringValue cannot be a negative number representation."
        }
    }
}
