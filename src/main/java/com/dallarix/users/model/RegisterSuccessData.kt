package com.dallarix.users.model

/**
 * A registration answers with the session already bound to the new user, so no login follows.
 */
class RegisterSuccessData {
    var sessionId: String? = null
    var userId: String? = null
}
