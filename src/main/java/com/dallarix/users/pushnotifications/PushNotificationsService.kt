/*
 * Sends a device registration for push notifications to the backend through a Retrofit service and
 * reports the outcome through onSuccess or onFailure callbacks. It fails early when no client can
 * be built or any input is blank. Otherwise it enqueues the request asynchronously, so the
 * callbacks run later from Retrofit's callback rather than before the method returns.
 */
package com.dallarix.users.pushnotifications

import android.util.Log
import com.dallarix.users.config.AppConfig
import com.dallarix.users.connection.ApiInterface
import com.dallarix.users.connection.ServiceGenerator
import com.dallarix.users.extensions.isEmptyOrBlank
import com.dallarix.users.model.PushNotificationsRegisterRequest
import com.dallarix.users.model.PushNotificationsRegisterRequestBody
import com.dallarix.users.model.PushNotificationsRegisterResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PushNotificationsService {

    /**
     * Tells callers which stage failed: building the client, checking the inputs, or the network
     * call and its response.
     */
    enum class FailureReason {
        CLIENT_GENERATION,
        EMPTY_FIELD,
        API_ERROR
    }

    companion object {
        fun registerDeviceForPushNotifications(
            correlationId: String,
            userIdentifier: String,
            pushNotificationsToken: String,
            session: String,
            deviceUUID: String,
            externalUserIdentifier: String,
            externalDeviceIdentifier: String,
            onSuccess: () -> Unit,
            onFailure: (FailureReason) -> Unit
        ) {
            // The client is built on every call; a null service ends with CLIENT_GENERATION before
            // any input is checked.
            val service = ServiceGenerator.createService()

            if (service == null) {
                onFailure(FailureReason.CLIENT_GENERATION)
                Log.e(AppConfig.appTag, "Failed to create service to call push notifications registration.")
                return
            }
            // If any of the seven inputs is empty or blank, the request is rejected with
            // EMPTY_FIELD and nothing is sent.
            if (
                correlationId.isEmptyOrBlank()
                || userIdentifier.isEmptyOrBlank()
                || pushNotificationsToken.isEmptyOrBlank()
                || deviceUUID.isEmptyOrBlank()
                || externalDeviceIdentifier.isEmptyOrBlank()
                || externalUserIdentifier.isEmptyOrBlank()
                || session.isEmptyOrBlank()
            ) {
                onFailure(FailureReason.EMPTY_FIELD)
                return
            }

            val request = PushNotificationsRegisterRequest(
                PushNotificationsRegisterRequestBody(
                    correlationId = correlationId,
                    externalDeviceId = externalDeviceIdentifier,
                    externalUserId = externalUserIdentifier,
                    pushToken = pushNotificationsToken,
                    devicePlatform = Integer.parseInt(AppConfig.DevicePlatform.android),
                    deviceUuid = deviceUUID
                )
            )

            service
                .registerDeviceForPushNotifications(sessionToken = ApiInterface.authorizationPrefix + session, userId = userIdentifier, bodyData = request)
                .enqueue(object : Callback<PushNotificationsRegisterResponse> {
                    override fun onResponse(
                        call: Call<PushNotificationsRegisterResponse>,
                        response: Response<PushNotificationsRegisterResponse>
                    ) {
                        // Success needs both a successful status and a non-null body. An error
                        // response with a body fails here, and a null body, error or not, fails at
                        // the next check.
                        val notConsumed = !response.isSuccessful && response.body() != null
                        if (notConsumed) {
                            onFailure(FailureReason.API_ERROR)
                            return
                        }
                        val apiResponse = response.body() ?: run {
                            onFailure(FailureReason.API_ERROR)
                            return
                        }
                        Log.d(AppConfig.appTag, "API register device for push notifications response: $apiResponse")
                        onSuccess()
                    }

                    // Network or conversion failures raised by Retrofit are also reported as
                    // API_ERROR, and the Throwable itself is dropped.
                    override fun onFailure(call: Call<PushNotificationsRegisterResponse>, t: Throwable) {
                        onFailure(FailureReason.API_ERROR)
                    }
                })
        }
    }

}
