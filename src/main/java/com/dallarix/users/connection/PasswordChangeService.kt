/*
 * Sends a password change with the user name, a whirlpool digest of salt and new password, and a
 * validation token. It reports the result on EventBus: SuccessEvent on a successful status,
 * PasswordChangeErrorEvent with code, message and headers otherwise, and FailureEvent when no
 * response arrives.
 */
package com.dallarix.users.connection

import com.dallarix.users.Utils
import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.StatusPojo
import okhttp3.Headers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PasswordChangeService: AbstractService() {

    /**
     * Carries the response headers as well as the status code; no maintenance check is made here,
     * so a 503 also arrives as this event.
     */
    class PasswordChangeErrorEvent(val errorCode: Int, val errorMessage: String, val headers: Headers)

    companion object {
        fun changePassword(username: String, password: String, validationToken: String, salt: String) {
            // Without a service the call is dropped and no event is posted.
            val service = ServiceGenerator.createService() ?: return

            // The digest is taken over the salt exactly as given, followed by the password, with
            // no upper-casing of the salt. For example, "ab12" and "pw" give whirlpool("ab12pw").
            service.passwordChange(username, Utils.whirlpool(salt + password), validationToken).enqueue(object : Callback<StatusPojo> {
                override fun onResponse(call: Call<StatusPojo>, response: Response<StatusPojo>) {
                    if (response.isSuccessful) {
                        EventBus.post(SuccessEvent())
                    } else {
                        EventBus.post(PasswordChangeErrorEvent(response.code(), response.message(), response.headers()))
                    }
                }

                override fun onFailure(call: Call<StatusPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }
    }
}
