package com.dallarix.users.model

/** JSON API object describing an appointment. */
class AppointmentData : JsonApiObject() {

    /**
     * Stays null when the response carries no appointment attributes.
     */
    var attributes: AppointmentAttributes? = null

}
