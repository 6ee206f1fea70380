package com.dallarix.users.model

/**
 * One complementary form answer of a lead: the question label and the user's answer.
 */
class FormField {
    var field: String? = null
    var value: String? = null
}
