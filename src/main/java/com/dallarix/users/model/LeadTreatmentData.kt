/*
 * Treatment resource extending JsonApiObject whose attributes reuse TreatmentAttributes.
 */
package com.dallarix.users.model

class LeadTreatmentData : JsonApiObject() {
    var attributes: TreatmentAttributes? = null
}
