/*
 * Lead resource extending JsonApiObject; attributes, relationships and meta stay null until
 * assigned, so callers must null-check.
 */
package com.dallarix.users.model

class Lead : JsonApiObject() {
    var attributes: LeadAttributes? = null
    var relationships: LeadRelationships? = null
    var meta: LeadMeta? = null
}
