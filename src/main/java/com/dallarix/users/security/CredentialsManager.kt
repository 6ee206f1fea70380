package com.dallarix.users.security

import com.dallarix.users.ApplicationController

/**
 * This class handles the user credentials storage in local storage and the sessionToken.
 */
class CredentialsManager {

    /**
     * Check if there is a login session in local storage.
     *
     * @return True if a session is stored, false otherwise.
     */
    @Synchronized
    fun isSessionStored(): Boolean {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        // Obtenemos el valor guardado de la sesión.
        // Si no hay una sesión guardada, devolverá "".
        val sharedPrefsSessionToken = sharedPreferences?.getString(STORE_SESSION_TOKEN, "")
        // A missing key yields the "" default, so a missing token and an empty one both mean no
        // session.
        return sharedPrefsSessionToken!!.isNotEmpty()
    }

    /**
     * Call from where controlling whether the user credentials
     * are credentials or are case of Facebook authenticate user
     */
    fun isUserLoggedFromRequest():Boolean{
        // Unlike its neighbours this method is not synchronized. It reads the Facebook keys again
        // in a separate synchronized call.
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val username = sharedPreferences?.getString(STORE_USERNAME, "")
        val password = sharedPreferences?.getString(STORE_PASSWORD, "")
        // A stored username with no stored password and no Facebook credentials
        return (username?.isNotEmpty() == true && password?.isEmpty() == true && !areFacebookCredentialsStored())
    }

    /**
     * Check if there are user credentials in local storage, either with a password or with a Facebook access token.
     *
     * @return True if credentials are stored, false otherwise.
     */
    @Synchronized
    fun areCredentialsStored(): Boolean {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val username = sharedPreferences?.getString(STORE_USERNAME, "")
        val password = sharedPreferences?.getString(STORE_PASSWORD, "")
        val accessToken = sharedPreferences?.getString(STORE_FACEBOOK_ACCESS_TOKEN, "")
        // Either secret is enough alongside the username. For example, username "a", password ""
        // and token "t" gives true. Username "" gives false whatever else is stored.
        return username?.isNotEmpty() == true && (password?.isNotEmpty() == true || accessToken?.isNotEmpty() == true)

    }

    /**
     * True only when both username and Facebook access token are non-empty. A stored password is
     * not consulted.
     */
    @Synchronized
    fun areFacebookCredentialsStored(): Boolean{
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val username = sharedPreferences?.getString(STORE_USERNAME, "")
        val accessToken = sharedPreferences?.getString(STORE_FACEBOOK_ACCESS_TOKEN, "")
        return username?.isNotEmpty() == true && accessToken?.isNotEmpty() == true
    }

    /**
     * Get the stored credentials in local storage.
     *
     * @return The stored credentials.
     */
    @Synchronized
    fun loadCredentials(): Credentials {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val username = sharedPreferences?.getString(STORE_USERNAME, "")
        val password = sharedPreferences?.getString(STORE_PASSWORD, "")
        // Keys that were never written come back as "", not null.
        return Credentials(username, password)
    }

    /**
     * Permanently store session in the local storage.
     *
     * @param credentials The credentials to be stored.
     */
    @Synchronized
    fun storeCredentials(credentials: Credentials) {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val editor = sharedPreferences?.edit()
        // The username key is shared with the Facebook credentials, so this replaces either kind.
        // The access token is left as it is.
        editor?.putString(STORE_USERNAME, credentials.user)
        editor?.putString(STORE_PASSWORD, credentials.password)
        // apply() updates the in-memory values at once and writes to disk in the background, with
        // both keys in one edit.
        editor?.apply()
    }

    /**
     * Here the user obtained according Facebook account and the accessToken
     */
    @Synchronized
    fun loadFacebookCredentials(): CredentialsFacebook {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val username = sharedPreferences?.getString(STORE_USERNAME, "")
        val accessToken = sharedPreferences?.getString(STORE_FACEBOOK_ACCESS_TOKEN, "")
        return CredentialsFacebook(username, accessToken)
    }

