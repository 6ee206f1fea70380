/*
 * A process-wide singleton that sends screen views and named events to FlurryTracking,
 * AppsFlyerTracking and GoogleAnalyticsTracking. initTracking must run first, because it stores
 * the application context, country and user that later calls read; until then screenViewed,
 * trackEvent and updateUninstallsTracking return without sending anything. Each typed helper
 * starts from a fresh Country and User map from minimumTrackParameters, adds its own keys, and
 * passes it to trackEvent with an Event whose label and revenue are forwarded. In debug builds
 * nothing is sent and the same data is written to the log instead.
 */
package com.dallarix.users.tracking

import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import com.dallarix.users.BuildConfig
import com.dallarix.users.config.AppConfig

/**
 * The private constructor and the lazy companion property mean callers share one object reached
 * through instance.
 */
class AnalyticsManager private constructor() {

    companion object {
        @JvmStatic
        val instance: AnalyticsManager by lazy { AnalyticsManager() }
    }

    // Init tracking data
    private lateinit var applicationContext: Context
    /**
     * Set by initTracking and updateMinimumParameters and copied into the Country key of every
     * parameter map built after that.
     */
    private var eventCountry: String = ""
    /**
     * Copied into the User key of every parameter map and passed to Flurry when sessions start or
     * end.
     */
    private var eventUser: String = ""

    // Init Tracking
    fun initTracking(application: Application, countryName: String, userId: String) {
        // The application context is kept rather than an activity, and whether this property has
        // been set is the initialization check used by the tracking methods.
        this.applicationContext = application.applicationContext
        this.eventCountry = countryName
        this.eventUser = userId

        // Flurry receives the context and user id, while AppsFlyer receives the Application
        // itself.
        FlurryTracking.startTracking(applicationContext, this.eventUser)
        AppsFlyerTracking.startTracking(application)
    }

    /**
     * Only maps built after this call carry the new values; of the three trackers, only Flurry is
     * told the new user id.
     */
    fun updateMinimumParameters(userId: String, countryName: String) {
        eventUser = userId
        eventCountry = countryName

        FlurryTracking.updateUserId(userId)
    }

    /**
     * Uses whatever eventUser holds at the moment of the call, so the user id should be set before
     * sessions start.
     */
    fun startSession(activityContext: Context) {
        FlurryTracking.startSession(activityContext, eventUser)
    }

    fun endSession(activityContext: Context) {
        FlurryTracking.endSession(activityContext, eventUser)
    }

    /**
     * A token that arrives before initTracking is dropped, not kept for later.
     */
    fun updateUninstallsTracking(token: String) {
        // Tracking is not initialized yet
        if (!::applicationContext.isInitialized) {
            return
        }

        AppsFlyerTracking.updateUninstallTrackingToken(applicationContext, token)
    }

    /**
     * revenue defaults to 0.0 and no screen overrides it, so AppsFlyer always receives 0.0 for
     * screen views.
     */
    enum class Screen(val label: String, val revenue: Double = 0.0) {
        STARTUP("Startup"),
        LOGIN("Login"),
        ONBOARDING("Onboarding"),
        REGISTER("Register"),
        REGISTER_FACEBOOK("Register Facebook"),
        PASSWORD_RECOVER("Password Recover"),
        PASSWORD_CHANGE("Password Change"),
        VALIDATE_EMAIL("Validate Email"),
        TREATMENTS("Treatments"),
        FAVORITE_TREATMENTS("Favorite Treatments"),
        COUNTRY_CHANGE("Country Change"),
        MAINTENANCE("Service Maintenance Error"),
        LEAD_USER_LOST_SESSION("Lead User Lost Session"),
        LEADS_INBOX("Inbox"),
        LEAD("Lead"),
        HELP_LEAD("Help"),
        OUTSTANDING("Outstanding User")
    }

