/*
 * Holds a parsed populations list together with its numeric response status.
 */
package com.dallarix.users.model

import java.util.ArrayList

class PopulationsData {
    var populations: ArrayList<Population>? = null

    var status: Int = 0
}
