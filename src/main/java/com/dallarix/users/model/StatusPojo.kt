/*
 * Wraps a Status under data, which starts as null.
 */
package com.dallarix.users.model

class StatusPojo {
    var data: Status? = null
}
