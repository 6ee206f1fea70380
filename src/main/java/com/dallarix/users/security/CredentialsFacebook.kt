package com.dallarix.users.security

class CredentialsFacebook(var user: String?, var accessToken: String?) {

    /**
     * Overriding equals to compare two CredentialsFacebook objects
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CredentialsFacebook) {
            return false
        }
        // Both user and access token must match. A null field matches only another null field.
        return this.safeEquals(user, other.user) && this.safeEquals(accessToken, other.accessToken)
    }

    /**
     * Returns true if a and b are equal, taking into account that a and/or b might be null.
     *
     * @param a first Object to compare.
     * @param b second Object to compare.
     * @return true if a is the same as b, false otherwise.
     */
    private fun safeEquals(a: Any?, b: Any?): Boolean {
        // Two nulls count as equal. A null against any value is false; otherwise the values' own
        // equals decides.
        return if (a == null && b == null) true else if (a == null || b == null) false else a == b
    }
}
