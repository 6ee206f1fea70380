/*
 * Paging details: the limit and total count start at zero, while next and previous stay null until
 * set.
 */
package com.dallarix.users.model

class Paging {
    var limitProvided: Int = 0
    var next: String? = null
    var previous: String? = null
    var totalResults: Int = 0
}
