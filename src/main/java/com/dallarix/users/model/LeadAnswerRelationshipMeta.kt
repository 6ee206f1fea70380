/*
 * Latest answer date plus unread and total answer counts for a lead; the counts start at zero.
 */
package com.dallarix.users.model

class LeadAnswerRelationshipMeta {
    var lastAnswerDate: String? = null
    var pendingToReadByUser: Int = 0
    var total: Int = 0
}
