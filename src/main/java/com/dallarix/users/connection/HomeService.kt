/*
 * Runs profile, notification and mail-tracking requests asynchronously and reports each outcome by
 * posting an event on EventBus instead of returning a value. Every function builds an ApiInterface
 * from ServiceGenerator and enqueues one Call. Its callback posts a success event for a 2xx
 * response, an event carrying the HTTP code for other responses, or FailureDebugEvent when the
 * call fails without a response. Subscribers get at most one event per call. They get none when
 * the service cannot be created, or when a 2xx response has no body in the three functions that
 * read it.
 */
package com.dallarix.users.connection

import com.dallarix.users.ApplicationController
import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.DecodedUrlPojo
import com.dallarix.users.model.StatusPojo
import com.dallarix.users.model.TrackingUrl
import com.dallarix.users.model.TrackingUrlPojo
import com.dallarix.users.model.UserNotificationsPojo
import com.dallarix.users.model.UserProfile
import com.dallarix.users.model.UserProfilePojo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeService : AbstractService() {

    /**
     * Tags each HomeServiceErrorEvent with the request that failed, so one subscriber can tell
     * profile, notification-list and mark-read errors apart.
     */
    enum class ApiCall {
        GET_USER_PROFILE,
        GET_USER_NOTIFICATIONS,
        READ_ALL_NOTIFICATIONS,
    }

    class UserProfileEvent(val profile: UserProfile?)
    class UserNotificationsEvent(val notifications: UserNotificationsPojo)
    class UserNotificationsReadEvent
    class TrackClickEvent(val url: String?)
    class TrackClickErrorEvent(val errorCode: Int)

    /**
     * As a data class, two events with the same code, message and call compare equal.
     */
    data class HomeServiceErrorEvent(val errorCode: Int, val errorMessage: String?, val apiCall: ApiCall)

    companion object {

        fun getUserProfile(sessionId: String) {
            // A null service ends the function with no callback and no event, so a waiting
            // subscriber hears nothing.
            val apiInterface = ServiceGenerator.createService<ApiInterface>() ?: return
            apiInterface.getUserProfile(sessionId).enqueue(object : Callback<UserProfilePojo> {
                override fun onResponse(call: Call<UserProfilePojo>, response: Response<UserProfilePojo>) {
                    if (response.isSuccessful) {
                        val userProfilePojo = response.body() ?: return
                        val userProfile = userProfilePojo.data?.userData
                        // Only a present profile replaces the stored one; a null leaves the
                        // earlier profile in ApplicationController.
                        if (userProfile != null) {
                            ApplicationController.getInstance()!!.userProfile = userProfile
                        }
                        // This is posted after the store, so a handler reading
                        // ApplicationController sees the new profile. The event carries null when
                        // data or userData is absent.
                        EventBus.post(UserProfileEvent(userProfile))

                    } else {
                        EventBus.post(HomeServiceErrorEvent(response.code(), response.message(), ApiCall.GET_USER_PROFILE))
                    }
                }

                override fun onFailure(call: Call<UserProfilePojo>, t: Throwable) {
                    // This runs for network errors and other failures without a usable response,
                    // and the message may be null.
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }

        fun getUserNotifications(sessionId: String, limit: Int, reverseOrder: Boolean) {
            val apiInterface = ServiceGenerator.createService<ApiInterface>() ?: return
            // Always passes true as getExtendedNotifications, so callers cannot request the short
            // form.
            apiInterface.getUserNotifications(sessionId, limit, reverseOrder, true).enqueue(object : Callback<UserNotificationsPojo> {
                override fun onResponse(call: Call<UserNotificationsPojo>, response: Response<UserNotificationsPojo>) {
                    if (response.isSuccessful) {
                        val pojo = response.body() ?: return
                        EventBus.post(UserNotificationsEvent(pojo))

                    } else {
                        EventBus.post(HomeServiceErrorEvent(response.code(), response.message(), ApiCall.GET_USER_NOTIFICATIONS))
                    }
                }

                override fun onFailure(call: Call<UserNotificationsPojo>, t: Throwable) {
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }

        fun readAllUserNotifications(sessionId: String) {
            val apiInterface = ServiceGenerator.createService<ApiInterface>() ?: return
            apiInterface.readAllUserNotifications(sessionId).enqueue(object : Callback<StatusPojo> {
                override fun onResponse(call: Call<StatusPojo>, response: Response<StatusPojo>) {
                    if (response.isSuccessful) {
                        // Any 2xx status counts as success, and the StatusPojo body is never read.
                        EventBus.post(UserNotificationsReadEvent())

                    } else {
                        EventBus.post(HomeServiceErrorEvent(response.code(), response.message(), ApiCall.READ_ALL_NOTIFICATIONS))
                    }
                }

                override fun onFailure(call: Call<StatusPojo>, t: Throwable) {
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }

        fun mailTrackingRedirection(url: String) {
            val apiInterface = ServiceGenerator.createService<ApiInterface>() ?: return
            // The request body nests the url inside a TrackingUrl, which is set as meta of a
            // TrackingUrlPojo.
            val meta = TrackingUrlPojo()
            val trackingUrl = TrackingUrl()
            trackingUrl.url = url
            meta.meta = trackingUrl
            apiInterface.mailTracking(meta).enqueue(object : Callback<DecodedUrlPojo> {
                override fun onResponse(call: Call<DecodedUrlPojo>, response: Response<DecodedUrlPojo>) {
                    if (response.isSuccessful) {
                        val pojo = response.body() ?: return
                        // decodedUrl reaches subscribers as null when the response has no meta.
                        EventBus.post(TrackClickEvent(pojo.meta?.decodedUrl))
                    } else {
                        // Only the status code is reported here, with no message or ApiCall tag.
                        EventBus.post(TrackClickErrorEvent(response.code()))
                    }
                }

                override fun onFailure(call: Call<DecodedUrlPojo>, t: Throwable) {
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }
    }

}
