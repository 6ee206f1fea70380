/*
 * Runs the login-related HTTP calls through a service from ServiceGenerator and reports results
 * only by posting events on EventBus, never by return value, so a caller subscribes first and then
 * calls a companion function. Each call is enqueued asynchronously. Its callback sorts the outcome
 * into a success event, a MaintenanceEvent, an error event, or FailureEvent when no response
 * arrived. Login needs a session id and a salt, which callers can take from the LoadSessionEvent
 * and LoadSaltEvent posted by getSession and getSalt. No state is kept between calls.
 */
package com.dallarix.users.connection

import com.dallarix.users.ApplicationController
import com.dallarix.users.Utils
import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.ApiVersionData
import com.dallarix.users.model.ApiVersionPojo
import com.dallarix.users.model.LoginSuccessPojo
import com.dallarix.users.model.SaltPojo
import com.dallarix.users.model.SessionPojo
import com.dallarix.users.model.StatusPojo
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class LoginService : AbstractService() {

    /**
     * Tags LoginServiceErrorEvent and MaintenanceEvent with the request that produced them, so one
     * subscriber can tell the calls apart.
     */
    enum class ApiCall {
        GET_API_VERSION,
        GET_SESSION,
        GET_SALT,
        LOGIN,
        FACEBOOK_LOGIN
    }

    /**
     * Carries clientCompliance from the response data, which is null when the body has no data.
     */
    class LoadApiVersionInfoEvent(val apiVersionStatus: ApiVersionData.ApiStatus?)
    class LoadSessionEvent(val session: String?)
    class LoadSaltEvent(val salt: String?)
    class LoginSuccessEvent(val loginSuccessPojo: LoginSuccessPojo?)
    /**
     * UserExistsEvent and UserNotExistsEvent carry no fields; the event type alone is the answer.
     */
    class UserExistsEvent()
    class UserNotExistsEvent()
    /**
     * errorCode and errorMessage are the HTTP status code and message; for GET_SALT the code can
     * be a success code such as 200 when the body lacked data.
     */
    class LoginServiceErrorEvent(val errorCode: Int, val errorMessage: String?, val apiCall: ApiCall)

    /**
     * As a data class, two MaintenanceEvents with the same apiCall compare equal, unlike the plain
     * event classes above, which compare by identity.
     */
    data class MaintenanceEvent(val apiCall: ApiCall)

    companion object {

        /**
         * GET ApiVersion
         */
        fun getApiVersionInfo() {
            // If no service can be built, the function returns without posting any event, so
            // subscribers receive nothing.
            val service = ServiceGenerator.createService() ?: return

            service.getApiVersionInfo(ApplicationController.API_VERSION).enqueue(object : Callback<ApiVersionPojo> {
                override fun onResponse(call: Call<ApiVersionPojo>, response: Response<ApiVersionPojo>) {
                    if (response.isSuccessful) {
                        val pojo = response.body()
                        // A successful response with an empty body posts nothing at all.
                        if (pojo != null) {
                            val status = pojo.data?.clientCompliance
                            EventBus.post(LoadApiVersionInfoEvent(status))
                        }
                    } else {
                        // Only a 503 carrying the maintenance header set to "1" becomes
                        // MaintenanceEvent; any other failure code, such as 500 or 404, posts
                        // LoginServiceErrorEvent.
                        if (isMaintenanceResponse(response.code(), response.headers())) {
                            EventBus.post(MaintenanceEvent(ApiCall.GET_API_VERSION))
                        } else {
                            EventBus.post(LoginServiceErrorEvent(response.code(), response.message(), ApiCall.GET_API_VERSION))
                        }
                    }
                }

                override fun onFailure(call: Call<ApiVersionPojo>, t: Throwable) {
                    // onFailure covers cases with no HTTP status, such as no network; only the
                    // throwable's message is passed on, and it may be null.
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        /**
         * GET session-id
         */
        fun getSession() {
            val service = ServiceGenerator.createService() ?: return

            service.getSession().enqueue(object : Callback<SessionPojo> {
                override fun onResponse(call: Call<SessionPojo>, response: Response<SessionPojo>) {
                    if (response.isSuccessful) {
                        val pojo = response.body()
                        if (pojo != null) {
                            // The session id inside may still be null if the body has no data.
                            EventBus.post(LoadSessionEvent(pojo.data?.sessionId))
                        }
                    } else {
                        if (isMaintenanceResponse(response.code(), response.headers())) {
                            EventBus.post(MaintenanceEvent(ApiCall.GET_SESSION))
                        } else {
                            EventBus.post(LoginServiceErrorEvent(response.code(), response.message(), ApiCall.GET_SESSION))
                        }
                    }
                }

                override fun onFailure(call: Call<SessionPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        /**
         * GET salt
         */
        fun getSalt(username: String) {
            val service = ServiceGenerator.createService() ?: return

            service.getSalt(username).enqueue(object : Callback<SaltPojo> {
                override fun onResponse(call: Call<SaltPojo>, response: Response<SaltPojo>) {
                    if (response.isSuccessful) {
                        val pojo = response.body()
                        // A missing body and a body without data are treated alike: both skip the
                        // if and reach the error post at the end.
                        val data = pojo?.data
                        if (data != null) {
                            EventBus.post(LoadSaltEvent(data.salt))
                            return
                        }
                    } else {
                        if (isMaintenanceResponse(response.code(), response.headers())) {
                            EventBus.post(MaintenanceEvent(ApiCall.GET_SALT))
                        } else {
                            // Unlike the other failure paths here, a non-maintenance failure posts
                            // the generic ErrorEvent with the response headers rather than a
                            // LoginServiceErrorEvent.
                            EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                        }
                        // Returning here keeps a failed response from also posting the
                        // LoginServiceErrorEvent below.
                        return
                    }

                    // Reached only for a successful response without data, so errorCode is the
                    // success code, for example 200.
                    EventBus.post(LoginServiceErrorEvent(response.code(), response.message(), ApiCall.GET_SALT))
                }

                override fun onFailure(call: Call<SaltPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        /**
         * The sessionId and salt come from the caller; nothing here fetches them first.
         */
        fun login(sessionId: String, username: String, salt: String, password: String) {
            val service = ServiceGenerator.createService() ?: return

            // The password is sent as the whirlpool digest of the upper-cased salt followed by the
            // plain password. For example, salt "ab12" and password "pw" give whirlpool("AB12pw").
            // Upper-casing follows the device locale, so under Turkish an "i" in the salt becomes
            // "İ". Any change to case or order changes the digest sent.
            service.login(sessionId, username, Utils.whirlpool(salt.toUpperCase(Locale.getDefault()) + password)).enqueue(object : Callback<LoginSuccessPojo> {
                override fun onResponse(call: Call<LoginSuccessPojo>, response: Response<LoginSuccessPojo>) {
                    if (response.isSuccessful) {
                        // The body is passed on even when null, so LoginSuccessEvent subscribers
                        // must handle a null loginSuccessPojo.
                        val pojo = response.body()

                        EventBus.post(LoginSuccessEvent(pojo))
                    } else {
                        if (isMaintenanceResponse(response.code(), response.headers())) {
                            EventBus.post(MaintenanceEvent(ApiCall.LOGIN))
                        } else {
                            // A rejected login arrives as ErrorEvent with headers, not as
                            // LoginServiceErrorEvent.
                            EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                        }
                    }

                }

                override fun onFailure(call: Call<LoginSuccessPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        /**
         * check if user exists
         */
        fun userExists(email: String) {
            val service = ServiceGenerator.createService() ?: return

            service.userExists(email).enqueue(object : Callback<StatusPojo> {
                override fun onResponse(call: Call<StatusPojo>, response: Response<StatusPojo>) {
                    // The answer rests on the HTTP status alone and the body is ignored: any
                    // successful status means the user exists, and any failure status, including a
                    // 503 maintenance response, is reported as UserNotExistsEvent.
                    if (response.isSuccessful) {
                        EventBus.post(UserExistsEvent())
                    } else {
                        EventBus.post(UserNotExistsEvent())
                    }
                }

                override fun onFailure(call: Call<StatusPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        fun facebookLogin(sessionId: String, accessToken: String) {
            val service = ServiceGenerator.createService() ?: return

            service.facebookLogin(sessionId, accessToken).enqueue(object : Callback<LoginSuccessPojo> {
                override fun onResponse(call: Call<LoginSuccessPojo>, response: Response<LoginSuccessPojo>) {
                    // Success is handled as in login, but a non-maintenance failure posts
                    // LoginServiceErrorEvent tagged FACEBOOK_LOGIN instead of ErrorEvent.
                    if (response.isSuccessful) {
                        val pojo = response.body()

                        EventBus.post(LoginSuccessEvent(pojo))
                    } else {
                        if (isMaintenanceResponse(response.code(), response.headers())) {
                            EventBus.post(MaintenanceEvent(ApiCall.FACEBOOK_LOGIN))
                        } else {
                            EventBus.post(LoginServiceErrorEvent(response.code(), response.message(), ApiCall.FACEBOOK_LOGIN))
                        }
                    }
                }

                override fun onFailure(call: Call<LoginSuccessPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        /**
         * Returns true only for status 503 whose header named by
         * ServiceGenerator.HEADER_MAINTENANCE is exactly "1"; a 503 with "0" or with no such
         * header gives false.
         */
        private fun isMaintenanceResponse(code: Int, headers: Headers): Boolean {
            if (code == 503) {
                val maintenanceHeader = headers.get(ServiceGenerator.HEADER_MAINTENANCE)
                if (maintenanceHeader != null && maintenanceHeader == "1") {
                    return true
                }
            }
            return false
        }
    }
}
