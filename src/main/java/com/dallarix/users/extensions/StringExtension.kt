package com.dallarix.users.extensions

import kotlin.text.isBlank

fun String.isEmptyOrBlank(): Boolean {
    val charSequence: CharSequence = this
    // True for "" and for whitespace-only text such as "   ".
    return charSequence.isEmpty() || charSequence.isBlank()
}
