package com.dallarix.users.security

class Credentials(var user: String?, var password: String?) {

    /**
     * Overriding equals to compare two Credentials objects
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Credentials) {
            return false
        }
        // Two Credentials are equal only when both user and password match under the null-tolerant
        // rule below.
        return this.safeEquals(user, other.user) && this.safeEquals(password, other.password)
    }

    /**
     * Returns true if a and b are equal, taking into account that a and/or b might be null.
     *
     * @param a first Object to compare.
     * @param b second Object to compare.
     * @return true if a is the same as b, false otherwise.
     */
    private fun safeEquals(a: Any?, b: Any?): Boolean {
        // Two nulls count as equal and a single null never does. For example, (null, null) gives
        // true and (null, "x") gives false.
        return if (a == null && b == null) true else if (a == null || b == null) false else a == b
    }
}
