/*
 * Returns true only on the first call ever, then stores a flag so later calls return false.
 */
package com.dallarix.users.config

object AppStatus {
    fun isFirstExecution(): Boolean {
        return if (!UserDefaults.contains(UserDefaults.Keys.firstExecution)) {
            UserDefaults.putBoolean(UserDefaults.Keys.firstExecution, false)
            true
        } else {
            false
        }
    }
}
