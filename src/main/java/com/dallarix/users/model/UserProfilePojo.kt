/*
 * Top-level user profile response, whose profile is null when data is absent.
 */
package com.dallarix.users.model

class UserProfilePojo {

    var data: UserProfileData? = null
}
