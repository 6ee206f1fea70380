package com.dallarix.users.model

/** POJO class wrapping a single appointment. */
class Appointment {

    /** appointment data. */
    var data: AppointmentData? = null
}
