package com.dallarix.users.model

/**
 * The signed-in user's profile (data.userData of GET /apie/users/v1/me). Built empty by
 * ApplicationController, so every field has a default until the profile has been fetched.
 */
class UserProfile {
    var realName: String? = null
    var publicName: String? = null

    /**
     * A path, appended to the stored API base URL when the avatar is loaded.
     */
    var avatarUrl: String? = null

    /**
     * Formatted "EEE, dd MMM yyyy HH:mm:ss Z" (English), as Utils.getAccountCreationNaturalTime
     * parses it.
     */
    var creationDate: String? = null

    /**
     * A missing value reads as false, so the crown stays hidden.
     */
    var outstanding: Boolean = false
}
