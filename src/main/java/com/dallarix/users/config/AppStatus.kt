package com.dallarix.users.config

object AppStatus {
    /**
     * Only the first call after install returns true. It stores the flag right away, so every
     * later call, even in the same process, returns false.
     */
    fun isFirstExecution(): Boolean {
        return if (!UserDefaults.contains("firstExecution")) {
            UserDefaults.putBoolean("firstExecution", false)
            true
        } else {
            false
        }
    }
}
