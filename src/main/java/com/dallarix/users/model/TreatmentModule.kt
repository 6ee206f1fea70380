/*
 * JSON:API resource for a treatment module, holding a services count, the related services and
 * attributes, all nullable until filled in.
 */
package com.dallarix.users.model

class TreatmentModule : JsonApiObject() {
    var meta: TreatmentModuleMeta? = null
    var relationships: TreatmentModuleRelationships? = null
    var attributes: TreatmentModuleAttributes? = null
}
