/*
 * Registers accounts, looks up populations and confirms emails by calling the REST API through a
 * Retrofit ApiInterface from ServiceGenerator. No result is returned; every outcome is posted on
 * EventBus instead. Each companion function builds its own service and returns at once if
 * ServiceGenerator yields null. Otherwise it enqueues the call, so its callback runs later.
 * Callers must subscribe to RegistrationCompletedEvent, RegistrationErrorEvent, PopulationsEvent,
 * SuccessEvent, ErrorEvent or FailureEvent to learn what happened. Any transport failure becomes a
 * FailureEvent carrying only the throwable's message.
 */
package com.dallarix.users.connection

import com.dallarix.users.Utils
import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.Population
import com.dallarix.users.model.PopulationsPojo
import com.dallarix.users.model.RegisterSuccessPojo
import com.dallarix.users.model.StatusPojo
import java.io.IOException
import java.util.Locale
import okhttp3.Headers
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterService : AbstractService() {

    companion object {

        /**
         * Sends the account fields together with a fresh salt and a hash derived from it. The
         * result arrives as RegistrationCompletedEvent on success or RegistrationErrorEvent on an
         * HTTP error status.
         */
        fun registerUser(username: String, password: String, nickname: String, gender: Int, populationId: String, wantsCommercialNotifications: Boolean, fbAccessToken: String) {

            val apiInterface = ServiceGenerator.createService<ApiInterface>()
            // When no service can be created, the function ends without posting any event, so a
            // subscriber waiting for a registration result hears nothing.
            if (apiInterface == null) {
                return
            }

            // A new salt is made on every call and uppercased with the default locale. The same
            // uppercased string is both sent as the salt field and prepended to the password
            // before hashing, so the two always match.
            val salt = Utils.getRandomHexString(16).uppercase(Locale.getDefault())

            // The password itself is never sent; only Utils.whirlpool of the salt followed by the
            // password is.
            apiInterface.registerUser(
                username, nickname, gender, populationId, salt, Utils.whirlpool(salt + password), wantsCommercialNotifications, fbAccessToken)
                .enqueue(object : Callback<RegisterSuccessPojo> {

                override fun onResponse(call: Call<RegisterSuccessPojo>, response: Response<RegisterSuccessPojo>) {
                    when {
                        response.isSuccessful -> {
                            val registerSuccessPojo = response.body()
                            // A successful response with no body posts nothing. A body without
                            // data still posts an event, with both ids null.
                            if (registerSuccessPojo != null) {
                                EventBus.post(RegistrationCompletedEvent(registerSuccessPojo.data?.sessionId, registerSuccessPojo.data?.userId))
                            }
                        }
                        else -> {
                            // The error body is parsed as JSON and only its "code" field is kept.
                            // Unparsable JSON or an IOException while reading the body falls back
                            // to an empty string, and optString also gives an empty string when
                            // the field is absent.
                            val responseCode = try {
                                JSONObject(response.errorBody()?.string()).optString("code")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                                ""
                            } catch (e: IOException) {
                                e.printStackTrace()
                                ""
                            }

                            // The HTTP status, the extracted code string and the response headers
                            // all travel in one event, so subscribers can branch on the status or
                            // on the server's code.
                            EventBus.post(RegistrationErrorEvent(response.code(), responseCode, response.headers()))
                        }
                    }
                }

                override fun onFailure(call: Call<RegisterSuccessPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        /**
         * Queries populations for a country and a search hint. Only a successful response with a
         * body posts PopulationsEvent, and its list may still be null. Non-success statuses post
         * no event at all.
         */
        fun getPopulations(country: String, hint: String) {

            val apiInterface = ServiceGenerator.createService<ApiInterface>()
            if (apiInterface == null) {
                return
            }

            apiInterface.getPopulations(country, hint).enqueue(object : Callback<PopulationsPojo> {

                override fun onResponse(call: Call<PopulationsPojo>, response: Response<PopulationsPojo>) {

                    when {
                        response.isSuccessful -> response.body()?.let {
                            EventBus.post(PopulationsEvent(response.body()?.data?.populations))
                        }
                    }
                }

                override fun onFailure(call: Call<PopulationsPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

        /**
         * Confirms an email with its validation token. Any successful status posts a bare
         * SuccessEvent without reading the body. Other statuses post ErrorEvent with the HTTP
         * reason message.
         */
        fun validateEmail(email: String, validationToken: String) {

            val apiInterface = ServiceGenerator.createService<ApiInterface>()
            if (apiInterface == null) {
                return
            }

            apiInterface.validateEmail(email, validationToken).enqueue(object : Callback<StatusPojo> {

                override fun onResponse(call: Call<StatusPojo>, response: Response<StatusPojo>) {

                    when {
                        response.isSuccessful ->  EventBus.post(SuccessEvent())
                        else -> EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                    }
                }

                override fun onFailure(call: Call<StatusPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }

    }

    class RegistrationCompletedEvent(val sessionId: String?, val userId: String?)

    /**
     * errorMessage holds the "code" field from the error body, not the HTTP reason phrase. It is
     * empty when that field could not be read.
     */
    class RegistrationErrorEvent(val errorCode: Int, val errorMessage : String, val headers: Headers)

    class PopulationsEvent(populations: ArrayList<Population>?) {

        /**
         * Any code may read the list, but it can be replaced only from within this module.
         */
        var populations: ArrayList<Population>? = populations
            internal set
    }
}
