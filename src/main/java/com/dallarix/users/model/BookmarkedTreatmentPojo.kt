package com.dallarix.users.model

/**
 * POJO class wrapping a single [BookmarkedTreatment].
 */
class BookmarkedTreatmentPojo {

    /** details about a single [BookmarkedTreatment]. */
    var data: BookmarkedTreatment? = null
}