    /**
     * Silently ignored before initTracking.
     */
    fun screenViewed(screen: Screen) {
        if (!::applicationContext.isInitialized) {
            return
        }

        // In release builds Google Analytics gets the label and context, Flurry the label and
        // parameters, and AppsFlyer the label, revenue, parameters and context;
        // minimumTrackParameters is called separately for each, so every tracker gets its own map.
        if (!BuildConfig.DEBUG_BUILD) {
            GoogleAnalyticsTracking.trackScreenViewed(screen.label, applicationContext)
            FlurryTracking.trackScreenViewed(screen.label, minimumTrackParameters())
            AppsFlyerTracking.trackScreenViewed(screen.label, screen.revenue, minimumTrackParameters(), applicationContext)
        } else {
            Log.i(AppConfig.appTag, "(track) Screen: ${screen.label} Viewed - Parameters: ${minimumTrackParameters()}")
        }
    }

    /**
     * revenue is forwarded to AppsFlyer with every event; entries without a second argument send
     * 0.0, so REQUEST sends 0.0 while REQUEST_GOAL sends 3.0.
     */
    enum class Event(val label: String, val revenue: Double = 0.0) {
        REGISTER("Register", 1.5),
        LOGIN("Login", 1.0),
        INVITED("Access Invited", 1.0),
        REQUEST("Request"),
        REQUEST_GOAL("Request Goal", 3.0),
        OFFER("Offer"),
        OFFER_GOAL("Offer Goal", 3.0),
        EXPERIENCE_CREATED("Experience Created", 2.0),
        EXPERIENCE_UPDATED("Experience Updated", 2.0),
        EXPERIENCE_COMMENTED("Experience Commented"),
        EXPERIENCE_LIKED("Experience Liked"),
        FORUM_NEW_THREAD("Forum New Thread"),
        FORUM_NEW_COMMENT("Forum New Comment"),
        NEW_QUESTION("New Question"),
        ARTICLE_COMMENTED("Article Commented"),
        RATING_QUESTION_SHOWN("Rating Question Shown"),
        USER_WANTS_TO_RATE("User Wants To Rate"),
        COMPANY_CALL("Company Call", 3.0),
        ADD_TREATMENT_BOOKMARK("Add Treatment Bookmark"),
        REMOVE_TREATMENT_BOOKMARK("Remove Treatment Bookmark"),
        NEW_PUSH_NOTIFICATION_SHOWN("New Push Notification Shown"),
        LAUNCHED_FROM_PUSH_NOTIFICATION("Launched From Push Notification"),
        CALL_COMPANY_FROM_CONVERSATION("Call Company From Conversation", 3.0),
        REPLY_CONVERSATION("Reply Conversation"),
        VIEW_COMPANY_FROM_CONVERSATION("View Company From Conversation"),
        VIEW_OFFER_FROM_CONVERSATION("View Offer From Conversation"),
        LAUNCHED_FROM_DEEP_LINK("Launched From Deep Link"),
        WEB_ERROR("Web Error"),
        USER_WANTS_TO_SHARE_URL("User Wants To Share Url"),
        LEAD_USER_ACCESSED_AS_INVITED("Lead User Accessed As Invited"),
        LEAD_USER_WANTS_TO_RESET_PASSWORD("Lead User Wants To Reset Password"),
        USER_CHANGED_PASSWORD("User Changed Password"),
        REQUEST_GOAL_NEW_USER("Request Goal New User"),
        MAIN_MENU_ITEM_SELECTED("Main Menu Item Selected"),
        COMMUNITY_ITEM_SELECTED("Community Item Selected"),
        AUTOLOGIN_ERROR("Autologin Error"),
        FACEBOOK_LOGIN("Facebook Login"),
        FACEBOOK_REGISTER("Facebook Register"),
        FACEBOOK_SESSION_RENEWAL_SHOWN("Facebook Session Renewal Shown"),
        FACEBOOK_SESSION_RENEWED("Facebook Session Renewed"),
        FACEBOOK_SESSION_CANCELED("Facebook Session Canceled"),
        AUTOLOGIN("Autologin"),
        DALLARIX_AWARDS("User Wants to See Dallarix Awards"),
        PUSH_NOTIFICATIONS_RECEPTION("Push Notifications Reception");

