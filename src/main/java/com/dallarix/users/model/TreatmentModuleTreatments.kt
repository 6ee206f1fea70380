/*
 * Holds the list of resource objects for a treatment module's services relationship; the list is
 * null when absent.
 */
package com.dallarix.users.model

class TreatmentModuleTreatments {
    var data: ArrayList<JsonApiObject>? = null
}
