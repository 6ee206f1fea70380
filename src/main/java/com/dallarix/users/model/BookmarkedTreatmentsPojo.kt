package com.dallarix.users.model

/**
 * POJO class representing a list of [BookmarkedTreatment]
 */
class BookmarkedTreatmentsPojo {

    /** List of [BookmarkedTreatment] in the response.*/
    var data: ArrayList<BookmarkedTreatment>? = null
}
