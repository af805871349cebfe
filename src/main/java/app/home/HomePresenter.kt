/*
 * Coordinates the home screen's server sync: it records launches to decide between a notice
 * message and a review prompt, logs in with a token, reloads the user, uploads or consumes pending
 * points, and fetches properties, the secure key and attendance rewards. Every request is observed
 * on the Android main thread, and its handlers update the shared `user` field, AppPreferences or
 * global singletons before notifying the view. `onResume` starts each user reload, either directly
 * or after consuming pending points. `loadProperties` leads to `handleEvents` and then
 * `sendAttendance`.
 */
package app.home

import android.app.Activity
import android.content.Intent
import app.event.EventBus
import app.event.PointPropertiesChangedEvent
import app.event.TokenChangedEvent
import app.event.UserChangedEvent
import app.helpers.CacheManager
import app.helpers.DeviceInfo
import app.helpers.SessionUtils
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.secure.SecureKeyStore
import app.ui2.AppConfig
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.ClientInfo
import com.lordenor.base.model.Event
import com.lordenor.base.model.EventPopupInfo
import com.lordenor.base.model.Gender
import com.lordenor.base.model.PointInfo
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.Properties
import com.lordenor.base.model.UpdateUser
import com.lordenor.base.model.User
import dialog.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.TimeZone

class HomePresenter<V:HomeView>: BasePresenter<V>() {
    /**
     * Read once when the presenter is built, so every update request sends the same id.
     */
    private var deviceId:String = DeviceInfo.getDeviceId(BaseApplication.context)
    /**
     * Cached copy of the stored user; it can be null until `login`, `updateUser` or `loadUser`
     * fills it.
     */
    private var user = AppPreferences.getUser()
    /**
     * Stays null until the first `login`, which lets later unforced logins be ignored.
     */
    private var lastToken:String? = null
    companion object{

        /**
         * With 6, the prompt can appear on stored counts 6, 12, 18 and so on, never on 0.
         */
        private const val promptInterval = 6 // launches between review prompts
    }

    fun getDeviceId(): String {
        return deviceId
    }
    fun handleLaunch(intent: Intent?){
        if(view == null) return

        // The count is read before this launch is added, so the first launch sees 0.
        val launchCount = AppPreferences.getEnterAppCount()
        val sinceLastPrompt = System.currentTimeMillis() - AppPreferences.getShowReviewTime()
        // 7 days in milliseconds is 604,800,000, which still fits in an Int before the Long
        // comparison.
        val promptedOverAWeekAgo = sinceLastPrompt > 7 * 24 * 60 * 60 * 1000
        val notiMsg = intent?.getStringExtra("noti_msg")
        // A notice message takes precedence, so no review prompt is checked on a launch that
        // carries one.
        if (intent != null && !notiMsg.isNullOrEmpty()) {
            view?.showNoticeMessage(notiMsg)
        }else if(launchCount != 0 && launchCount % promptInterval == 0 && !AppPreferences.getHadBeenToReview() && promptedOverAWeekAgo) {
            // Saving the time before showing the dialog restarts the seven-day wait, even if the
            // user ignores the dialog.
            AppPreferences.setShowReviewTime(System.currentTimeMillis())
            view?.showReviewDialog()
        }

        // The counter is incremented on every launch, including launches that show a notice or
        // dialog.
        AppPreferences.setEnterAppCount(launchCount+1)
        CacheManager.instance.clearAllCaches()
    }

