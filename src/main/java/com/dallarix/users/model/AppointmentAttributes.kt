package com.dallarix.users.model

/** attributes for an appointment object. */
class AppointmentAttributes {

    /** appointment end time. */
    var endsAt: String? = null

    /** appointment start time. */
    var startsAt: String? = null
}