    /**
     * Permanently store session in the local storage related with Facebook.
     *
     * @param credentials the credentials to be stored.
     */
    @Synchronized
    fun storeFacebookCredentials(credentials: CredentialsFacebook) {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val editor = sharedPreferences?.edit()
        // This overwrites the same username key used by password credentials. Any stored password
        // stays.
        editor?.putString(STORE_USERNAME, credentials.user)
        editor?.putString(STORE_FACEBOOK_ACCESS_TOKEN, credentials.accessToken)
        editor?.apply()
    }

    /**
     * Store a new password associated to the stored username.
     *
     * @param password The new password associated to the stored username.
     */
    @Synchronized
    fun storeNewPassword(password: String?) {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val editor = sharedPreferences?.edit()
        editor?.putString(STORE_PASSWORD, password)
        editor?.apply()
    }

    /**
     * Removes credentials from the local storage.
     */
    @Synchronized
    fun removeCredentials() {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val editor = sharedPreferences?.edit()
        // Keys are blanked to "" rather than removed. Every reader here treats "" as absent. The
        // session token and user id are not touched.
        editor?.putString(STORE_USERNAME, "")
        editor?.putString(STORE_PASSWORD, "")
        editor?.putString(STORE_FACEBOOK_ACCESS_TOKEN, "")
        editor?.apply()
    }

    /**
     * Stores the session token in the local storage.
     *
     * @param sessionToken The session token to be stored.
     */
    @Synchronized
    fun storeSessionToken(sessionToken: String?) {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val editor = sharedPreferences?.edit()
        editor?.putString(STORE_SESSION_TOKEN, sessionToken)
        editor?.apply()
    }

    /**
     * Removes the session token from the local storage.
     */
    @Synchronized
    fun removeSessionToken() {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val editor = sharedPreferences?.edit()
        // Blanking to "" makes isSessionStored() return false.
        editor?.putString(STORE_SESSION_TOKEN, "")
        editor?.apply()
    }

    /**
     * Loads the sessionToken from the local storage.
     *
     * @return sessionToken
     */
    @Synchronized
    fun loadSessionToken(): String {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        return sharedPreferences?.getString(STORE_SESSION_TOKEN, "").toString()
    }

    /**
     * Stores the user id in the local storage.
     *
     * @param userId The user id to be stored.
     */
    @Synchronized
    fun storeUserId(userId: String?) {
        // A null or empty id is ignored, so any previously stored id is kept.
        if (userId != null && userId.isNotEmpty()) {
            val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
            val editor = sharedPreferences?.edit()
            editor?.putString(STORE_USER_ID, userId)
            editor?.apply()
        }
    }

    /**
     * Removes the user id from local storage.
     */
    @Synchronized
    fun removeUserId() {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        val editor = sharedPreferences?.edit()
        editor?.putString(STORE_USER_ID, "")
        editor?.apply()
    }

    /**
     * Loads the user id from the local storage.
     *
     * @return userId
     */
    @Synchronized
    fun loadUserId(): String {
        val sharedPreferences = ApplicationController.getInstance()!!.sharedPreferences
        // If nothing was stored, this returns the "" default.
        return sharedPreferences?.getString(STORE_USER_ID, "").toString()
    }

    /**
     * Every method above locks on this single instance, so all callers going through getInstance()
     * share one lock.
     */
    companion object {
        private var mInstance: CredentialsManager? = null

        private const val STORE_USERNAME = "username" // Key to store the username in the local storage
        private const val STORE_PASSWORD = "password" // Key to store the password in the local storage
        /**
         * Not private, so code outside this class can use the same preference key.
         */
        val STORE_SESSION_TOKEN = "sessionToken" // Key to store the sessionToken in the local storage
        private const val STORE_FACEBOOK_ACCESS_TOKEN = "accessToken"
        private const val STORE_USER_ID = "userId" // Key to store the id in the local storage

        /**
         * Gets the CredentialsManager instance.
         *
         * @return the CredentialsManager instance.
         */
        @Synchronized
        fun getInstance(): CredentialsManager {
            // Creation is lazy. @Synchronized on getInstance keeps two threads from each creating
            // an instance.
            if (mInstance == null) {
                mInstance = CredentialsManager()
            }
            return mInstance!!
        }
    }
}
