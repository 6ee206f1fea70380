/*
 * Meta block of a treatment module; servicesCount is 0 when the JSON omits it.
 */
package com.dallarix.users.model

class TreatmentModuleMeta {
    var servicesCount: Int = 0
}
