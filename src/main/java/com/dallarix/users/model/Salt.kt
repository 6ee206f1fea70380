package com.dallarix.users.model

class Salt {
    /**
     * Upper-case hex as stored at registration; null when the response omits it.
     */
    var salt: String? = null
}
