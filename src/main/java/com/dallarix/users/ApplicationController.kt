/*
 * Holds the app-wide state and setup work, run from the Application subclass. onCreate starts
 * Firebase, Facebook and Crashlytics, then stores the static instance and the default
 * SharedPreferences before starting analytics and push notifications, because both of those read
 * the instance through `!!`. The user's locale is saved in preferences as a "language_country"
 * string, which is read back to build a Locale and a localized Context. Two preference flags
 * decide whether to ask the user to rate the app. The dialog opens the store and sets the "don't
 * ask" flag.
 */
package com.dallarix.users

import android.app.AlertDialog
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.net.Uri

import androidx.preference.PreferenceManager

import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dallarix.users.model.Country
import com.dallarix.users.model.Lead
import com.dallarix.users.model.Project
import com.dallarix.users.model.UserProfile
import com.dallarix.users.security.CredentialsManager
import com.dallarix.users.tracking.AnalyticsManager

import java.util.Locale

/* ApplicationController
 * Application-wide configuration manager.
 */

class ApplicationController : Application() {

    /**
     * Each section carries an Int equal to its declaration position, from 0 for HOME up to 6 for
     * OFFERS.
     */
    enum class Section(val value: Int) {
        HOME(0),
        TREATMENTS(1),
        DOCTORS(2),
        FORUM(3),
        EXPERIENCES(4),
        QUESTIONS(5),
        OFFERS(6)
    }

    /**
     * Stays null until onCreate assigns it, and every method below dereferences it with `!!`, so
     * none of them may run before onCreate.
     */
    var sharedPreferences : SharedPreferences? = null
        private set

    /**
     * Lives on the Application object, so this profile and the lead list last as long as the
     * process and are shared by every caller.
     */
    var userProfile = UserProfile()
    var userLeads = ArrayList<Lead>()

    override fun onCreate() {
        super.onCreate()

        // Their init providers run first on a device; where none ran (a host without providers)
        // both SDKs need this before their first use. Each returns at once when already done.
        FirebaseApp.initializeApp(this)
        FacebookSdk.sdkInitialize(this)

        // Crash collection is switched on only when BuildConfig.DEBUG_BUILD is false, and debug
        // builds keep the SDK's default setting.
        if (!BuildConfig.DEBUG_BUILD)
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

        // This must come before initializeAnalytics and the ServiceLocator call, since both reach
        // the controller through `instance!!` or `getInstance()!!`.
        instance = this

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        initializeAnalytics()

        ServiceLocator.getInstance().pushNotifications.setupPushNotifications()
    }

    /**
     * Parses the stored string by splitting on "_", so "es_ES" gives language "es" and country
     * "ES". It sets that locale as the JVM default and returns a Context whose configuration
     * carries it. If nothing is stored, it returns the Application itself rather than the given
     * context.
     */
    fun updateResources(context: Context?): Context? {

        val language = sharedPreferences!!.getString(STORE_LAST_LOCALE, "")!!
        if (language.isEmpty())
            return this

        val locale = Locale(language.split("_".toRegex())[0], language.split("_".toRegex())[1])
        // This changes the default for the whole process, so it affects formatting everywhere and
        // not only the returned context.
        Locale.setDefault(locale)

        val configuration = Configuration(context?.resources?.configuration)
        configuration.setLocale(locale)

        return context?.createConfigurationContext(configuration)
    }

    /**
     * Saves the country's locale as language + "_" + country, so Locale("pt", "BR") becomes
     * "pt_BR", and then applies it through updateResources. A null country writes nothing and
     * returns the Application.
     */
    fun storeLocale(context: Context, userCountry: Country?): Context? {
        if (userCountry == null)
            return this

        val editor = sharedPreferences!!.edit()
        editor.putString(STORE_LAST_LOCALE, userCountry.locale.language + "_" + userCountry.locale.country)
        // apply() writes to disk in the background, but the in-memory preferences update at once,
        // so updateResources on the next line already reads the new value.
        editor.apply()

        return updateResources(context)
    }

    /**
     * Uses the same "language_country" parsing as updateResources, without changing the default
     * locale. It returns null when nothing is stored.
     */
    fun getStoredLocale(): Locale? {

        val language = sharedPreferences!!.getString(STORE_LAST_LOCALE, "")!!
        return if (language.isNotEmpty())
            Locale(language.split("_".toRegex())[0], language.split("_".toRegex())[1])
        else
            null
    }

