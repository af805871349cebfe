/*
 * Declares the main server API for Retrofit: each method or property maps to one HTTP call, and
 * its RxJava type tells the caller what comes back. Single endpoints deliver one converted body,
 * while Completable ones only signal success or failure and drop any body. Properties marked
 * @get:GET are read like fields but still issue a request for each subscription. Values go out as
 * query parameters, converted bodies or multipart parts, and paths beginning with "/" resolve
 * against the host root of the base URL, not its path.
 */
package com.lordenor.base.api

import com.lordenor.base.model.AddOpenChat
import com.lordenor.base.model.AttendanceEvent
import com.lordenor.base.model.BotCheck
import com.lordenor.base.model.Chat
import com.lordenor.base.model.CountryPurchaseResponse
import com.lordenor.base.model.CountryResponse
import com.lordenor.base.model.FriendRequest
import com.lordenor.base.model.OpenChat
import com.lordenor.base.model.PointInfo
import com.lordenor.base.model.PointProperty
import com.lordenor.base.model.PointValidationResponse
import com.lordenor.base.model.Product
import com.lordenor.base.model.Properties
import com.lordenor.base.model.RandomCodeResponse
import com.lordenor.base.model.RecoveryCode
import com.lordenor.base.model.Report
import com.lordenor.base.model.ReportMacro
import com.lordenor.base.model.RequestRecovery
import com.lordenor.base.model.SavePointResponse
import com.lordenor.base.model.SecureResponse
import com.lordenor.base.model.SignOutResponse
import com.lordenor.base.model.Typing
import com.lordenor.base.model.UpdateUser
import com.lordenor.base.model.UpgradeResponse
import com.lordenor.base.model.User

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface APIService {
    @get:GET("/v1/users/me")
    val user: Single<User>

    @get:GET("/v1/force_update")
    val upgradeInfo: Single<UpgradeResponse>

    @get:GET("/v1/secure")
    val secureKey: Single<SecureResponse>

    /**
     * Although this is a POST, it sends no body; both values go in the URL query, so reasonMessage
     * is URL-encoded there.
     */
    @POST("/v1/users/sign_out")
    fun signOut(
        @Query("reasonType") reasonType: Int,
        @Query("reasonMessage") reasonMessage: String
    ): Single<SignOutResponse>

    @POST("/v1/users")
    fun updateUser(@Body user: UpdateUser): Single<User>

    @POST("/v1/users/reconnect")
    fun reconnectPartner(
        @Query("receiveUserId") receiveUserId: String,
        @Query("message") message: String
    ): Completable

    /**
     * The Kotlin parameter names differ from the keys sent: name goes out as nickname and time as
     * lastAccessAt.
     */
    @GET("/v1/users/search")
    fun searchUser(@Query("nickname") name: String, @Query("lastAccessAt") time: Long): Single<MutableList<User>>

    /**
     * The response is read into the model Properties (remote settings).
     */
    @GET("/v1/properties")
    fun getProperties(@Query("clientType") clientType: Int, @Query("locale") locale: String):
            Single<Properties>

    @POST("/v1/report")
    fun reportPartner(@Body report: Report): Completable

    @POST("/v1/report/macro")
    fun reportMacro(@Body reportMacro: ReportMacro): Completable

    @POST("/v2/message/send")
    fun sendChat(@Body chat: Chat): Completable

    @Multipart
    @POST("/v2/image/send")
    fun sendImage(
        @Part("partnerUserId") partnerUserId: String,
        @Part("partnerToken") partnerToken: String,
        @Part("stamp") stamp: String,
        @Part image: MultipartBody.Part
    ): Completable

    /**
     * Same part layout as sendImage; only the path and the file part differ.
     */
    @Multipart
    @POST("/v2/audio/send")
    fun sendVoice(
        @Part("partnerUserId") partnerUserId: String,
        @Part("partnerToken") partnerToken: String,
        @Part("stamp") stamp: String,
        @Part voice: MultipartBody.Part
    ): Completable


    /**
     * Takes the video and its thumbnail as two file parts, sent in this order, and both are required.
     */
    @Multipart
    @POST("/v2/video/send")
    fun sendVideo(
        @Part("partnerUserId") partnerUserId: String,
        @Part("partnerToken") partnerToken: String,
        @Part("stamp") stamp: String,
        @Part video: MultipartBody.Part,
        @Part thumbnail: MultipartBody.Part
    ): Completable

    @POST("/v1/typing")
    fun typing(@Body typing: Typing): Completable

    @POST("/v1/ad_click")
    fun sendClickAd(@Query("id") id: Long): Completable

    @POST("/v1/point/save")
    fun sendPointInfo(@Body pointInfo: PointInfo): Single<SavePointResponse>

    /**
     * orderId and purchaseTime may be null, and Retrofit leaves a null query value out of the URL
     * rather than sending an empty one.
     */
    @POST("/v1/point/validation")
    fun checkPointValidation(
        @Query("packageName") packageName: String,
        @Query("productId") productId: String,
        @Query("token") token: String,
        @Query("orderId") orderId: String?,
        @Query("purchaseTime") purchaseTime: Long?
    ): Single<PointValidationResponse>

    /**
     * The overload is picked by argument count: three strings route to the onestore path with
     * purchaseId in place of token.
     */
    @POST("/v1/point/validation/onestore")
    fun checkPointValidation(
        @Query("packageName") packageName: String,
        @Query("productId") productId: String,
        @Query("purchaseId") purchaseId: String
    ): Single<PointValidationResponse>

    @POST("/v1/users/change/exposure")
    fun sendSearchExposure(@Query("exposure") exposure: Boolean): Completable

    @POST("/v1/point/consume")
    fun consumePoint(@Query("point") point: Int): Completable

    /**
     * A getter endpoint like user, so every subscription repeats the GET.
     */
    @get:GET("/v1/point/properties")
    val pointProperties: Single<MutableList<PointProperty>>

    @POST("/v1/event/attend")
    fun sendAttendanceEvent(@Query("timeZoneId") timeZoneId: String): Single<AttendanceEvent>

    @POST("/v1/bot-check")
    fun sendBotCheck(@Body check: BotCheck): Completable

    @get:GET("/v1/country")
    val countryList: Single<CountryResponse>

    @POST("/v1/country/purchase")
    fun purchaseLanguage(@Query("purchaseTime") purchaseTime: Long): Single<CountryPurchaseResponse>

    @POST("/v1/report/first_message")
    fun reportFirstMessage(@Query("message") message: String): Completable

    /**
     * The argument named receiveUserId is sent under the key friendUserId, the same key
     * deleteFriend and acceptFriend use.
     */
    @POST("/v1/friends/request")
    fun requestFriend(@Query("friendUserId") receiveUserId: String): Completable

    @POST("/v1/friends/delete")
    fun deleteFriend(@Query("friendUserId") friendUserId: String): Completable

    @POST("/v1/friends/accept")
    fun acceptFriend(@Query("friendUserId") friendUserId: String): Completable

    @get:GET("/v1/friends/list")
    val friendList: Single<MutableList<FriendRequest>>

    @GET("/v1/friends")
    fun getFriendInfo(@Query("friendUserId") friendUserId: String): Single<User>

    @POST("/v1/users/send_message")
    fun sendMessageByFindFriend(
        @Query("receiveUserId") receiveUserId: String,
        @Query("message") message: String
    ): Completable

    @POST("/v1/openchat/send_message")
    fun sendMessageByOpenChat(
        @Query("receiveUserId") receiveUserId: String,
        @Query("message") message: String
    ): Completable

    @POST("/v1/openchat/create")
    fun createOpenChat(@Body openChat: AddOpenChat): Single<OpenChat>

    @POST("/v1/openchat/delete")
    fun deleteOpenChat(@Query("openChatId") openChatId: Long): Completable

    /**
     * All four values, including the free-text message, travel in the query string, so a long
     * message lengthens the URL.
     */
    @POST("/v1/openchat/report")
    fun reportOpenChat(
        @Query("openChatId") openChatId: Long,
        @Query("reportUserId") reportUserId: String,
        @Query("reportReasonType") reportReasonType: Int,
        @Query("message") message: String,
    ): Completable

    @GET("/v1/openchat/list")
    fun getOpenChatList(
        @Query("openChatId") openChatId: Long,
        @Query("locale") locale: String,
    ): Single<MutableList<OpenChat>>

    @GET("/v1/product/list")
    fun getProductList(): Single<MutableList<Product>>

    @get:GET("/v1/random_code")
    val getShowRandomCode: Single<RandomCodeResponse>

    /**
     * A POST with no parameters and no body; the server's reply is converted into RecoveryCode.
     */
    @POST("/v1/users/code")
    fun getRecoveryCode(): Single<RecoveryCode>

    @POST("/v1/users/recovery")
    fun recoverAccount(@Body recovery: RequestRecovery): Completable

    @get:GET("/v1/event/starplus")
    val starPlus: Single<MutableList<Int>>

    /**
     * The query key is the snake_case premium_type, unlike the camelCase keys elsewhere; the reply
     * is converted into User.
     */
    @POST("/v1/users/premium")
    fun purchaseItem(@Query("premium_type") premiumType: Int): Single<User>

    @POST("/v1/users/change/nickname")
    fun modifyNickName(@Query("nickName") nickName: String): Single<User>
}
