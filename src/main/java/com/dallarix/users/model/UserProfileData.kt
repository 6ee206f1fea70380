package com.dallarix.users.model

class UserProfileData {
    /**
     * Null when the response carries no userData object; the cached profile is then kept.
     */
    var userData: UserProfile? = null
}
