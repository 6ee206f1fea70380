/*
 * Wraps the populations payload under a single nullable data field.
 */
package com.dallarix.users.model

class PopulationsPojo {
    var data: PopulationsData? = null
}
