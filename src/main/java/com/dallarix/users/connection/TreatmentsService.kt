/*
 * Fetches the treatment list and the user's bookmarked treatments, and turns a single bookmark on
 * or off. Each call goes through a freshly created Retrofit ApiInterface whose enqueued callback
 * posts the outcome on EventBus. The three session-bound calls prepend
 * ApiInterface.authorizationPrefix to the session id. On a 401 or 403 they post
 * RecoverSessionEvent naming the rejected ApiCall. That event carries no ids or serviceId, so
 * whoever handles it must hold those values to repeat the request. Other HTTP errors become
 * ErrorEvent, and transport failures become FailureDebugEvent with the throwable's message.
 */
package com.dallarix.users.connection

import com.dallarix.users.bus.EventBus
import com.dallarix.users.model.BookmarkedTreatment
import com.dallarix.users.model.BookmarkedTreatmentPojo
import com.dallarix.users.model.BookmarkedTreatmentsPojo
import com.dallarix.users.model.ServiceIdMeta
import com.dallarix.users.model.ServiceIdMetaPojo
import com.dallarix.users.model.TreatmentsPojo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TreatmentsService : AbstractService() {

    /**
     * Names the request a RecoverSessionEvent refers to. GET_TREATMENTS is never posted by this
     * class, because getTreatments sends no session and has no 401/403 branch.
     */
    enum class ApiCall {
        GET_TREATMENTS,
        GET_FAVORITE_TREATMENTS,
        ENABLE_BOOKMARK,
        DISABLE_BOOKMARK,
    }

    companion object {

        fun getTreatments() {
            // If no service can be created, the request is dropped and no event is posted.
            val apiInterface = ServiceGenerator.createService<ApiInterface>()
                ?: return
            apiInterface.getTreatments().enqueue(object : Callback<TreatmentsPojo> {
                override fun onResponse(call: Call<TreatmentsPojo>, response: Response<TreatmentsPojo>) {
                    when {
                        response.isSuccessful -> response.body()?.let {
                            // A successful body whose data is null posts nothing. Otherwise the
                            // event wraps the whole pojo, not only its data.
                            if (it.data != null) EventBus.post(TreatmentsEvent(response.body()))
                        }
                        else -> EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                    }
                }

                override fun onFailure(call: Call<TreatmentsPojo>, t: Throwable) {
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }

        fun getFavoriteTreatments(sessionId: String, userId: String) {
            val apiInterface = ServiceGenerator.createService<ApiInterface>()
                ?: return
            apiInterface.getBookmarkedTreatments(ApiInterface.authorizationPrefix + sessionId, userId).enqueue(object : Callback<BookmarkedTreatmentsPojo> {
                override fun onResponse(call: Call<BookmarkedTreatmentsPojo>, response: Response<BookmarkedTreatmentsPojo>) {
                    when {
                        response.isSuccessful -> response.body()?.let {
                            EventBus.post(BookmarkedTreatmentsEvent(it))
                        }
                        // Both 401 and 403 are routed to session recovery instead of ErrorEvent.
                        // The event tags the request as GET_FAVORITE_TREATMENTS so the handler
                        // knows which call to repeat.
                        response.code() == 401 || response.code() == 403 -> EventBus.post(RecoverSessionEvent(ApiCall.GET_FAVORITE_TREATMENTS))
                        else -> EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                    }
                }

                override fun onFailure(call: Call<BookmarkedTreatmentsPojo>, t: Throwable) {
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }

        fun enableBookmark(sessionId: String, userId: String, serviceId: Int) {
            val apiInterface = ServiceGenerator.createService<ApiInterface>()
                ?: return
            // The service id is nested as ServiceIdMetaPojo(ServiceIdMeta(serviceId)) to form the
            // request body. For example, serviceId 42 is sent as that wrapped object next to the
            // user id.
            val meta = ServiceIdMetaPojo(ServiceIdMeta(serviceId))
            apiInterface.enableBookmark(ApiInterface.authorizationPrefix + sessionId, userId, meta).enqueue(object : Callback<BookmarkedTreatmentPojo> {
                override fun onResponse(call: Call<BookmarkedTreatmentPojo>, response: Response<BookmarkedTreatmentPojo>) {
                    when {
                        response.isSuccessful -> response.body()?.let {
                            // true marks the result as an added bookmark. The treatment inside may
                            // be null when the body carries no data.
                            EventBus.post(BookmarkedTreatmentEvent(true, response.body()?.data))
                        }
                        response.code() == 401 || response.code() == 403 -> EventBus.post(RecoverSessionEvent(ApiCall.ENABLE_BOOKMARK))
                        else -> EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                    }
                }

                override fun onFailure(call: Call<BookmarkedTreatmentPojo>, t: Throwable) {
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }

        /**
         * Mirrors enableBookmark against the disable endpoint. The posted event carries false, and
         * a 401 or 403 names DISABLE_BOOKMARK for recovery.
         */
        fun disableBookmark(sessionId: String, userId: String, serviceId: Int) {
            val apiInterface = ServiceGenerator.createService<ApiInterface>()
                ?: return
            val meta = ServiceIdMetaPojo(ServiceIdMeta(serviceId))
            apiInterface.disableBookmark(ApiInterface.authorizationPrefix + sessionId, userId, meta).enqueue(object : Callback<BookmarkedTreatmentPojo> {
                override fun onResponse(call: Call<BookmarkedTreatmentPojo>, response: Response<BookmarkedTreatmentPojo>) {
                    when {
                        response.isSuccessful -> response.body()?.let {
                            EventBus.post(BookmarkedTreatmentEvent(false, response.body()?.data))
                        }
                        response.code() == 401 || response.code() == 403 -> EventBus.post(RecoverSessionEvent(ApiCall.DISABLE_BOOKMARK))
                        else -> EventBus.post(ErrorEvent(response.code(), response.message(), response.headers()))
                    }
                }

                override fun onFailure(call: Call<BookmarkedTreatmentPojo>, t: Throwable) {
                    EventBus.post(FailureDebugEvent(t.message))
                }
            })
        }
    }

    /**
     * Unlike the other events here, its pojo has a public setter, so any subscriber can replace
     * it.
     */
    class TreatmentsEvent(treatmentsPojo: TreatmentsPojo?) {
        var treatmentsPojo: TreatmentsPojo? = treatmentsPojo
    }

    class BookmarkedTreatmentsEvent(val bookmarkedTreatmentsPojo: BookmarkedTreatmentsPojo)

    class BookmarkedTreatmentEvent(val isEnabled: Boolean, val bookmarkedTreatment: BookmarkedTreatment?)

    /**
     * call can be read anywhere but reassigned only inside this module.
     */
    class RecoverSessionEvent(call: ApiCall) {
        var call: ApiCall = call
            internal set
    }
}
