package com.dallarix.users.model

/**
 * JSON API object for a bookmarked treatment, reusing TreatmentAttributes.
 */
class BookmarkedTreatment : JsonApiObject() {

    /**
     * Attributes of a [BookmarkedTreatment].
     */
    var attributes: TreatmentAttributes? = null

    /**
     * Meta object of a [BookmarkedTreatment].
     */
    var meta: BookmarkedTreatmentMeta? = null
}
