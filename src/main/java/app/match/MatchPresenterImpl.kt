/*
 * Drives random matching. A gender choice either connects to the match server or, for a blocked
 * user, fakes a bot connection after four seconds. Leaving posts a leave event and tells the
 * server with neutral genders. Chat-room and busy events, bound to the activity's lifetime, update
 * the view. The chosen gender is kept so that later busy and restart updates can redraw the search
 * state. A stored connect count prompts for a rating every tenth match.
 */
package app.match

import android.app.Activity
import app.helpers.DeviceInfo
import app.net.api.MatchAPIServiceImpl
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.ui2.DialogActivity
import com.lordenor.base.BaseApplication
import com.lordenor.base.model.Gender
import com.lordenor.base.model.UserInfo
import dialog.BasePresenter
import app.event.BotEvent
import app.event.ChatBusyEvent
import app.event.ChatRoomCreatedEvent
import app.event.EventBus
import app.event.MatchLeaveEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.trello.rxlifecycle3.android.ActivityEvent
import app.ui2.AppConfig
import java.util.concurrent.TimeUnit

class MatchPresenterImpl<V : MatchView>(activity: Activity) : BasePresenter<V>(), MatchPresenter<V> {

    /**
     * When true, a back press leaves the match; set by setLeaveOnBack.
     */
    private var leaveOnBack = false
    private var gender: Gender? = null

    /**
     * The count is read before it is raised, so with stored values 10, 20 and so on the prompt
     * shows, not on 0. Nothing is counted when DeviceInfo.isKK() is true.
     */
    private fun trackMatchCount() {
        if (DeviceInfo.isKK()) {
            return
        }
        // every tenth match asks for a rating
        val match = AppPreferences.getConnectCount()
        if (match != 0 && match % 10 == 0) {
            view?.showRatingPrompt()
        }
        AppPreferences.setConnectCount(match + 1)
    }

    private fun startMatch(myChoice: Gender) {
        val deviceId = DeviceInfo.getDeviceId(BaseApplication.context)

        val user = AppPreferences.getUser()

        // Without a stored user, the match is requested as Anyone.
        val myGender = user?.gender ?: Gender.Anyone
        // Blocked users never reach the match server; the timer's disposable is tracked so it is
        // cleared with the presenter.
        if (user != null && user.blocked) {
            // blocked users get a bot connect event after four seconds
            val responseDisposable =
                Observable.timer(4, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            EventBus.post(BotEvent(BotEvent.EventType.Connect))
                        },
                        {
                        }
                    )
            responseDisposable.addDisposable()
        } else {
            val userInfo = UserInfo(
                deviceId,
                AppConfig.typeId,
                BaseApplication.context.getComponent().versionCode,
                DeviceInfo.currentLanguage,
                myGender,
                myChoice
            )
            connectMatch(userInfo, myChoice)
        }
    }

    private fun connectMatch(userInfo: UserInfo, myChoice: Gender) {
        MatchAPIServiceImpl.apiService.connect(userInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                // After connect finishes the view keeps the previous gender selection; on errors
                // the search state is reset and the selection is shown without it.
                onFinish {
                    view?.showGenderSelection(myChoice, true)
                }
                onApiError {
                    showGenderState(myChoice)
                    true
                }
                onOtherError {
                    showGenderState(myChoice)
                    true
                }
            }
    }

    private fun showGenderState(myChoice: Gender) {
        if (view == null) {
            return
        }
        view?.setSearchState(false, myChoice == Gender.Anyone)
        view?.showGenderSelection(myChoice, false)
    }

    /**
     * The gender is stored first so busy events and restarts later know whether the search was for
     * Anyone.
     */
    override fun selectGender(selectedGender: Gender) {
        this.gender = selectedGender
        startMatch(selectedGender)
        if (view != null) {
            view?.setSearchState(true, selectedGender == Gender.Anyone)
        }
        trackMatchCount()
    }

    override fun leaveMatch() {
        val deviceId = DeviceInfo.getDeviceId(BaseApplication.context)
        // The leave event is posted before the server call, so listeners react even if the request
        // fails.
        EventBus.post(MatchLeaveEvent())
        leaveWithInfo(
            UserInfo(
                deviceId,
                AppConfig.typeId,
                BaseApplication.context.getComponent().versionCode,
                DeviceInfo.currentLanguage,
                Gender.Anyone,
                Gender.Anyone
            )
        )
    }

    fun leaveWithInfo(userInfo: UserInfo) {
        MatchAPIServiceImpl.apiService.leave(userInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onFinish {
                }
            }
    }

    override fun setLeaveOnBack(leaveOnBack: Boolean) {
        this.leaveOnBack = leaveOnBack
    }

    /**
     * Both subscriptions end when the activity is destroyed, so they must be set up again for each
     * new activity.
     */
    override fun bindLifecycle(activity: DialogActivity) {
        EventBus.observe(ChatRoomCreatedEvent::class.java)
            .compose(activity.bindUntilEvent<ChatRoomCreatedEvent>(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (view != null) {
                        // A progress of -1 is passed when a chat room is created.
                        view?.showProgress(-1)
                    }
                },
                {
                }
            )

        EventBus.observe(ChatBusyEvent::class.java)
            .compose(activity.bindUntilEvent<ChatBusyEvent>(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (view != null) {
                        view?.setSearchState(false, gender == Gender.Anyone)
                        view?.showWaiting()
                    }
                },
                {
                }
            )
    }

    /**
     * Leaves on the server and resets the view to waiting; it does not start a new search, which
     * needs another selectGender call.
     */
    override fun restartMatch() {
        leaveMatch()
        if (view == null) {
            return
        }
        view?.setSearchState(false, gender == Gender.Anyone)
        view?.showWaiting()
    }

    override fun onBackPressed() {
        if (leaveOnBack) {
            leaveMatch()
        }
    }

}
