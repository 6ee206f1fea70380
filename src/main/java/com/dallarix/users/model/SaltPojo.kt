/*
 * Mutable wrapper for a Salt that stays null until data is set.
 */
package com.dallarix.users.model

class SaltPojo {
    var data: Salt? = null
}
