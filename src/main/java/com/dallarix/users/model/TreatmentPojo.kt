/*
 * JSON:API resource for a single treatment, holding meta and attributes, both nullable.
 */
package com.dallarix.users.model

class TreatmentPojo : JsonApiObject() {
    var meta: TreatmentMeta? = null
    var attributes: TreatmentAttributes? = null
}
