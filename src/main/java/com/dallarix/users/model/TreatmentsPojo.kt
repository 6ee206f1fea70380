/*
 * Top-level treatments response, with treatment modules in data and treatment resources in
 * included.
 */
package com.dallarix.users.model

class TreatmentsPojo {
    var included: ArrayList<TreatmentPojo>? = null
    var data: ArrayList<TreatmentModule>? = null
}
