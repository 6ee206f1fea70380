/*
 * Single mutable integer status, defaulting to 0 when never assigned.
 */
package com.dallarix.users.model

class Status {
    var status = 0
}
