/*
 * Answer relationships holding at most one attachment, which is null when none is set.
 */
package com.dallarix.users.model

class LeadAnswerRelationships {
    var attachment: Attachment? = null
}
