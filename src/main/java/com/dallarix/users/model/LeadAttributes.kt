package com.dallarix.users.model

/**
 * What the user sent in the request. Callers compare valid with == true / == false, so a missing
 * value counts as neither.
 */
class LeadAttributes {
    var valid: Boolean? = null
    var text: String? = null
    var name: String? = null
    var population: String? = null
    var email: String? = null
    var phone: String? = null

    /**
     * Extra form answers; entries with an empty value are not shown.
     */
    var complementData: List<FormField>? = null
}
