/*
 * Hosts a four-page home screen and implements HomeView, so HomePresenter can drive its dialogs,
 * banners, point display and event pages. Subclasses supply the page fragments and the Unity Ads
 * game id. onCreate binds the layout, then creates and attaches the presenter. It also wires the
 * tab buttons and the pager listener, subscribes to chat-room-created events, may ask for storage
 * permission and starts UnityAds. Page changes flow one way: tab clicks only move the pager, and
 * the pager's listener updates the title and icons. onDestroy dismisses dialogs, stops the banner
 * rotation and detaches the presenter.
 */
package app.home

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lordenor.die.R
import app.adapter.FragmentPageAdapter
import app.databinding2.MainBaseBinding
import app.dialog.DialogBuilder
import app.helpers.DeviceInfo
import app.helpers.PermissionUtils
import app.util.MarketUtil
import app.util.ToastUtil
import app.prefs.AppPreferences
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import app.ui2.DialogActivity
import app.event.ChatRoomCreatedEvent
import app.event.EventBus
import com.lordenor.base.model.AttendanceEvent
import com.lordenor.base.model.ClientInfo
import com.lordenor.base.model.NotiBanner
import com.lordenor.base.model.Properties
import com.lordenor.base.model.User
import com.lordenor.base.ui.openchat.OpenChatBaseFragment
import com.lordenor.base.ui.webview.EventWebViewActivity
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle3.android.ActivityEvent
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * Base home screen with four tabs; subclasses supply the tab fragments and the Unity Ads game id.
 */
abstract class HomeActivity : DialogActivity(), HomeView, OpenChatBaseFragment.OpenChatListener, IUnityAdsInitializationListener {

    /**
     * Each dialog field holds the last dialog of its kind. The show methods check isShowing on it
     * so the same kind never stacks, and dismissAllDialogs closes whichever are still up.
     */
    private var messageDialog: Dialog? = null
    private var confirmDialog: Dialog? = null
    private var finishDialog: Dialog? = null
    private var permissionDialog: Dialog? = null
    /**
     * Subscription of the banner rotation started by loadBanners. While it is alive, later
     * loadBanners calls return early, so only one rotation runs.
     */
    private var bannerDisposable: Disposable? = null
    /**
     * Null until onCreate, so every use goes through safe calls.
     */
    protected var binding: MainBaseBinding? = null
        private set
    /**
     * Created and attached in onCreate and detached in onDestroy. Companion helpers reach it
     * through their activity argument.
     */
    protected var presenter: HomePresenter<HomeView>? = null
        private set