        /**
         * These grouping checks are the guards that decide which events
         * trackWebviewExperienceEvent and trackWebviewEvent accept.
         */
        fun isWebviewExperience(): Boolean {
            return this == EXPERIENCE_CREATED || this == EXPERIENCE_UPDATED || this == EXPERIENCE_COMMENTED || this == EXPERIENCE_LIKED
        }

        fun isWebviewForum(): Boolean {
            return this == FORUM_NEW_COMMENT || this == FORUM_NEW_THREAD
        }

        fun isWebviewArticle(): Boolean {
            return this == ARTICLE_COMMENTED
        }

        fun isWebviewQuestion(): Boolean {
            return this == NEW_QUESTION
        }
    }

    /**
     * The default map is built when the call happens, so it reflects the current country and user;
     * callers passing their own map should include those keys themselves if they want them.
     */
    fun trackEvent(event: Event, parameters: HashMap<String, String> = minimumTrackParameters()) {
        if (!::applicationContext.isInitialized) {
            return
        }

        if (!BuildConfig.DEBUG_BUILD) {
            FlurryTracking.trackEvent(event.label, parameters)
            AppsFlyerTracking.trackEvent(event.label, event.revenue, parameters, applicationContext)
        } else {
            Log.i(AppConfig.appTag, "(track) Event: ${event.label} - Revenue: ${event.revenue} - Parameters: $parameters")
        }
    }

    /**
     * Java callers cannot use Kotlin default arguments here, so this wrapper supplies the minimum
     * map explicitly.
     */
    fun trackJavaEvent(event: Event) = trackEvent(event, minimumTrackParameters())

    // IDENTIFICATION EVENTS
    enum class IdentificationType(val label: String) {
        DEFAULT("Default"),
        FACEBOOK("Facebook")
    }

    enum class IdentificationContext(val label: String) {
        STARTUP("Startup"),
        USER_MENU("User Menu"),
        INTERACTION("Interaction"),
        PASSWORD_CHANGE("Password Change"),
        REQUEST("Request");


        companion object {
            /**
             * Linear scan with an exact, case-sensitive match on label: "Startup" returns STARTUP,
             * while "startup" or an unknown name returns null.
             */
            fun getValue(contextName: String): IdentificationContext? = IdentificationContext.values().firstOrNull { it.label == contextName }
        }
    }

    fun trackRegisterEvent(registerType: IdentificationType, registerContextName: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Type"] = registerType.label
        // An unmatched context name still stores the Context key, with an empty value.
        trackParameters["Context"] = IdentificationContext.getValue(registerContextName)?.label ?: ""

        // REGISTER carries revenue 1.5.
        trackEvent(Event.REGISTER, trackParameters)
    }

    /**
     * Same parameter shape as trackRegisterEvent, sent as LOGIN with revenue 1.0.
     */
    fun trackLoginEvent(loginType: IdentificationType, loginContextName: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Type"] = loginType.label
        trackParameters["Context"] = IdentificationContext.getValue(loginContextName)?.label ?: ""

        trackEvent(Event.LOGIN, trackParameters)
    }

    /**
     * Only the Type key is added; there is no context for automatic login.
     */
    fun trackAutologin(loginType: IdentificationType) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Type"] = loginType.label

