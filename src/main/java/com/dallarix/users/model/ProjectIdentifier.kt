/*
 * Wraps a project id string and checks it on construction, throwing IllegalArgumentException when
 * any check fails.
 */
package com.dallarix.users.model

import com.dallarix.users.extensions.isEmptyOrBlank

data class ProjectIdentifier(val stringValue: String) {
    init {
        require(!stringValue.isEmptyOrBlank()) {
            "$stringValue cannot be empty."
        }

        require(stringValue.toIntOrNull() != null) {
            "$stringValue must be an integer."
        }

        // Zero also fails here, so only values from 1 upward pass.
        require(stringValue.toInt() > 0) {
            "$stringValue cannot be a negative number representation."
        }
    }
}