    private fun subscribeChatRoomCreatedEvents() {
        // Only ChatRoomCreatedEvent is handled. It is observed on the main thread because
        // onChatRoomCreated opens a chat room from the activity.
        val disposable = EventBus.listen(
            ChatRoomCreatedEvent::class.java
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event -> onChatRoomCreated(this, event) },
                { throwable -> onChatRoomCreatedError(throwable) }
            )
        // bindUntilEvent(DESTROY) above also ends the stream when the activity is destroyed.
        addDisposable(disposable)
    }

    private fun setupViewPager() {
        // Pages are added in HOME_TAB, FRIEND_TAB, CHAT_TAB, MORE_TAB order, so each constant
        // equals its page index. Reordering these calls would mismatch titles and icons.
        val pageAdapter = FragmentPageAdapter(
            supportFragmentManager
        )
        pageAdapter.addFragment(homeFragment, null)
        pageAdapter.addFragment(friendFragment, null)
        pageAdapter.addFragment(chatFragment, null)
        pageAdapter.addFragment(moreFragment, null)
        findViewById<ViewPager>(R.id.view_pager).setAdapter(pageAdapter)
        // The limit equals the page count (4), so every page stays alive instead of being
        // recreated when it goes offscreen.
        findViewById<ViewPager>(R.id.view_pager).setOffscreenPageLimit(pageAdapter.getCount())

        // Sets the initial state for page 0, since the listener below only fires on later changes.
        updateTabIcons(HOME_TAB)

        findViewById<TextView>(R.id.title).setText(R.string.tab_home)
        // This is the only place that reacts to page changes, whether they come from swipes or
        // from selectTab.
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (position == homeTab) {
                    findViewById<TextView>(R.id.title).setText(R.string.tab_home)
                } else if (position == friendTab) {
                    findViewById<TextView>(R.id.title).setText(R.string.tab_friend)
                } else if (position == chatTab) {
                    findViewById<TextView>(R.id.title).setText(R.string.tab_open_chat)
                } else if (position == moreTab) {
                    findViewById<TextView>(R.id.title).setText(R.string.tab_more)
                }

                updateTabIcons(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun selectHomeTab() {
        selectTab(HOME_TAB)
    }

    private fun selectFriendTab() {
        selectTab(FRIEND_TAB)
    }

    private fun selectChatTab() {
        selectTab(CHAT_TAB)
    }

    private fun setupClickListeners() {
        // The debounced listener ignores rapid repeat taps; the footer forwards to the subclass's
        // onPromoClicked.
        binding?.footerLayout?.setDebouncedClickListener { this.onPromoClicked() }

        binding?.iconView?.setColorFilter(ContextCompat.getColor(this, R.color.icon_tint))

        // The pager needs its adapter before the tab buttons below can move it.
        setupViewPager()

        findViewById<RelativeLayout>(R.id.home).setDebouncedClickListener { selectHomeTab() }

        findViewById<RelativeLayout>(R.id.friend).setDebouncedClickListener { selectFriendTab() }

        findViewById<RelativeLayout>(R.id.open_chat).setDebouncedClickListener { selectChatTab() }

        findViewById<RelativeLayout>(R.id.more).setDebouncedClickListener { selectMoreTab() }
    }

    /**
     * Only moves the pager; the title and icons follow through the OnPageChangeListener set in
     * setupViewPager.
     */
    private fun selectTab(tab: Int) {
        findViewById<ViewPager>(R.id.view_pager).setCurrentItem(tab)
    }

    private fun selectMoreTab() {
        selectTab(MORE_TAB)
    }

    /**
     * requestEach emits one Permission per name, so handleStoragePermissionResult runs once for
     * each of the two permissions.
     */
    private fun requestStoragePermission() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.requestEach(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(
            { permission -> handleStoragePermissionResult(permission) }
        )
    }

    /**
     * Shows the explanatory dialog only when all of these hold: DeviceInfo.isKorean is true,
     * either storage permission is missing, no permission dialog is showing, and the no-ask flag
     * is unset. Pressing OK starts the system request.
     */
    private fun showStoragePermissionDialog() {
        if (DeviceInfo.isKorean) {
            if (!PermissionUtils.hasPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                if (!(permissionDialog != null && permissionDialog!!.isShowing)) {
                    if (!AppPreferences.isWritePermissionNoAsk()) {
                        val dialogView = LayoutInflater.from(
                            this
                        ).inflate(R.layout.dialog_storage_permission, null)

                        permissionDialog = DialogBuilder(this)
                            .setCustomView(dialogView)
                            .setPositiveButton(
                                R.string.ok
                            ) { dialog: DialogInterface, which: Int -> requestStoragePermission() }
                            .show()
                    }
                }
            }
        }
    }

    /**
     * Each icon gets its selected drawable when its index equals position, and its normal drawable
     * otherwise. For example, position 2 highlights only open_chat_icon.
     */
    private fun updateTabIcons(position: Int) {
        findViewById<ImageView>(R.id.home_icon).setImageResource(
            if (position == HOME_TAB) R.drawable.ic_home_selected else R.drawable.ic_home
        )
        findViewById<ImageView>(R.id.friend_icon).setImageResource(
            if (position == FRIEND_TAB) R.drawable.ic_friend_selected else R.drawable.ic_friend
        )
        findViewById<ImageView>(R.id.open_chat_icon).setImageResource(
            if (position == CHAT_TAB) R.drawable.ic_open_chat_selected else R.drawable.ic_open_chat
        )
        findViewById<ImageView>(R.id.more_icon).setImageResource(
            if (position == MORE_TAB) R.drawable.ic_more_selected else R.drawable.ic_more
        )

        // The tint follows the same selection rule as the drawables above.
        findViewById<ImageView>(R.id.home_icon)
            .setColorFilter(
                ContextCompat.getColor(this, if (position == HOME_TAB) R.color.tab_selected else R.color.tab_normal)
            )
        findViewById<ImageView>(R.id.friend_icon)
            .setColorFilter(
                ContextCompat.getColor(
                    this,
                    if (position == FRIEND_TAB) R.color.tab_selected else R.color.tab_normal
                )
            )
        findViewById<ImageView>(R.id.open_chat_icon)
            .setColorFilter(
                ContextCompat.getColor(this, if (position == CHAT_TAB) R.color.tab_selected else R.color.tab_normal)
            )
        findViewById<ImageView>(R.id.more_icon)
            .setColorFilter(
                ContextCompat.getColor(this, if (position == MORE_TAB) R.color.tab_selected else R.color.tab_normal)
            )
    }

    /**
     * A new notice is ignored while one is still showing, so the first message stays.
     */
    override fun showNoticeMessage(noticeMsg: String) {
        if (messageDialog != null && messageDialog!!.isShowing) {
            return
        }
        messageDialog = DialogBuilder(this)
            .setIcon(R.drawable.ic_notice)
            .setTitle(R.string.notice)
            .setMessage(noticeMsg)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * A null banner list leaves the views untouched, while an empty list hides contentLayout. One
     * banner is shown statically; two or more start a timed rotation.
     */
    override fun loadBanners() {
        val properties = Properties.instance

        val banners = properties.banners
        if (banners == null) return
        if (properties.banners == null ||
            (properties.banners != null && properties.banners!!.size == 0)
        ) {
            binding?.contentLayout?.visibility = View.GONE

            return
        }

        // A running rotation is kept, and returning here avoids a second timer after repeated
        // calls.
        if (bannerDisposable != null && !bannerDisposable!!.isDisposed()) return

        binding?.contentLayout?.visibility = View.VISIBLE
        // bSize fixes the cycle length. With 3 banners, the zip below emits indices 0, 1, 2, 0, …
        // at 0 s, 10 s, 20 s, 30 s; the first comes at once because interval starts with a zero
        // delay.
        val bSize = banners.size

        // A single banner is shown once, with no timer.
        if (bSize == 1) {
            val mBanner = properties.banners?.get(0)

            if (mBanner != null) {
                binding?.titleView?.text = mBanner.contents
                binding?.titleView?.setDebouncedClickListener {
                    // Records the click through the presenter, then opens the banner link with
                    // ACTION_VIEW.
                    presenter?.clickAd(mBanner.id)
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mBanner.link)))
                }
            }

            return
        }

        // Rotate through the banners every 10 seconds
        bannerDisposable =
            Flowable.zip(
                Flowable.interval(0, 10, TimeUnit.SECONDS),
                Flowable.range(0, bSize).repeat()
            ) { aLong: Long, index: Int -> index }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { index -> showBanner(banners, properties, this, index) }
    }

    /**
     * Both UnityAds initialization callbacks take no action here.
     */
    override fun onInitializationComplete() {
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
    }

    /**
     * Read once in onCreate and passed to UnityAds.initialize.
     */
    abstract val adsGameId: String?

    protected abstract val homeFragment: Fragment

    /**
     * Each fragment property is read when setupViewPager builds the adapter, in page order.
     */
    protected abstract val friendFragment: Fragment

    protected abstract val chatFragment: Fragment

    protected abstract val moreFragment: Fragment

    /**
     * Dismisses each dialog that is still showing and leaves the fields set. It is called from
     * onDestroy.
     */
    fun dismissAllDialogs() {
        if (finishDialog != null) {
            if (finishDialog!!.isShowing) {
                finishDialog!!.dismiss()
            }
        }

        if (permissionDialog != null) {
            if (permissionDialog!!.isShowing) {
                permissionDialog!!.dismiss()
            }
        }

        if (confirmDialog != null) {
            if (confirmDialog!!.isShowing) {
                confirmDialog!!.dismiss()
            }
        }

        if (messageDialog != null) {
            if (messageDialog!!.isShowing) {
                messageDialog!!.dismiss()
            }
        }
    }

    /**
     * Invoked by the debounced footer click set in setupClickListeners.
     */
    abstract fun onPromoClicked()

    /**
     * Subclasses pass their client id, which is paired with DeviceInfo.localeLanguage in
     * ClientInfo. It relies on the presenter set in onCreate; called earlier, the safe calls do
     * nothing.
     */
    protected fun initPresenter(client: Int) {
        presenter?.handleLaunch(intent)
        presenter?.loadProperties(
            this,
            ClientInfo(client, DeviceInfo.localeLanguage)
        )
    }

    /**
     * Stores the user only when success is true and user is non-null. Any failure leaves the
     * stored user unchanged.
     */
    override fun saveUser(user: User?, success: Boolean) {
        if (success && user != null) {
            AppPreferences.setUser(user)
        }
    }

    /**
     * Returns if the exit dialog is already showing. If building or showing the dialog throws, the
     * activity finishes right away, so back still exits.
     */
    fun showExitConfirm() {
        if (finishDialog != null && finishDialog!!.isShowing) {
            return
        }

        try {
            finishDialog = DialogBuilder(this)
                .setIcon(R.drawable.ic_exit)
                .setTitle(R.string.exit_title)
                .setMessage(R.string.exit_message)
                .setPositiveButton(
                    R.string.confirm
                ) { dialog, which -> finish() }
                .setNegativeButton(R.string.cancel, null)
                .show()
        } catch (e: Exception) {
            finish()
        }
    }

    /**
     * Opening chat makes the presenter reload the user.
     */
    override fun onOpenChatAction() {
        presenter?.loadUser()
    }

    /**
     * Reads the user stored by saveUser in AppPreferences. With no stored user, the subtitle keeps
     * its current text.
     */
    override fun showUserPoint() {
        val user = AppPreferences.getUser()
        if (user != null) {
            binding?.subtitleView?.text = user.point.toString()
        }
    }

    /**
     * Back never finishes directly; it goes through the exit confirmation.
     */
    override fun onBackPressed() {
        showExitConfirm()
    }

    /**
     * This and onAttendanceEvent are empty, so these presenter callbacks do nothing unless a
     * subclass overrides them.
     */
    override fun onUserOnline(state: Boolean) {
    }

    override fun onAttendanceEvent(event: AttendanceEvent) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must exist before setupClickListeners, which uses its footerLayout and
        // iconView.
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.main_base
        )
        // The view is attached before the sync and load calls are issued.
        presenter = HomePresenter<HomeView>()
        presenter?.attach(this)
        presenter?.syncPoints()
        presenter?.loadPointProperties()

        setupClickListeners()
        subscribeChatRoomCreatedEvents()
        // Runs on every creation, but the dialog's own checks keep it from stacking or reappearing
        // after the no-ask flag is set.
        showStoragePermissionDialog()

        // The false argument is UnityAds' test-mode flag. This activity receives the
        // initialization callbacks.
        UnityAds.initialize(
            applicationContext,
            adsGameId,
            false,
            this
        )
    }

    /**
     * Teardown order matters: dialogs close first, then the banner timer stops so it no longer
     * writes to views, then the presenter is stopped and detached before the superclass runs.
     */
    override fun onDestroy() {
        dismissAllDialogs()

        if (bannerDisposable != null) {
            bannerDisposable!!.dispose()
        }

        presenter?.onStop()
        presenter?.detach()

        super.onDestroy()
    }

    /**
     * Forwards every resume to the presenter.
     */
    override fun onResume() {
        super.onResume()

        presenter?.onResume()
    }

    /**
     * Shows one review dialog at a time. Confirm sets the review flag before opening the market
     * page for the app name; later just closes the dialog.
     */
    override fun showReviewDialog() {
        if (confirmDialog != null && confirmDialog!!.isShowing) {
            return
        }

        confirmDialog = DialogBuilder(this)
            .setIcon(R.drawable.ic_review)
            .setTitle(R.string.review_title)
            .setMessage(R.string.review_message)
            .setPositiveButton(
                R.string.confirm
            ) { dialog, which ->
                AppPreferences.setHadBeenToReview(true)

                MarketUtil.openMarket(getString(R.string.app_name), null)
            }
            .setNegativeButton(R.string.later, null)
            .show()
    }

    /**
     * The URL travels as the intent's data.
     */
    override fun openEventWebView(eventUrl: String) {
        val webViewIntent = Intent(
            this, EventWebViewActivity::class.java
        )
        webViewIntent.setData(Uri.parse(eventUrl))
        startActivity(webViewIntent)
    }

    companion object {

        /**
         * These are page indices and must match the addFragment order in setupViewPager.
         */
        private const val HOME_TAB = 0
        private const val FRIEND_TAB = 1
        private const val CHAT_TAB = 2
        private const val MORE_TAB = 3

        /**
         * Read-only public accessors for the private constants; the page listener compares
         * positions against them.
         */
        val homeTab: Int
            get() = HOME_TAB

        val friendTab: Int
            get() = FRIEND_TAB

        val chatTab: Int
            get() = CHAT_TAB

        val moreTab: Int
            get() = MORE_TAB

        /**
         * Events with a null chatRoom are dropped. The rest go to onChatRoomOpened, which
         * subclasses implement.
         */
        private fun onChatRoomCreated(activity: HomeActivity, event: ChatRoomCreatedEvent) {
            if (event.chatRoom != null) {
                activity.onChatRoomOpened(event.chatRoom)
            }
        }

        /**
         * Errors are swallowed, and the subscription ends after one.
         */
        private fun onChatRoomCreatedError(e: Throwable?) {
        }

        /**
         * A granted permission needs nothing. A denial without rationale, which Android reports
         * after "don't ask again", sets the no-ask flag and shows a toast, so the explanatory
         * dialog stops appearing. A plain denial leaves the flag unset.
         */
        private fun handleStoragePermissionResult(permission: Permission) {
            if (permission.granted) {
                return
            }

            if (!permission.shouldShowRequestPermissionRationale) {
                AppPreferences.setWritePermissionNoAsk(true)

                ToastUtil.showResource(
                    R.string.storage_permission_denied
                )
            }
        }

        /**
         * Runs on the main thread for each rotation tick.
         */
        private fun showBanner(
            banners: List<NotiBanner?>,
            properties: Properties,
            activity: HomeActivity, index: Int
        ) {
            // The bounds check uses the list captured when the rotation started, while the banner
            // itself is read from properties.banners at the same index.
            if (banners.size <= index) return

            val mBanner = properties.banners?.get(index)

            // Image-type and null banners are skipped, so the title keeps the previous banner's
            // text and click target until the next tick.
            if (mBanner != null && mBanner.type !== NotiBanner.BannerType.Image) {
                activity.binding?.titleView?.setText(mBanner.contents)
                activity.binding?.titleView?.setDebouncedClickListener {
                    activity.presenter?.clickAd(mBanner.id)
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(mBanner.link)))
                }
            }
        }
    }
}