        trackEvent(Event.AUTOLOGIN, trackParameters)
    }

    fun trackAutoLoginError(errorCode: String, errorDescription: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Error Code"] = errorCode
        trackParameters["Description"] = errorDescription

        trackEvent(Event.AUTOLOGIN_ERROR, trackParameters)
    }

    // EXPERIENCES EVENTS
    fun trackWebviewExperienceEvent(experienceEvent: Event, treatmentUrl: String) {
        // Any event outside the four experience events is dropped without logging.
        if (!experienceEvent.isWebviewExperience()) {
            return
        }

        // The treatment name is the last path segment, so a path of /treatments/implants yields
        // "implants"; a URL with no path segment yields an empty name.
        val treatmentUri = Uri.parse(treatmentUrl)
        val treatmentName = treatmentUri?.lastPathSegment ?: ""

        val trackParameters = minimumTrackParameters()
        trackParameters["Treatment"] = treatmentName

        trackEvent(experienceEvent, trackParameters)
    }

    /**
     * Overload for callers that already know the treatment name and also have a stage to report.
     */
    fun trackWebviewExperienceEvent(experienceEvent: Event, treatmentName: String, stage: String) {
        if (!experienceEvent.isWebviewExperience()) {
            return
        }

        val trackParameters = minimumTrackParameters()
        trackParameters["Treatment"] = treatmentName
        trackParameters["Stage"] = stage

        trackEvent(experienceEvent, trackParameters)
    }

    // REQUEST EVENTS
    enum class RequestContext(val label: String) {
        COMPANY_LIST("Company List"),
        COMPANY_CARD("Company Card")
    }

    fun trackRequest(requestContext: RequestContext, isUserIdentified: Boolean) {
        // Session is the enum at the end of this class; both labels go into the Session key.
        val session = if (isUserIdentified) Session.LOGGED_IN else Session.NOT_LOGGED_IN
        val trackParameters = minimumTrackParameters()
        trackParameters["Session"] = session.label
        trackParameters["Context"] = requestContext.label

        trackEvent(Event.REQUEST, trackParameters)
    }

    fun trackRequestGoal(isUserIdentified: Boolean) {
        val session = if (isUserIdentified) Session.LOGGED_IN else Session.NOT_LOGGED_IN
        val trackParameters = minimumTrackParameters()
        trackParameters["Session"] = session.label

        trackEvent(Event.REQUEST_GOAL, trackParameters)
    }

    /**
     * isGoal chooses OFFER_GOAL, with revenue 3.0, over OFFER, with 0.0.
     */
    fun trackOffer(isUserIdentified: Boolean, isGoal: Boolean) {
        val session = if (isUserIdentified) Session.LOGGED_IN else Session.NOT_LOGGED_IN
        val trackParameters = minimumTrackParameters()
        trackParameters["Session"] = session.label

        trackEvent(if (isGoal) Event.OFFER_GOAL else Event.OFFER, trackParameters)
    }

    // WEBVIEW EVENTS
    fun trackWebviewEvent(webviewEvent: Event, treatmentName: String) {
        // Accepts forum, article and question events only; experience events are rejected here and
        // belong to trackWebviewExperienceEvent.
        if (!webviewEvent.isWebviewForum() && !webviewEvent.isWebviewArticle() && !webviewEvent.isWebviewQuestion()) {
            return
        }

        val trackParameters = minimumTrackParameters()
        trackParameters["Treatment"] = treatmentName

        trackEvent(webviewEvent, trackParameters)
    }

    /**
     * Url and Description are passed through unchanged as strings.
     */
    fun trackWebviewError(webViewUrl: String, errorDescription: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Url"] = webViewUrl
        trackParameters["Description"] = errorDescription

        trackEvent(Event.WEB_ERROR, trackParameters)
    }

    // PUSH NOTIFICATION EVENTS
    fun trackNewPushNotificationReceived(notificationType: String, correlationId: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["PushType"] = notificationType
        trackParameters["CorrelationId"] = correlationId

        trackEvent(Event.NEW_PUSH_NOTIFICATION_SHOWN, trackParameters)
    }

    /**
     * Same keys as the received-notification method, under a different event.
     */
    fun trackLaunchedFromPushNotification(notificationType: String, correlationId: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["PushType"] = notificationType
        trackParameters["CorrelationId"] = correlationId

        trackEvent(Event.LAUNCHED_FROM_PUSH_NOTIFICATION, trackParameters)
    }

    enum class PushNotificationStatus(val label: String) {
        ENABLED("Enabled"),
        DISABLED("Disabled")
    }

    /**
     * The boolean becomes an Enabled or Disabled label in the Status key.
     */
    fun trackPushNotificationsReceptionEnabled(enabled: Boolean) {
        val status = if (enabled) PushNotificationStatus.ENABLED else PushNotificationStatus.DISABLED

        val trackParameters = minimumTrackParameters()
        trackParameters["Status"] = status.label
        trackEvent(Event.PUSH_NOTIFICATIONS_RECEPTION, trackParameters)
    }

    // BOOKMARKS EVENTS
    enum class BookmarkServiceContext(val label: String) {
        TREATMENTS("Treatments"),
        WEBVIEW("Webview")
    }

    /**
     * One method covers both directions: true sends ADD_TREATMENT_BOOKMARK and false sends
     * REMOVE_TREATMENT_BOOKMARK, each with the same Treatment and Context keys.
     */
    fun trackTreatmentBookmarkChanged(isBookmarked: Boolean, treatmentName: String, bookmarkContext: BookmarkServiceContext) {
        val bookmarkEvent = if (isBookmarked) Event.ADD_TREATMENT_BOOKMARK else Event.REMOVE_TREATMENT_BOOKMARK
        val trackParameters = minimumTrackParameters()
        trackParameters["Treatment"] = treatmentName
        trackParameters["Context"] = bookmarkContext.label

        trackEvent(bookmarkEvent, trackParameters)
    }

    // DEEP LINKING TRACKING
    fun trackLaunchedFromDeepLink(deeplinkUrl: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Url"] = deeplinkUrl
        trackEvent(Event.LAUNCHED_FROM_DEEP_LINK, trackParameters)
    }

    // CALL COMPANY
    fun trackCallCompanyFromConversation(leadType: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["LeadType"] = leadType
        trackEvent(Event.CALL_COMPANY_FROM_CONVERSATION, trackParameters)
    }

    // SHARE TRACKING
    fun trackUserWantsToShareUrl(urlToShare: String) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Url"] = urlToShare
        trackEvent(Event.USER_WANTS_TO_SHARE_URL, trackParameters)
    }

    // MENU
    enum class Section(val label: String) {
        TREATMENTS("Treatments"),
        DOCTORS("Doctors"),
        COMMUNITY("Community")
    }

    /**
     * The section's label goes into the Item key.
     */
    fun trackMainMenuItemSelected(section: Section) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Item"] = section.label
        trackEvent(Event.MAIN_MENU_ITEM_SELECTED, trackParameters)
    }

    // COMMUNITY
    enum class CommunitySection(val label: String) {
        EXPERIENCES("Experiences"),
        FORUM("Forum"),
        QUESTIONS("Questions")
    }

    /**
     * Uses the same Item key as the main menu event, under a different event name.
     */
    fun trackCommunityItemSelected(communitySection: CommunitySection) {
        val trackParameters = minimumTrackParameters()
        trackParameters["Item"] = communitySection.label
        trackEvent(Event.COMMUNITY_ITEM_SELECTED, trackParameters)
    }

    /**
     * A new map on every call, so helpers can add keys without touching other calls' maps; a
     * helper that writes Country or User would overwrite these values.
     */
    private fun minimumTrackParameters(): HashMap<String, String> =
        hashMapOf("Country" to eventCountry, "User" to eventUser)

    /**
     * Used only to label the Session key in the request and offer helpers.
     */
    enum class Session(val label: String) {
        LOGGED_IN("Logged In"),
        NOT_LOGGED_IN("Not Logged In")
    }

}
