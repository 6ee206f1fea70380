/*
 * Login response wrapping one LoginSuccess under data, which stays null until assigned.
 */
package com.dallarix.users.model

class LoginSuccessPojo{
    var data : LoginSuccess? = null
}
