/*
 * Declares the backend HTTP API as a Retrofit interface, in which each method maps one endpoint's
 * verb, path, headers and parameters to an RxJava 2 stream, and Gson turns JSON bodies into model
 * types. ServiceManager binds it to one of two OkHttp clients. On the main client, every request
 * gets auth and device headers and 401 responses go to TokenAuthenticator, so methods here declare
 * only per-call headers. Methods returning Response emit for any HTTP status and leave checks to
 * the caller, while the others signal non-2xx statuses as HttpException errors.
 */
package com.obmemex.obmemex.data.network

import com.obmemex.obmemex.model.AddScheduleModel
import com.obmemex.obmemex.model.Client
import com.obmemex.obmemex.model.Comment
import com.obmemex.obmemex.model.CurrentRep
import com.obmemex.obmemex.model.ImageResponse
import com.obmemex.obmemex.model.Note
import com.obmemex.obmemex.model.Photo
import com.obmemex.obmemex.model.Tag
import com.obmemex.obmemex.model.Task
import com.obmemex.obmemex.model.Visit
import com.obmemex.obmemex.model.audit.AuditRequest
import com.obmemex.obmemex.model.availability.AvailabilityResult
import com.obmemex.obmemex.model.availability.CheckoutDisplayResult
import com.obmemex.obmemex.model.availability.SecondaryDisplayResult
import com.obmemex.obmemex.model.availability.ShelfShareResult
import com.obmemex.obmemex.model.dashboard.CreateClientModel
import com.obmemex.obmemex.model.dashboard.EndVisitModel
import com.obmemex.obmemex.model.dashboard.Journey
import com.obmemex.obmemex.model.dashboard.StartVisitModel
import com.obmemex.obmemex.model.feedback.Feedback
import com.obmemex.obmemex.model.gallery.Catalog
import com.obmemex.obmemex.model.invoice.Product
import com.obmemex.obmemex.model.jobs.JobCategory
import com.obmemex.obmemex.model.network.PostResponse
import com.obmemex.obmemex.model.network.ReAuthResponse
import com.obmemex.obmemex.model.report_old.RepReport
import com.obmemex.obmemex.model.returns.CashInvoice
import com.obmemex.obmemex.model.returns.ClientBalanceInfo
import com.obmemex.obmemex.model.returns.ReturnsCartRequest
import com.obmemex.obmemex.model.user.model.DeviceIdResponse
import com.obmemex.obmemex.model.user.model.LoginResponse
import com.obmemex.obmemex.model.user.model.OpenVisitResponse

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.realm.RealmList

