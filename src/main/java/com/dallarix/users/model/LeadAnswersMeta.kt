/*
 * Holds the total number of answers still unread by the user, zero by default.
 */
package com.dallarix.users.model

class LeadAnswersMeta {
    var totalPendingToReadByUser : Int = 0
}
