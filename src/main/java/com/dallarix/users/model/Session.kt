package com.dallarix.users.model

class Session {
    /**
     * Opaque token; after login it is also the api/v2 security token.
     */
    var sessionId: String? = null
}