    fun syncPoints(){
        val point = AppPreferences.getPoint()
        // A stored point total of zero means there is nothing to upload.
        if(point == 0) return

        val pointInfo = PointInfo(point, PointInfo.ALL)
        val call = ApiClient.getApiService().sendPointInfo(pointInfo).observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onSuccess {
                // Points are cleared only after the server accepts them, so a failed upload keeps
                // them for the next call.
                AppPreferences.setPoint(0)
                loadUser()
            }
        }
    }

    fun login(activity: Activity, force:Boolean, token: String){
        if(force || lastToken == null){
            // `lastToken` is set before the request returns, so a second unforced call is skipped
            // even if this update fails.
            lastToken = token
            AppPreferences.setToken(token)
            EventBus.post(TokenChangedEvent(token))
            if(user == null){
                user = AppPreferences.getUser()
            }

            // If no user is stored, `Gender.Anyone` is sent as the gender.
            val gender = user?.gender ?: Gender.Anyone
            updateUser(activity, token, getDeviceId(),DeviceInfo.localeLanguage, gender)
        }
    }

    fun updateUser(activity: Activity, token: String, uuid: String?,locale:String,gender: Gender) {
        val update = UpdateUser(token, uuid,locale, gender.value, AppConfig.typeId)
        val call = ApiClient.getApiService().updateUser(update).observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onSuccess {
                user = it
                if(view != null){
                    // A successful update replaces the cached user and hands it to the view with
                    // the flag true.
                    view?.saveUser(it, true)
                }
            }
            onApiError {
                if(view != null){
                    // Both error paths give the view a null user and false, so it sees each
                    // failure the same way.
                    view?.saveUser(null, false)
                }
                true
            }
            onOtherError {
                if(view != null){
                    view?.saveUser(null, false)
                }
                true
            }
        }
    }

    fun loadSecureKey(){
        val call = ApiClient.getApiService().secureKey.observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onSuccess {
                SecureKeyStore.setKey(it.key)
            }
        }
    }

    fun loadUser(){
        val call = ApiClient.getApiService().user.observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onSuccess {
                // The cache, preferences and listeners all receive the new user before the view
                // redraws the point total.
                user = it
                AppPreferences.setUser(it)
                EventBus.post(UserChangedEvent())
                if (view != null) {
                    view?.showUserPoint()
                }
            }
        }
    }

    private fun consumePoint(point: Int) {
        val call = ApiClient.getApiService().consumePoint(point).observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onFinish {
                AppPreferences.setNeedConsumePoint(0)
                // consumePoint reloads the user itself, so onResume always triggers exactly one
                // user reload.
                loadUser()
            }
            onApiError {
                true
            }
            onOtherError {
                true
            }
        }
    }

    fun loadPointProperties(){
        val call = ApiClient.getApiService().pointProperties.observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onSuccess {
                // The list is replaced in the singleton before listeners are told, so handlers of
                // the event read the new list.
                PointProperties.instance.setPointPropertiesList(it)
                EventBus.post(PointPropertiesChangedEvent())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val needPoint = AppPreferences.getNeedConsumePoint()
        // At most one reload path runs: it either consumes pending points first or reloads the
        // user directly.
        if(needPoint > 0){
            consumePoint(needPoint)
        }else{
            loadUser()
        }
        // The secure key is fetched on every resume, alongside the user request.
        loadSecureKey()
    }

    fun clickAd(id:Long){
        // An id of -1 sends no request.
        if(id == -1L) return

        val call = ApiClient.getApiService().sendClickAd(id).observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onFinish {

            }
            onApiError {
                true
            }
            onOtherError {
                true
            }
        }
    }

    /**
     * load properties
     */
    fun loadProperties(activity: Activity, clientInfo: ClientInfo){
        val call = ApiClient.getApiService().getProperties(clientInfo.clientType, clientInfo.locale).observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onSuccess {
                // The singleton is replaced even when no view is attached and even when an upgrade
                // is required.
                Properties.instance = it
                if(view == null) return@onSuccess

                // Below the minimum version, the view only refreshes. Banners, events, popups and
                // onUserOnline(true) are all skipped.
                if (SessionUtils.getAppVersion() < it.minAppVersion) {
                    view?.onUpgradeRequired()
                    return@onSuccess
                }

                // Banners load only when the list is non-null and non-empty.
                if (it.banners != null && (it.banners?.size ?: 0) > 0) {
                    view?.loadBanners()
                }
                handleEvents()

                it.popupUrl?.let { popupUrl ->
                    if (EventPopupInfo.isNeedToShowEvent(popupUrl)) {
                        view?.openEventWebView(popupUrl)
                    }
                }
                // Reached only after version, banner, event and popup handling, so false is
                // reported only from the error handlers.
                view?.onUserOnline(true)
            }

            onApiError {
                view?.onUserOnline(false)
                true
            }
            onOtherError {
                view?.onUserOnline(false)
                true
            }
        }
    }

    private fun handleEvents() {
        if(Properties.instance.events == null || Properties.instance.events?.size == 0) return
        // Each event of type Attendance starts its own request, so two such events send two
        // requests.
        Properties.instance.events?.forEach { event ->
            if(event?.type != null && event.type == Event.EventType.Attendance) {
                sendAttendance()
            }
        }

    }

    private fun sendAttendance(){
        if(view == null) return
        val timezone = TimeZone.getDefault()
        val call = ApiClient.getApiService().sendAttendanceEvent(timezone.id).observeOn(AndroidSchedulers.mainThread())
        call.subscribeApi {
            onSuccess {
                view?.onAttendanceEvent(it)
                // Only the point total of the cached user changes; when no user is cached, nothing
                // is saved.
                user?.point = it.totalPoint
                user?.let {user-> AppPreferences.setUser(user) }
                if(view != null){
                    view?.showUserPoint()
                }
            }
            onApiError {
                true
            }
            onOtherError {
                true
            }
        }
    }
}
