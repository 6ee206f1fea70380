/*
 * Relationships block of a treatment module, holding its services link, or null when it is absent.
 */
package com.dallarix.users.model

class TreatmentModuleRelationships {
    var services: TreatmentModuleTreatments? = null
}
