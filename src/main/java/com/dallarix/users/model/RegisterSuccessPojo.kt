/*
 * Mutable holder whose data stays null until a value is assigned.
 */
package com.dallarix.users.model

class RegisterSuccessPojo {
    var data: RegisterSuccessData? = null
}
