package com.dallarix.users.model

/**
 * One autocomplete suggestion. The register screens start from an empty Population, so an unset
 * id means that no population has been picked yet.
 */
class Population {
    /**
     * Sent back as populationId when registering.
     */
    var id: String? = null
    var name: String? = null
}
