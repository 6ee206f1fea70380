/*
 * One answer on a lead; its attributes and relationships stay null until assigned.
 */
package com.dallarix.users.model

class LeadAnswer : JsonApiObject() {
    var attributes: LeadAnswerAttributes? = null
    var relationships: LeadAnswerRelationships? = null
}
