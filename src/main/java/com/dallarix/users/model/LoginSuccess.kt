package com.dallarix.users.model

class LoginSuccess {
    /**
     * The user id as a string (a positive integer, e.g. "42"); null when the response omits it.
     */
    var userId: String? = null
}
