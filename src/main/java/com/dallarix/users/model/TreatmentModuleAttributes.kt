package com.dallarix.users.model

class TreatmentModuleAttributes {
    var name: String? = null

    /**
     * A path, appended to the stored API base URL.
     */
    var imageUrl: String? = null
}
