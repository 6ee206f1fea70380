/*
 * Mutable treatment metadata, where the count defaults to 0 and publicUrl to null.
 */
package com.dallarix.users.model

class TreatmentMeta {
    var experiencesCount = 0
    var publicUrl: String? = null
}
