/*
 * Fetches the leads of one user and reports the outcome on EventBus. A success posts a LeadsEvent,
 * a 401 or 403 posts a RecoverSessionEvent, other statuses post an ErrorEvent and transport
 * failures post a FailureEvent.
 */
package com.dallarix.users.connection

import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.LeadsPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeadsService: AbstractService() {
    companion object {
        // GET LEADS
        fun getLeads(sessionId: String, userId: String) {
            // If createService yields null, or a successful response has no body, the request ends
            // without posting any event.
            val apiInterface: ApiInterface = ServiceGenerator.createService() ?: return
            apiInterface.getLeads(ApiInterface.authorizationPrefix + sessionId, userId)
                .enqueue(
                    object: Callback<LeadsPojo> {
                        override fun onResponse(
                            call: Call<LeadsPojo>,
                            response: Response<LeadsPojo>
                        ) {
                            if (response.isSuccessful) {
                                val leadsPojo = response.body() ?: return
                                EventBus.post(LeadsEvent(leadsPojo))
                            } else if (response.code() == 401 || response.code() == 403) {
                                // This RecoverSessionEvent is built with no argument, so unlike
                                // the lead-answer calls it names no request to retry.
                                EventBus.post(RecoverSessionEvent())
                            } else {
                                EventBus.post(
                                    ErrorEvent(
                                        response.code(),
                                        response.message(),
                                        response.headers()
                                    )
                                )
                            }
                        }

                        override fun onFailure(call: Call<LeadsPojo>, t: Throwable) {
                            EventBus.post(FailureEvent(t.message))
                        }
                    })
        }
    }

    class LeadsEvent(var leadsPojo: LeadsPojo?)
}
