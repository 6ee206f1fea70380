/*
 * Links a lead to its answer summary, appointment, company, offer and service; service is typed
 * LeadTreatment, and each may be null.
 */
package com.dallarix.users.model

class LeadRelationships {
    var answer: LeadAnswerRelationship? = null
    var appointment: Appointment? = null
    var company: Company? = null
    var offer: Offer? = null
    var service: LeadTreatment? = null
}
