/*
 * Adds a check for strings that are empty or whitespace-only.
 */
package com.dallarix.users.extensions

import kotlin.text.isBlank

fun String.isEmptyOrBlank(): Boolean {
    return isEmpty() || isBlank()
}
