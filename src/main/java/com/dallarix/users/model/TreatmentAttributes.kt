package com.dallarix.users.model

/**
 * Shared by treatments, bookmarked treatments and a lead's service; only the name is read.
 */
class TreatmentAttributes {
    var name: String? = null
}
