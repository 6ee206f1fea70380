/*
 * Holds the answer summary meta for a lead's answer relationship, null until assigned.
 */
package com.dallarix.users.model

class LeadAnswerRelationship {
    var meta: LeadAnswerRelationshipMeta? = null
}
