/*
 * Holds the form view references, the chosen population and the constants shared by register
 * activities that extend this class; it adds no behavior, so subclasses must assign these views
 * before using them.
 */
package com.dallarix.users.activities

import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.dallarix.users.DelayAutoCompleteTextView
import com.dallarix.users.adapters.PopulationAutoCompleteAdapter
import com.dallarix.users.model.Population

/**
 * Abstract Activity for register.
 */
abstract class RegisterAbstractActivity : AbstractActivity() {

    protected var nicknameView: EditText? = null
    protected var registerLayout: LinearLayout? = null
    protected var receiveInfoTextView: TextView? = null
    protected var acceptLegalCheckbox: CheckBox? = null

    // Customized population field
    protected var populationAutoCompleteAdapter: PopulationAutoCompleteAdapter? = null
    /**
     * Starts as a fresh Population instead of null, so subclasses can read it before any
     * autocomplete choice is made.
     */
    protected var populationSelected: Population = Population()

    protected var populationView: DelayAutoCompleteTextView? = null
    protected var populationProgressView: ProgressBar? = null

    /**
     * Gender.
     * Values are 1 - Male, 2 - Female, 3 - Unknown.
     */
    enum class Gender(val value: Int) {
        /**
         * Use value rather than ordinal: FEMALE.value is 2, but its ordinal is 1.
         */
        MALE(1), FEMALE(2), UNKNOWN(3)
    }

    companion object {
        // URL path
        const val URL_PATH: String = "profile/register"

        // Error codes
        const val ERROR_CONFLICT_EMAIL: String = "16909072"
        /**
         * These codes are Strings, so compare them as text, not as Ints.
         */
        const val ERROR_CONFLICT_NICKNAME: String = "16909073"

        // Population constants
        const val POPULATION_THRESHOLD: Int = 3
    }
}