import java.util.ArrayList

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface EndpointInterfaceRx {
    /**
     * Sends device facts as a form-encoded body. Retrofit skips a field whose value is null, so a
     * null imsi leaves that field out.
     */
    @FormUrlEncoded
    @POST("/api/v2/device")
    fun getDeviceId(
            @Field("user_id") user_id: String,
            @Field("namespace") nameSpace: String,
            @Field("build_version_codename") build_version_codename: String,
            @Field("build_version_sdk") build_version_sdk: String,
            @Field("build_id") build_id: String,
            @Field("build_brand") build_brand: String,
            @Field("build_tags") build_tags: String,
            @Field("build_time") build_time: String,
            @Field("build_user") build_user: String,
            @Field("build_version_release") build_version_release: String,
            @Field("manufacturer") manufacturer: String,
            @Field("model") model: String,
            @Field("os_codename") os_codename: String,
            @Field("os_version") os_version: String,
            @Field("device") device: String,
            @Field("board") board: String,
            @Field("hardware") hardware: String,
            @Field("is_device_rooted") is_device_rooted: Boolean,
            @Field("imsi") imsi: String?
    ): Observable<DeviceIdResponse>


    /**
     * Posts to the same endpoint as getDeviceId but without user_id and namespace; a null imsi is
     * likewise dropped.
     */
    @FormUrlEncoded
    @POST("/api/v2/device")
    fun getDeviceIdOnLogin(
            @Field("build_version_codename") build_version_codename: String,
            @Field("build_version_sdk") build_version_sdk: String,
            @Field("build_id") build_id: String,
            @Field("build_brand") build_brand: String,
            @Field("build_tags") build_tags: String,
            @Field("build_time") build_time: String,
            @Field("build_user") build_user: String,
            @Field("build_version_release") build_version_release: String,
            @Field("manufacturer") manufacturer: String,
            @Field("model") model: String,
            @Field("os_codename") os_codename: String,
            @Field("os_version") os_version: String,
            @Field("device") device: String,
            @Field("board") board: String,
            @Field("hardware") hardware: String,
            @Field("is_device_rooted") is_device_rooted: Boolean,
            @Field("imsi") imsi: String?
    ): Observable<DeviceIdResponse>


    /**
     * Completes on a 2xx status and errors on any other, ignoring the body.
     */
    @GET("/api/health-check")
    fun healthCheck(): Completable

    /**
     * Same endpoint, but the raw response is emitted for any status so the caller can read the
     * code and body.
     */
    @GET("/api/health-check")
    fun detailsHealthCheck(): @JvmSuppressWildcards Single<Response<ResponseBody>>

    /**
     * Credentials travel as headers on a GET. The login client in ServiceManager adds no headers
     * of its own, so the device id and request id must be passed here.
     */
    @GET("/api/v2/rep/identity/authenticate")
    fun login(
            @Header("user-username") username: String,
            @Header("user-password") password: String,
            @Header("X-NAME-SPACE") namespace: String,
            @Header("x-device-id") deviceId: String,
            @Header("x-ruuid") uuId: String
    ): Observable<LoginResponse>

    /**
     * Trades the refresh token for a new access token. TokenAuthenticator calls this when a
     * request gets a 401.
     */
    @GET("/api/v2/rep/identity/reauthenticate")
    fun reauthenticate(
            @Header("refresh_token") refreshToken: String,
            @Header("X-NAME-SPACE") namespace: String
    ): Observable<ReAuthResponse>


    /**
     * Forms and settings come back as raw bodies for the caller to parse.
     */
    @GET("/api/v2/form")
    fun getForms(): Single<ResponseBody>

    @GET("/api/v2/settings")
    fun getSettings(): Observable<ResponseBody>

    /**
     * A null type omits the query parameter, since Retrofit drops null query values.
     */
    @GET("/api/v2/tag")
    fun getTags(@Query("type") type: String?): Observable<RealmList<Tag>>

    @GET("/api/v2/client/{id}")
    fun getClient(@Path("id") id: String): Single<Client>

    /**
     * The path has no leading slash, so it resolves against the base URL's path; with a base URL
     * that has no path it reaches the same address as getClients, plus an updatedAt query value.
     */
    @GET("api/v2/client/rep/{rep}")
    fun getUpdatedClients(@Path("rep") rep: String, @Query("updatedAt") updatedAt: Long): Observable<RealmList<Client>>

    @GET("/api/v2/client/rep/{rep}")
    fun getClients(@Path("rep") rep: String): Observable<RealmList<Client>>

    @GET("/api/v2/catalog")
    fun getCatalogs(): Single<ArrayList<Catalog>>

    /**
     * from and to are sent as Long query values, as in the other date-ranged calls.
     */
    @GET("/api/v2/mobile/report/representative/{rep_id}")
    fun getMockReport(@Path("rep_id") id: String, @Query("from") from: Long, @Query("to") to: Long): Single<RepReport>

    @GET("/api/v2/rep/{id}")
    fun getRep(@Path("id") id: String): Observable<CurrentRep>

    /**
     * Sends the whole CurrentRep as the JSON body; completion means a 2xx status.
     */
    @PUT("/api/v2/rep/{rep_id}")
    fun updateProfile(@Path("rep_id") id: String, @Body rep: CurrentRep): Completable


    /**
     * Same endpoint as getOpenVisit, but this form emits the Response for any status, so a non-2xx
     * answer arrives as data rather than as an error.
     */
    @GET("/api/v2/activity/visit/last/{rep_id}")
    fun checkOpenVisit(@Path("rep_id") id: String): Observable<Response<OpenVisitResponse>>

    @GET("/api/v2/activity/visit/last/{rep_id}")
    fun getOpenVisit(@Path("rep_id") id: String): Observable<OpenVisitResponse>

    /**
     * The body is parsed as a single JSON number.
     */
    @GET("/api/v2/activity/visit/{rep}/{client}")
    fun getLastVisit(@Path("rep") repId: String, @Path("client") clientId: String): Observable<Long>

    /**
     * reps is required; clients defaults to null, and a null query value is left out of the URL.
     */
    @GET("/api/v2/activity/visit")
    fun getVisits(@Query("reps") repsQuery: String, @Query("clients") clientQuery: String? = null, @Query("from") from: Long, @Query("to") to: Long): Observable<ArrayList<Visit>>

    /**
     * The active=true filter is fixed in the path string, so callers cannot change it.
     */
    @GET("/api/v2/product?active=true")
    fun getProducts(): Single<RealmList<Product>>


    /**
     * repsQuery is sent as the clients parameter; status goes as an integer.
     */
    @GET("/api/v2/activity/cash-invoice")
    fun getInvoices(@Query("from") from: Long, @Query("to") to: Long, @Query("clients") repsQuery: String, @Query("status") status: Int): Observable<ArrayList<CashInvoice>>

    /**
     * Gson has no element type to target, so each element comes back as a generic map, list or
     * primitive.
     */
    @GET("/api/v2/mobile/report/client-transaction/{clientId}")
    fun getClientBalanceDitails(@Path("clientId") clientId: String, @Query("from") from: Long, @Query("to") to: Long): Observable<ArrayList<Any>>

    @GET("/api/v2/mobile/report/client-balance/{clientId}")
    fun getClientBalanceInfo(@Path("clientId") clientId: String, @Query("from") from: Long, @Query("to") to: Long): Observable<ClientBalanceInfo>


    @GET("/api/v2/feedback/options")
    fun feedback(): Observable<RealmList<Feedback>>


    /**
     * time-zone is sent as a header here; getCalendarList calls the same endpoint without it and
     * returns a Single.
     */
    @GET("/api/v2/journey/mobile/{repId}")
    fun getJourney(@Path("repId") repId: String, @Query("date") date: Long, @Header("time-zone") timezone: String): Observable<RealmList<Journey>>

    @GET("/api/v2/journey/mobile/{repId}")
    fun getCalendarList(@Path("repId") repId: String, @Query("date") date: Long): Single<RealmList<Journey>>

    /**
     * Posts a schedule entry for the rep with the same time-zone header and returns the body raw.
     */
    @POST("/api/v2/journey/rep/{repId}")
    fun addSchedule(@Path("repId") repId: String, @Body addSchedule: AddScheduleModel, @Header("time-zone") timezone: String): @JvmSuppressWildcards Single<ResponseBody>


    /**
     * The caller builds the RequestBody, so content type and encoding are set there.
     */
    @POST("/api/v2/upload-image/profile-pic/{id}")
    fun uploadProfilePicture(@Path("id") id: String, @Body file: RequestBody): Single<ImageResponse>


    @POST("/api/v2/upload-image")
    fun uploadImage(@Body file: RequestBody): Single<ImageResponse>


    /**
     * Note, task and photo submissions return the Response, so the caller checks the status and
     * the PostResponse body itself.
     */
    @POST("/api/v2/activity/note")
    @JvmSuppressWildcards
    fun submitNote(@Body noteSubmitted: Note): Single<Response<PostResponse>>

    @POST("/api/v2/activity/task")
    @JvmSuppressWildcards
    fun submitTask(@Body noteSubmitted: Task): Single<Response<PostResponse>>

    @POST("/api/v2/activity/photo")
    @JvmSuppressWildcards
    fun submitPhoto(@Body noteSubmitted: Photo): Single<Response<PostResponse>>

    /**
     * Payment bodies are prebuilt RequestBody values; payInvoice adds the invoice id to the path.
     */
    @POST("/api/v2/activity/payment")
    fun pay(
            @Body payment: RequestBody
    ): Observable<ResponseBody>

    @POST("/api/v2/activity/payment/{invoice}")
    fun payInvoice(
            @Body paymentInvoice: RequestBody,
            @Path("invoice") invoiceId: String
    ): Observable<ResponseBody>

    /**
     * Sales-order and cash-invoice bodies are built by the caller, and their responses are
     * returned raw.
     */
    @POST("/api/v2/activity/sales-order")
    fun sendCreditInvoice(
            @Body body: RequestBody
    ): Single<ResponseBody>

    @POST("/api/v2/activity/cash-invoice")
    fun sendCashInvoice(
            @Body
            body: RequestBody
    ): Single<ResponseBody>


    @GET("/api/v2/jobs/category")
    fun getJobsCategories(): Single<RealmList<JobCategory>>


    @POST("/api/v2/activity/form")
    @JvmSuppressWildcards
    fun submitForm(
            @Body bodyForm: RequestBody
    ): Single<Response<PostResponse>>


    /**
     * activity fills a path segment, so one method posts comments on any activity type.
     */
    @POST("/api/v2/activity/{activity}/comment/{id}")
    fun postComment(
            @Path("activity") activity: String,
            @Path("id") id: String, @Body comment: Comment
    ): Completable

    @POST("/api/v2/activity/audit")
    fun postAudit(
            @Body audit: AuditRequest
    ): Single<Response<PostResponse>>

    /**
     * The cart's unique id is sent in the x-req-uuid header alongside the JSON cart.
     */
    @POST("/api/v2/activity/returns")
    fun postReturn(
            @Body returnsCartRequest: ReturnsCartRequest,
            @Header("x-req-uuid") cartUniqueId: String
    ): Single<ResponseBody>

    /**
     * Client create and update use the v3 API and share CreateClientModel as their body.
     */
    @POST("/api/v3/client")
    fun postClient(
            @Body body: CreateClientModel
    ): Observable<ResponseBody>

    @PUT("/api/v3/client/{id}")
    fun updateClient(
            @Body body: CreateClientModel,
            @Path("id") id: String
    ): Observable<ResponseBody>

    /**
     * The bulk result posts return Response, so status handling stays with the caller.
     */
    @POST("/api/v2/self-share-result-bulk")
    fun sendSelfShare(
            @Body body: ShelfShareResult
    ): Single<Response<PostResponse>>

    @POST("/api/v2/secondary-display-result-bulk")
    fun sendSecondaryDisplay(
            @Body body: SecondaryDisplayResult
    ): Single<Response<PostResponse>>


    @POST("/api/v2/checkout-display-result-bulk")
    fun sendCheckoutDisplay(
            @Body body: CheckoutDisplayResult
    ): Single<Response<PostResponse>>

    @POST("/api/v2/availability-result")
    fun sendAvailabilityMsl(
            @Body body: AvailabilityResult
    ): Single<Response<PostResponse>>

    /**
     * startVisit and endVisit carry a caller-built value in the x-extra header beside the JSON
     * body.
     */
    @POST("/api/v2/activity/visit/start")
    fun startVisit(
            @Body visit: StartVisitModel,
            @Header("x-extra") header: String
    ): Single<Response<PostResponse>>

    @POST("/api/v2/activity/visit/end")
    fun endVisit(
            @Body visit: EndVisitModel,
            @Header("x-extra") header: String
    ): Single<Response<PostResponse>>

    /**
     * The version is sent as an integer path segment, and the body is parsed as a JSON boolean.
     */
    @GET("/api/v2/mobileUpdate/check-version/{version}")
    fun checkAppVersion(@Path("version") version: Int): Observable<Boolean>

}