    /**
     * The market: URI fails with ActivityNotFoundException when no app handles it, and the web URL
     * is the fallback. FLAG_ACTIVITY_NEW_TASK is needed because startActivity runs on the
     * Application context, not on an Activity.
     */
    fun startGooglePlayActivity() {
        val appPackageName = packageName
        try {
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
            rateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(rateIntent)
        } catch (anfe: ActivityNotFoundException) {
            // No store app installed: fall back to the web version of the store
            val rateIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName"))
            rateIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(rateIntent)
        }
    }

    /**
     * Both "rate" and "don't ask again" set the flag that makes askUserToRateApp false. "Ask me
     * later" only dismisses the dialog, so the prompt stays eligible.
     */
    fun showRateAppAlert(context: Context?) {
        if (context == null)
            return

        AnalyticsManager.instance.trackJavaEvent(AnalyticsManager.Event.RATING_QUESTION_SHOWN)

        val dialog = AlertDialog.Builder(context).create()
        dialog.setTitle(resources.getString(R.string.rate_app_title))
        dialog.setMessage(getString(R.string.ask_for_app_review_text))
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.rate_app_text)) { dialogInterface, _ ->
            dialogInterface.dismiss()
            startGooglePlayActivity()
            dontAskUserToRateAppAgain()

            AnalyticsManager.instance.trackJavaEvent(AnalyticsManager.Event.USER_WANTS_TO_RATE)
        }
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.dont_ask_again_text)) { dialogInterface, _ ->
            dialogInterface.dismiss()
            dontAskUserToRateAppAgain()
        }
        dialog.setButton(AlertDialog.BUTTON_NEUTRAL, resources.getString(R.string.ask_me_later_text)) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        dialog.show()
    }

    /**
     * Returns true until dontAskUserToRateAppAgain has stored the flag, because a missing key
     * reads as false.
     */
    fun askUserToRateApp(): Boolean {
        return !sharedPreferences!!.getBoolean(STORE_DONT_ASK_RATE_APP, false)
    }

    fun dontAskUserToRateAppAgain() {
        val editor = sharedPreferences!!.edit()
        editor.putBoolean(STORE_DONT_ASK_RATE_APP, true)
        editor.apply()
    }

    /**
     * The goal flag is a separate key from the "don't ask" flag. These three methods lock on this
     * object but edit preferences through the static instance.
     */
    @Synchronized
    fun storeGoalAskRateApp() {
        val editor = instance!!.sharedPreferences!!.edit()
        editor.putBoolean(STORE_GOAL_ASK_RATE_APP, true)
        editor.apply()
    }

    @Synchronized
    fun removeGoalAskRateApp() {
        val editor = instance!!.sharedPreferences!!.edit()
        editor.putBoolean(STORE_GOAL_ASK_RATE_APP, false)
        editor.apply()
    }

    @Synchronized
    fun loadGoalAskRateApp(): Boolean {
        return instance!!.sharedPreferences!!.getBoolean(STORE_GOAL_ASK_RATE_APP, false)
    }

    /**
     * Reads the user id and the localized country name again on each call, so analytics gets
     * whatever CredentialsManager and Project hold at that moment.
     */
    fun updateTrackingConfiguration() {
        val token = CredentialsManager.getInstance().loadUserId()
        val countryNameResourceId = Project.project.country.nameResourceId
        val country = instance!!.resources.getString(countryNameResourceId)
        AnalyticsManager.instance.updateMinimumParameters(token, country)
    }

    /**
     * Uses the same inputs as updateTrackingConfiguration but calls initTracking, and it runs once
     * from onCreate.
     */
    private fun initializeAnalytics() {
        val token = CredentialsManager.getInstance().loadUserId()
        val nameResourceId = Project.project.country.nameResourceId
        val country = instance!!.resources.getString(nameResourceId)
        AnalyticsManager.instance.initTracking(instance!!, country, token)
    }

    companion object {
        private var instance : ApplicationController? = null

        /**
         * Returns null until onCreate has run.
         */
        @Synchronized fun getInstance(): ApplicationController? {
            return instance
        }

        const val FIREBASE_DYNAMIC_LINKS_DOMAIN = "uu5ew.app.goo.gl"

        /**
         * These are key names inside the default SharedPreferences.
         */
        const val STORE_LAST_LOCALE = "lastLocale"
        const val STORE_DONT_ASK_RATE_APP = "dontAskRateApp"
        const val STORE_DONT_ASK_REVIEW_NEW_PRIVACY = "dontAskNewPrivacy"
        const val STORE_GOAL_ASK_RATE_APP = "goalAskRateApp"
        const val API_VERSION = "1.01"
    }
}
