/*
 * Declares the backend's Retrofit endpoints. Each method only builds a Call, and nothing is sent
 * until the caller runs execute or enqueue on it. Every path sits under /apie/users/v1 or /api/v2.
 * The /apie/users/v1 calls pass the session as a sessionId query or form field and name a user by
 * the email bound to the {identifier} path segment. Several /api/v2 calls instead take an
 * Authorization header together with a userId or leadId path segment. Form-encoded methods send
 * their @Field values as a form body, and @Body objects are serialized by the converter set on the
 * Retrofit instance.
 */
package com.dallarix.users.connection

import com.dallarix.users.model.ApiVersionPojo
import com.dallarix.users.model.BookmarkedTreatmentPojo
import com.dallarix.users.model.BookmarkedTreatmentsPojo
import com.dallarix.users.model.DecodedUrlPojo
import com.dallarix.users.model.LeadAnswerBody
import com.dallarix.users.model.LeadAnswersPojo
import com.dallarix.users.model.LeadsPojo
import com.dallarix.users.model.LoginSuccessPojo
import com.dallarix.users.model.PopulationsPojo
import com.dallarix.users.model.PushNotificationsRegisterRequest
import com.dallarix.users.model.PushNotificationsRegisterResponse
import com.dallarix.users.model.RegisterSuccessPojo
import com.dallarix.users.model.SaltPojo
import com.dallarix.users.model.ServiceIdMetaPojo
import com.dallarix.users.model.SessionPojo
import com.dallarix.users.model.StatusPojo
import com.dallarix.users.model.TrackingUrlPojo
import com.dallarix.users.model.TreatmentsPojo
import com.dallarix.users.model.UserNotificationsPojo
import com.dallarix.users.model.UserProfilePojo

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {

    /**
     * This member lives on the interface's companion object, so it is read as
     * ApiInterface.authorizationPrefix without any implementation instance. It is a plain val
     * exposed through a getter, not a const.
     */
    companion object {
        /**
         * The trailing space separates the scheme word from whatever follows. For example,
         * "securityToken " + "abc" gives "securityToken abc".
         */
        val authorizationPrefix = "securityToken "
    }

    // -------------
    // GET to ApiVersionPojo
    @GET(value = "/apie/users/v1/info")
    fun getApiVersionInfo(@Query(value = "clientVersion") apiVersion: String): Call<ApiVersionPojo>

    // -------------
    // GET to TreatmentsPojo
    @GET(value = "/api/v2/service-module?include=services")
    fun getTreatments(): Call<TreatmentsPojo>

    // -------------
    // GET to BookmarkedTreatmentsPojo
    @GET(value = "/api/v2/user/{userId}/bookmarked-service")
    fun getBookmarkedTreatments(
            @Header(value = "Authorization") token: String,
            @Path("userId") userId: String): Call<BookmarkedTreatmentsPojo>

    // -------------
    // POST to BookmarkedTreatmentPojo
    @POST(value = "/api/v2/user/{userId}/command/disable-bookmark")
    fun disableBookmark(@Header(value = "Authorization") token: String,
                        @Path(value = "userId") userId: String,
                        @Body serviceId: ServiceIdMetaPojo): Call<BookmarkedTreatmentPojo>

    // -------------
    // POST to BookmarkedTreatmentPojo
    @POST(value = "/api/v2/user/{userId}/command/enable-bookmark")
    fun enableBookmark(@Header(value = "Authorization") token: String,
                       @Path(value = "userId") userId: String,
                       @Body serviceId: ServiceIdMetaPojo): Call<BookmarkedTreatmentPojo>

    // -------------
    // GET to PopulationsPojo
    @GET(value = "/apie/users/v1/geo/{country}/population/{hint}")
    fun getPopulations(
            @Path(value = "country") country: String,
            @Path(value = "hint") hint: String): Call<PopulationsPojo>

    // -------------
    // POST to SessionPojo
    @POST(value = "/apie/users/v1/session")
    fun getSession(): Call<SessionPojo>

    // -------------
    // GET to SaltPojo
    @GET(value = "/apie/users/v1/user/{identifier}/salt")
    fun getSalt(
            @Path(value = "identifier") email: String): Call<SaltPojo>

    // -------------
    // GET to UserProfilePojo
    @GET(value = "/apie/users/v1/me")
    fun getUserProfile(
            @Query(value = "sessionId") sessionId: String): Call<UserProfilePojo>

    // -------------
    // GET to UserNotificationsPojo
    @GET("/apie/users/v1/me/notifications")
    fun getUserNotifications(
            @Query(value = "sessionId") sessionId: String,
            @Query(value = "limit") limit: Int,
            @Query(value = "reverseOrder") reverseOrder: Boolean,
            @Query(value = "getExtendedNotifications") getExtendedNotifications: Boolean): Call<UserNotificationsPojo>

    // -------------
    // POST to StatusPojo
    @POST("/apie/users/v1/me/notifications/allRead")
    fun readAllUserNotifications(
            @Query(value = "sessionId") sessionId: String): Call<StatusPojo>

    // -------------
    // POST to DecodedUrlPojo
    @POST("/api/v2/mailTracking/command/click")
    fun mailTracking(@Body url: TrackingUrlPojo): Call<DecodedUrlPojo>

    // -------------
    // GET to LeadAnswersPojo
    @GET(value = "/api/v2/feed")
    fun getFeed(): Call<LeadAnswersPojo>

    // -------------
    // GET to LeadsPojo
    @GET(value = "/api/v2/user/{userId}/lead?include=company,service,offer,appointment&relationships&sort=-combinedCreatedAt")
    fun getLeads(
            @Header(value = "Authorization") token: String,
            @Path(value = "userId") userId: String): Call<LeadsPojo>

    // -------------
    // GET to LeadAnswersPojo
    @GET(value = "/api/v2/lead/{leadId}/answer?include=attachment&relationships")
    fun getLeadAnswers(
            @Header(value = "Authorization") token: String,
            @Path(value = "leadId") leadId: String): Call<LeadAnswersPojo>

    // -------------
    // POST to LeadAnswerBody
    @POST(value = "/api/v2/lead/{leadId}/command/mark-answer-as-read")
    fun markLeadAnswersAsRead(
            @Header(value = "Authorization") token: String,
            @Path(value = "leadId") leadId: String): Call<LeadAnswerBody>

    // -------------
    // POST to LeadAnswerBody
    @POST(value = "/api/v2/lead/{leadId}/answer")
    fun setLeadAnswer(
            @Header(value = "Authorization") token: String,
            @Path(value = "leadId") leadId: String,
            @Body answer: LeadAnswerBody): Call<LeadAnswerBody>

    // -------------
    // POST to PushNotificationsRegisterResponse
    @POST(value = "/api/v2/user/{userId}/device")
    fun registerDeviceForPushNotifications(
            @Header(value = "Authorization") sessionToken: String,
            @Path(value = "userId") userId: String,
            @Body bodyData: PushNotificationsRegisterRequest): Call<PushNotificationsRegisterResponse>

    // -------------
    // GET to StatusPojo
    @GET(value = "/apie/users/v1/user/{identifier}/exists")
    fun userExists(
            @Path(value = "identifier") email: String): Call<StatusPojo>

    // -------------
    // POST to RegisterSuccessPojo
    @FormUrlEncoded
    @POST(value = "/apie/users/v1/user/{identifier}")
    fun registerUser(
            @Path(value = "identifier") email: String,
            @Field(value = "nickName") nickName: String,
            @Field(value = "gender") gender: Int,
            @Field(value = "populationId") populationId: String,
            @Field(value = "passwordSalt") passwordSalt: String,
            @Field(value = "passwordHash") passwordHash: String,
            @Field(value = "wantsCommercialNotifications") wantsCommercialNotifications: Boolean,
            @Field(value = "accessToken") accessToken: String): Call<RegisterSuccessPojo>

    // -------------
    // POST to LoginSuccessPojo
    @FormUrlEncoded
    @POST(value = "/apie/users/v1/session/login")
    fun login(
            @Field(value = "sessionId") sessionId: String,
            @Field(value = "email") email: String,
            @Field(value = "passwordHash") passwordHash: String): Call<LoginSuccessPojo>

    // -------------
    // POST to LoginSuccessPojo
    @FormUrlEncoded
    @POST(value = "/apie/users/v1/session/facebookLogin")
    fun facebookLogin(
            @Field(value = "sessionId") sessionId: String,
            @Field(value = "accessToken") accessToken: String): Call<LoginSuccessPojo>

    // -------------
    // POST to StatusPojo
    @POST(value = "/apie/users/v1/user/{identifier}/resetPassword")
    fun resetPassword(
            @Path(value = "identifier") email: String): Call<StatusPojo>

    // -------------
    // POST to StatusPojo
    @FormUrlEncoded
    @POST(value = "/apie/users/v1/user/{identifier}/validateEmail")
    fun validateEmail(
            @Path(value = "identifier") email: String,
            @Field(value = "validationToken") validationToken: String): Call<StatusPojo>

    // -------------
    // POST to StatusPojo
    @FormUrlEncoded
    @POST(value = "/apie/users/v1/user/{identifier}/passwordChange")
    fun passwordChange(
            @Path(value = "identifier") email: String,
            @Field(value = "passwordHash") passwordHash: String,
            @Field(value = "validationToken") validationToken: String): Call<StatusPojo>

}
