package com.dallarix.users.model

/**
 * POJO class including a decode URL property
 */
class DecodedUrl {

    /**
     * Stays null when the meta block omits the decoded URL.
     */
    var decodedUrl: String? = null
}
