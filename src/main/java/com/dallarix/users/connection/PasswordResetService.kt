/*
 * Asks the server to reset the password for a user name and reports on EventBus: SuccessEvent for
 * a successful status, ErrorEvent with code, message and headers for any other, and FailureEvent
 * when no response arrives.
 */
package com.dallarix.users.connection

import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.StatusPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PasswordResetService: AbstractService() {
    companion object {
        fun resetPassword(username: String) {
            // Returns silently, with no event, if no service can be built.
            val service = ServiceGenerator.createService() ?: return

            service.resetPassword(username).enqueue(object : Callback<StatusPojo> {
                override fun onResponse(call: Call<StatusPojo>, response: Response<StatusPojo>) {
                    if (response.isSuccessful) {
                        EventBus.post(SuccessEvent())
                    } else {
                        // No maintenance check is made, so a 503 is reported as an ordinary
                        // ErrorEvent.
                        EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                    }
                }

                override fun onFailure(call: Call<StatusPojo>, t: Throwable) {
                    EventBus.post(FailureEvent(t.message))
                }
            })
        }
    }
}
