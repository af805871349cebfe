/*
 * Runs the home screen: it supplies the four tab fragments and the ad game id to HomeActivity, and
 * listens to the chat room and friend list fragments to open chat, point or upgrade screens.
 * Without a network connection, onCreate hands off to NoNetworkActivity and stops. Otherwise, init
 * sets up the presenter, then the Tnk user name, then requests an FCM token and registers a local
 * broadcast receiver. Both token paths end in presenter.login, with false for the token fetched
 * here and true for a token broadcast by RCFirebaseMessagingService. Ads are built only after
 * onUserOnline, and the ad manager then follows the pause, resume and destroy callbacks.
 */
package com.lordenor.die.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.chat.cache.ChatRoomCache
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.mocoplex.adlib.AdlibConfig
import com.mocoplex.adlib.AdlibManager
import com.lordenor.base.model.ChatRoom
import com.lordenor.base.model.Friend
import com.lordenor.base.model.Properties
import com.lordenor.die.R
import com.lordenor.die.RCApplication
import com.lordenor.die.fcm.RCFirebaseMessagingService
import com.tnkfactory.ad.TnkSession
import app.config.AppConfig
import fragments.ChatFragment
import app.fragments.ChatRoomFragment
import app.fragments.FriendListFragment
import app.fragments.SettingsFragment
import helpers.ForegroundTracker
import app.helpers.Logger
import helpers.NetworkHelper
import app.home.HomeActivity
import logging.ErrorLogger
import settings.PreferenceStore

class MainActivity : HomeActivity(), ChatRoomFragment.Listener, FriendListFragment.Listener {

    private var receiver: BroadcastReceiver? = null
    private var adlibManager: AdlibManager? = null
    /**
     * When offline, this returns before init, so the presenter, receiver and ad manager are never
     * created; the null checks in onDestroy and the lifecycle methods rely on that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!NetworkHelper.isNetworkAvailable(RCApplication.instance)) {
            startActivity(NoNetworkActivity.createIntent(this))
            finish()
            return
        }
        setupClickListeners()
        init()
    }

    /**
     * These getters have no backing field, so each read builds a new fragment instance.
     */
    override val homeFragment: Fragment
        get() = ChatRoomFragment()

    override val friendFragment: Fragment
        get() = FriendListFragment()

    override val chatFragment: Fragment
        get() = ChatFragment()

    override val moreFragment: Fragment
        get() = SettingsFragment()

    override val adsGameId: String
        get() = PreferenceStore.gameId()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * initPresenter must run first because setTnkUserName returns early without a presenter and
     * both login paths call it. If a friend id extra is present but ChatRoomCache has no room for
     * it, init simply returns without opening a chat.
     */
    private fun init() {
        super.initPresenter(PreferenceStore.getClientType())
        setTnkUserName()
        registerBroadcastReceiver()
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(friendIdKey))) {
            val chatRoom = ChatRoomCache.getRoomByFriendId(intent.getStringExtra(friendIdKey))
                ?: return

            onChatRoomOpened(chatRoom)
        }
    }

    private fun setupClickListeners() {
    }

    override fun onChatRoomOpened(chatRoom: ChatRoom) {
        startActivity(ChatActivity.createIntent(this, chatRoom))
    }

    override fun onPromoClicked() {
        startActivity(PointActivity.newIntent(this))
    }

    override fun onUpgradeRequired() {
        startActivity(UpgradeRequiredActivity.createIntent(this))
        finish()
    }

    override fun onFriendChatRequested(friend: Friend?) {
        friend ?: return
        // A null friend or a null room from the cache ends the call without opening anything.
        val chatRoom = ChatRoomCache.getOrCreateRoomForFriend(friend) ?: return
        startActivity(ChatActivity.createIntent(this, chatRoom))
    }

    /**
     * FCM 토큰을 요청해 로그인에 사용
     */
    private fun requestFcmToken() {
        // The instance id result arrives asynchronously and goes to onFcmTokenResult, which logs
        // in with the flag false.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task -> onFcmTokenResult(this, task) }
    }

    /**
     * Runs only when Properties.showAds is set; the two platform names are bound to adapter
     * classes by their class-name strings before the manager is built with the Adlib key and
     * pointed at the banner container.
     */
    private fun setupAds() {
        if (!Properties.instance.showAds) {
            return
        }

        AdlibConfig.getInstance().bindPlatform("CAULY", "com.lordenor.die.adlib.ads.SubAdlibAdViewCauly")
        AdlibConfig.getInstance().bindPlatform("MOPUB", "com.lordenor.die.adlib.ads.SubAdlibAdViewMopub")
        adlibManager = AdlibManager(AppConfig.getAdlibKey())
        adlibManager?.onCreate(this)
        adlibManager?.setAdsHandler(object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    when (msg.what) {
                        // Message 1 is logged as a received banner and makes the ad container
                        // visible; -1 is logged as a failure and leaves the container as it was;
                        // other codes are ignored.
                        1 -> {
                            binding?.adContainer?.visibility = View.VISIBLE
                            val platform = msg.obj as String
                            Logger.log("ADLIBr", "[Banner] onReceiveAd $platform")
                        }
                        -1 -> {
                            val platform = msg.obj as String
                            Logger.log("ADLIBr", "[Banner] onFailedToReceiveAd $platform")
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
        adlibManager?.setAdsContainer(R.id.banner)
    }

    companion object {

        private val friendIdKey = "key_friend_id"
        private val requestCode = 1001

        /**
         * Built from the application context, so FLAG_ACTIVITY_NEW_TASK is needed; CLEAR_TASK
         * makes this MainActivity the only activity in its task.
         */
        fun createIntent(friendId: String): Intent {
            return Intent(RCApplication.instance, MainActivity::class.java)
                .putExtra(friendIdKey, friendId)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        /**
         * Reading task.result on a failed task can throw, so the read sits inside the try and any
         * Throwable goes to ErrorLogger; login happens only when the task succeeded and gave a
         * result.
         */
        private fun onFcmTokenResult(activity: MainActivity, task: Task<InstanceIdResult>) {
            try {
                val result = task.result
                if (task.isSuccessful && result != null) {
                    activity.presenter?.login(activity, false, result.token)
                }
            } catch (throwable: Throwable) {
                ErrorLogger.log(throwable)
            }
        }
    }

    override fun onDestroy() {
        // The receiver stays null when onCreate exited early for lack of network, so unregistering
        // is skipped then.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver!!)
        }
        adlibManager?.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        adlibManager?.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        adlibManager?.onResume(this)
        super.onResume()
        ForegroundTracker.track()
    }

    /**
     * The token request is fired before the receiver is registered. After that, each broadcast
     * with registrationAction that carries a token extra triggers a login with the flag true, and
     * broadcasts without the extra are ignored.
     */
    private fun registerBroadcastReceiver() {
        requestFcmToken()
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val token = intent.getStringExtra(RCFirebaseMessagingService.tokenExtraKey)
                if (token != null) {
                    presenter?.login(this@MainActivity, true, token)
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver!!, IntentFilter(RCFirebaseMessagingService.registrationAction))
    }

    private fun setTnkUserName() {
        presenter ?: return
        TnkSession.setUserName(this, presenter?.getDeviceId())
    }

    /**
     * Ads are set up after the base handling, whatever the value of state.
     */
    override fun onUserOnline(state: Boolean) {
        super.onUserOnline(state)
        setupAds()
    }

}
