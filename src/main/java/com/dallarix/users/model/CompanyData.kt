package com.dallarix.users.model

/** JSON API object describing a Company. */
class CompanyData : JsonApiObject() {

    /**
     * Both stay null when the response omits attributes or meta.
     */
    var attributes: CompanyAttributes? = null
    var meta: CompanyMeta? = null
}
