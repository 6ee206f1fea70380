/*
 * Holds the total number of leads pending to read, zero by default.
 */
package com.dallarix.users.model

class LeadsMeta {
    var totalPendingToRead: Int = 0
}
