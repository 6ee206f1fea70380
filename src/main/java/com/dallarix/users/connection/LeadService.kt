/*
 * Calls three lead-answer endpoints without blocking, and the results reach the rest of the app
 * only as events posted on EventBus. Each companion function builds an ApiInterface, adds
 * ApiInterface.authorizationPrefix to the session id and enqueues the request. The callback then
 * turns a successful body into a typed event, a 401 or 403 into a RecoverSessionEvent tagged with
 * its ApiCall value, any other HTTP status into an ErrorEvent, and a transport failure into a
 * FailureEvent. Nothing is returned to the caller, so outcomes must be observed on the bus.
 */
package com.dallarix.users.connection

import android.util.Log
import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.LeadAnswerAttributes
import com.dallarix.users.model.LeadAnswerBody
import com.dallarix.users.model.LeadAnswerBodyData
import com.dallarix.users.model.LeadAnswersPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeadService : AbstractService() {
    /**
     * Names the request that met an authorization failure, so a listener on RecoverSessionEvent
     * can tell which call to repeat.
     */
    enum class ApiCall {
        GET_LEAD_ANSWERS,
        SET_LEAD_ANSWER,
        MARK_LEAD_ANSWERS_AS_READ
    }

    companion object {
        // GET LEAD ANSWERS
        fun getLeadAnswers(sessionId: String, leadId: String) {
            // If createService yields null the request is dropped: no event of any kind is posted,
            // so subscribers waiting for a result receive nothing.
            val apiInterface: ApiInterface = ServiceGenerator.createService() ?: return
            apiInterface.getLeadAnswers(ApiInterface.authorizationPrefix + sessionId, leadId)
                .enqueue(
                    object : Callback<LeadAnswersPojo> {
                        override fun onResponse(
                            call: Call<LeadAnswersPojo>,
                            response: Response<LeadAnswersPojo>
                        ) {
                            if (response.isSuccessful) {
                                // A successful response with an empty body returns here without
                                // posting, so neither success nor error reaches subscribers.
                                val leadAnswersPojo = response.body() ?: return
                                EventBus.post(LeadAnswersEvent(leadAnswersPojo))
                            } else if (response.code() == 401 || response.code() == 403) {
                                // Both 401 and 403 are treated as a session problem rather than an
                                // ordinary error, so they never produce an ErrorEvent.
                                EventBus.post(RecoverSessionEvent(ApiCall.GET_LEAD_ANSWERS))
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

                        override fun onFailure(call: Call<LeadAnswersPojo>, t: Throwable) {
                            // t.message may be null and is passed on unchanged.
                            EventBus.post(FailureEvent(t.message))
                        }
                    })
        }

        fun setLeadAnswer(sessionId: String, leadId: String, answer: String) {
            val apiInterface: ApiInterface = ServiceGenerator.createService() ?: return
            val leadAnswerAttributes = LeadAnswerAttributes(answer)
            // The answer is sent nested as data.attributes with a fixed type string, and the
            // endpoint's response is read back as the same LeadAnswerBody shape.
            val leadAnswerBody =
                LeadAnswerBody().apply {
                    data = LeadAnswerBodyData().apply {
                        attributes = leadAnswerAttributes
                        type = "leadAnswer"
                    }
                }
            apiInterface.setLeadAnswer(ApiInterface.authorizationPrefix + sessionId, leadId, leadAnswerBody)
                .enqueue(
                    object : Callback<LeadAnswerBody> {
                        override fun onResponse(
                            call: Call<LeadAnswerBody>,
                            response: Response<LeadAnswerBody>
                        ) {
                            if (response.isSuccessful) {
                                val leadAnswerBodyResponse = response.body() ?: return
                                EventBus.post(LeadAnswerEvent(leadAnswerBodyResponse))
                            } else if (response.code() == 401 || response.code() == 403) {
                                EventBus.post(RecoverSessionEvent(ApiCall.SET_LEAD_ANSWER))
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

                        override fun onFailure(call: Call<LeadAnswerBody>, t: Throwable) {
                            EventBus.post(FailureEvent(t.message))
                        }
                    })
        }

        fun markLeadAnswersAsRead(sessionId: String, leadId: String) {
            val apiInterface: ApiInterface = ServiceGenerator.createService() ?: return
            apiInterface.markLeadAnswersAsRead(ApiInterface.authorizationPrefix + sessionId, leadId)
                .enqueue(
                    object : Callback<LeadAnswerBody> {
                        override fun onResponse(
                            call: Call<LeadAnswerBody>,
                            response: Response<LeadAnswerBody>
                        ) {
                            // Success is only logged and the response body is ignored, so no
                            // subscriber is told that marking as read finished.
                            if(response.isSuccessful) {
                                Log.d("Lead Service", "Lead $leadId marked as read successfully")
                            } else if (response.code() == 401 || response.code() == 403) {
                                EventBus.post(RecoverSessionEvent(ApiCall.MARK_LEAD_ANSWERS_AS_READ))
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

                        override fun onFailure(call: Call<LeadAnswerBody>, t: Throwable) {
                            EventBus.post(FailureEvent(t.message))
                        }
                    }
                )
        }
    }

    /**
     * Declared nullable and mutable, though getLeadAnswers only builds it with a non-null body.
     */
    class LeadAnswersEvent(var leadAnswersPojo: LeadAnswersPojo?)

    class LeadAnswerEvent(val leadAnswerBody: LeadAnswerBody)

    /**
     * The internal setter lets code outside this module read call but not reassign it.
     */
    class RecoverSessionEvent(call: ApiCall) {
        var call: ApiCall = call
            internal set
    }
}
