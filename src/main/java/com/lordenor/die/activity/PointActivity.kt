/*
 * Runs the point shop screen. It lists in-app point packages from Play Billing and buys them, has
 * the server validate each purchase, and then consumes it. It also credits points earned from
 * rewarded Unity videos and from the Tapjoy and TNK offer walls. Each ad and offer-wall reward
 * ends in savePoint, which reports the amount and its source to the server and shows the returned
 * balance. onCreate must run before onResume because it sets adIntervalMs, which the countdown
 * started in onResume reads. Purchases that could not be validated are kept in AppPreferences and
 * validated again on the next onResume.
 */
package com.lordenor.die.activity

import app.adapter.SkuAdapter
import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.ui2.AppConfig
import app.ui2.DialogActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.lordenor.base.model.Event
import com.lordenor.base.model.PointInfo
import com.lordenor.base.model.Properties
import com.lordenor.die.R
import com.lordenor.die.RCApplication
import com.tapjoy.TJActionRequest
import com.tapjoy.TJConnectListener
import com.tapjoy.TJError
import com.tapjoy.TJGetCurrencyBalanceListener
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.TJPlacementVideoListener
import com.tapjoy.TJSpendCurrencyListener
import com.tapjoy.Tapjoy
import com.tnkfactory.ad.ServiceCallback
import com.tnkfactory.ad.TnkAdListener
import com.tnkfactory.ad.TnkSession
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import decoration.ItemSpacing
import app.dialog.DialogBuilder
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import app.ui.showToast
import app.ui.showLoadingDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.rx2.rxSingle
import com.trello.rxlifecycle3.android.ActivityEvent
import app.net.api.ApiClient
import app.net.api.ApiErrorCode
import app.net.api.subscribeApi
import com.tbruyelle.rxpermissions2.RxPermissions
import app.prefs.AppPreferences
import app.util.ToastUtil
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.Hashtable
import java.util.Locale
import java.util.concurrent.TimeUnit

class PointActivity : DialogActivity(), TJGetCurrencyBalanceListener {
    /**
     * Set for one second by isAdShowGuarded, so a repeated show-complete callback within that
     * window is ignored.
     */
    private var adCooldown: Boolean = false
    /**
     * Minutes from Properties.unityAdInterval converted to milliseconds in onCreate; for example,
     * 5 becomes 300000.
     */
    private var adIntervalMs: Long = 0
    /**
     * The free-video button's click handler loads a Unity ad only while this is true.
     */
    private var freeChargeReady: Boolean = true
    /**
     * Clock for the countdown: seeded with the current time when the timer starts and advanced by
     * 1000 on each tick instead of being read again.
     */
    private var lastTickTime: Long = 0
    /**
     * Shown while a purchase is validated; showLoadingDialog keeps at most one of these on screen.
     */
    private var loadingDialog2: Dialog? = null

    private var errorDialog: Dialog? = null
    private var timerSubscription: Disposable? = null
    private var adapter: SkuAdapter? = null
    private var tapjoyPlacement: TJPlacement? = null

    private val tapjoyKey: String = "YOUR_TAPJOY_SDK_KEY"
    private val rewardedPlacementId: String = "rewardedVideo"

    /**
     * Receives the results of launchBillingFlow. Every purchase in a successful result goes to
     * handlePurchase, a cancel is silent, and any other code shows an error toast.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, list ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                for (purchase in list) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // 유저 취소: 토스트 표시 안 함
            } else {
                ToastUtil.showResource(R.string.point_in_app_error)
            }
        }

    /**
     * Built with the application instance rather than this activity, with the listener above
     * attached; queries made through it are started only after setupBillingClient's connection
     * succeeds.
     */
    private var billingClient: BillingClient = BillingClient.newBuilder(RCApplication.instance)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()


    /**
     * Loading is started from the free-video button, and a loaded ad is shown right away, so a
     * load failure is the only path that shows the not-ready toast.
     */
    private val unityLoadListener = object : IUnityAdsLoadListener {
        override fun onUnityAdsAdLoaded(placementId: String) {
            UnityAds.show(this@PointActivity, rewardedPlacementId, UnityAdsShowOptions(), unityShowListener)
        }
        override fun onUnityAdsFailedToLoad(placementId: String, error: UnityAds.UnityAdsLoadError, message: String) {
            this@PointActivity.showToast(R.string.ad_not_ready)
        }
    }

    private val unityShowListener = object : IUnityAdsShowListener {
        override fun onUnityAdsShowComplete(placementId: String, state: UnityAds.UnityAdsShowCompletionState) {
            // Ignores a second completion that arrives within one second, so the reward is not
            // sent twice.
            if (isAdShowGuarded()) {
                return
            }
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                // The reward time is stored first so that startFreeChargeTimer counts down from
                // now.
                AppPreferences.setGetPointTime(System.currentTimeMillis())
                savePoint(AppConfig.getUnityRewardPoint(), PointInfo.UNITY)
                startFreeChargeTimer()
            }
        }
        override fun onUnityAdsShowFailure(placementId: String, error: UnityAds.UnityAdsShowError, message: String) {}
        override fun onUnityAdsShowStart(placementId: String) {}
        override fun onUnityAdsShowClick(placementId: String) {}
    }

    fun dismissLoadingDialog() {
        if (loadingDialog2 != null && loadingDialog2!!.isShowing) {
            loadingDialog2!!.dismiss()
        }
    }

    /**
     * Consumes every unconsumed INAPP purchase that Play still reports, through the member
     * consumePurchase, without sending it to the server. runBlocking holds the calling thread
     * until the query returns; it is called from onBillingSetupFinished.
     */
    private fun refreshPurchases() {
        // 아직 소비하지 않은 구매 정리
        runBlocking {
            val result = billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP)
            if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in result.purchasesList) {
                    consumePurchase(purchase)
                }
            }
        }
    }



    /**
     * Product IDs sent to Play in queryPurchasedItem2; their order here does not matter because
     * the result is sorted by title.
     */
    fun getPurchaseItemList2(): ArrayList<String> {
        val productList2 = ArrayList<String>()
        productList2.add("point_1000")
        productList2.add("point_3100")
        productList2.add("point_5400")
        productList2.add("point_11000")
        productList2.add("point_29000")
        productList2.add("point_60000")
        return productList2
    }

    /**
     * The first call returns false and arms a one-second lock; any call during that second returns
     * true. The no-argument Handler binds to the calling thread's looper.
     */
    fun isAdShowGuarded(): Boolean {
        if (adCooldown) return true
        adCooldown = true
        Handler().postDelayed({ adCooldown = false }, 1000)
        return false
    }

    /**
     * Fetches details for the fixed product list off the main thread, sorts them by the number in
     * their titles and hands them to the adapter. Star-plus promotions are checked only after the
     * list is set, and a null list or a failure leaves the adapter unchanged.
     */
    private fun queryPurchasedItem2() {
        val skuList = getPurchaseItemList2()
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        addDisposable(rxSingle { billingClient.querySkuDetails(params.build()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result ->
                    val purchaseItems = result.skuDetailsList

                    purchaseItems?.let {
                        Collections.sort(it, TitleAscCompare())
                        adapter?.setSkus(it)
                        checkStarPlusEvents()
                    }
                },
                {
                }
            )
        )
    }

    /*--- 오름차순 정렬 클래스 START --- */
    class TitleAscCompare : Comparator<SkuDetails> {
        /**
         * Orders by the number at the start of each title, parsed with the default-locale
         * NumberFormat, which reads leading digits and stops at the first character it cannot use.
         * A title such as "3,100 Points (Shop)" gives 3100 in a locale that groups digits with
         * commas. If either title has no leading number, the parse throws and the pair counts as
         * equal.
         */
        override fun compare(arg0: SkuDetails, arg1: SkuDetails): Int {
            var ret = 0
            try {
                val f0 = NumberFormat.getInstance().parse(extractTitleKey(arg0)).toInt()
                val f1 = NumberFormat.getInstance().parse(extractTitleKey(arg1)).toInt()
                if (f0 < f1) ret = -1 else if (f0 > f1) ret = 1
            } catch (e: Exception) {
            }
            return ret
        }

        /**
         * Cuts the title at the first "(" only when it comes after position 0; a title with no "("
         * or one starting with it is returned whole.
         */
        private fun extractTitleKey(item: SkuDetails): String {
            val title = item.title
            val end = title.indexOf("(")
            return if (end > 0) {
                val text = item.title.substring(0, end)
                text.trim()
            } else item.title
        }
    }

    companion object Launcher {
        /**
         * Shared by all instances; only minutes and seconds are printed, so any hours in the
         * remaining time do not show.
         */
        private val timeFormat = SimpleDateFormat("mm:ss", Locale.getDefault())

        fun newIntent(context: Context) =
            Intent(context, PointActivity::class.java)
    }

    /**
     * Order matters: setupViews creates the adapter that queryPurchasedItem2 fills after billing
     * connects, and adIntervalMs is set here before onResume starts the countdown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point)
        setupViews()
        queryTnkPoint()
        connectTapjoy()
        setupBillingClient()
        savePointFromTapjoy()
        adIntervalMs = Properties.instance.unityAdInterval * 60000L
        TnkSession.enableLogging(false)
    }

    /**
     * Sends any points kept locally by AppPreferences under the combined source; nothing is sent
     * when the stored value is 0.
     */
    fun savePointFromTapjoy() {
        val point = AppPreferences.getPoint()
        if (point == 0) {
            return
        }
        savePoint(point, PointInfo.ALL)
    }

    /**
     * Does nothing for 0. On success, the locally stored point count is reset to 0 whatever the
     * source, and the balance the server returns replaces the shown one; a failure keeps the
     * stored value for the next savePointFromTapjoy.
     */
    private fun savePoint(point: Int, id: String) {
        if (point == 0) {
            return
        }
        val pointInfo = PointInfo(point, id)
        ApiClient.getApiService()
            .sendPointInfo(pointInfo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onSuccess { response ->
                    AppPreferences.setPoint(0)
                    updatePointView(response.point)
                }
            }
    }

    /**
     * Called by Tapjoy after queryTapjoyBalance; the whole balance is spent so that it can be
     * credited on the server.
     */
    override fun onGetCurrencyBalanceResponse(currencyName: String, balance: Int) {
        spendTapjoyCurrency(balance)
    }

    override fun onGetCurrencyBalanceResponseFailure(s: String) {}

    /**
     * Both dialogs are dismissed before super, so none stays attached to the destroyed activity.
     */
    override fun onDestroy() {
        errorDialog?.dismiss()
        dismissLoadingDialog()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        Tapjoy.onActivityStart(this)
    }

    override fun onPause() {
        super.onPause()
        // The countdown is also bound to PAUSE; this disposal stops it at once, and onResume
        // starts a fresh one.
        disposeTimer(timerSubscription)
    }

    /**
     * Runs each time the screen returns: restarts the countdown, reloads the user's balance and
     * revalidates purchases stored after an earlier validation failure.
     */
    override fun onResume() {
        super.onResume()
        startFreeChargeTimer()
        refreshUser()
        restorePendingPurchases()
    }

    override fun onStop() {
        Tapjoy.onActivityStop(this)
        super.onStop()
    }

    /**
     * TNK returns the user's point total as an Int; purchaseTnkItem then spends that amount and
     * credits it.
     */
    private fun queryTnkPoint() {
        TnkSession.queryPoint(this, false, object : ServiceCallback {
            override fun onReturn(context: Context, obj: Any) {
                val point = obj as Int
                purchaseTnkItem(point)
            }
        })
    }

    /**
     * The stored list is cleared before validating, so each item is tried once per resume; an item
     * that fails again is re-added by validatePurchase's other-error handler.
     */
    private fun restorePendingPurchases() {
        val invalidProducts = AppPreferences.getInvalidProducts()
        AppPreferences.clearInvalidProducts()
        if (invalidProducts?.isNotEmpty() == true) {
            for (item in invalidProducts) {
                if (item == null) {
                    continue
                }
                validatePurchase(item)
            }
        }
    }

    /**
     * Shown at most once at a time; confirming closes the activity.
     */
    private fun showRetryDialog() {
        if (errorDialog?.isShowing == true) {
            return
        }
        errorDialog = DialogBuilder(this)
            .setIcon(R.drawable.icon_error_outline_white)
            .setTitle(R.string.error_occur)
            .setMessage(R.string.point_re_open)
            .setPositiveButton(R.string.confirm) { _, _ ->
                finish()
            }
            .show()
    }

    /**
     * Shows Tapjoy content only if it has loaded; the placement is created after Tapjoy connects,
     * so before that a tap shows the failure toast.
     */
    private fun showInstallationContent() {
        if (tapjoyPlacement?.isContentReady == true) {
            tapjoyPlacement?.showContent()
        } else {
            ToastUtil.showResource(R.string.installation_load_fail)
        }
    }

    private fun disposeTimer(disposable: Disposable?) {
        disposable?.dispose()
    }

    /**
     * The screen and the cached user change only when a user is stored; with none, the new balance
     * is dropped.
     */
    private fun updatePointView(point: Int) {
        val user = AppPreferences.getUser()
        if (user != null) {
            findViewById<TextView>(R.id.point).text = point.toString()
            user.point = point
            AppPreferences.setUser(user)
        }
    }

    /**
     * Stops any running countdown, then counts down to the stored reward time plus adIntervalMs. A
     * stored time of 0 makes nextChargeTime equal adIntervalMs, which marks the video as ready
     * without a timer.
     */
    private fun startFreeChargeTimer() {
        disposeTimer(timerSubscription)

        val nextChargeTime = AppPreferences.getGetPointTime() + adIntervalMs

        if (nextChargeTime == adIntervalMs) {
            findViewById<TextView>(R.id.free_point_video_1).text = getString(R.string.free_charge_video_1)
            freeChargeReady = true
            return
        }

        lastTickTime = System.currentTimeMillis()
        timerSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
            .compose(bindUntilEvent(ActivityEvent.PAUSE))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Example: a reward at T with an interval of 300000, resumed at T + 60000,
                    // gives 240000 on the first tick and 239000 on the next; the button turns
                    // ready once the value drops below 0.
                    val timeLeft = nextChargeTime - lastTickTime
                    if (timeLeft < 0) {
                        findViewById<TextView>(R.id.free_point_video_1).text = getString(R.string.free_charge_video_1)
                        disposeTimer(timerSubscription)
                        freeChargeReady = true
                    } else {
                        freeChargeReady = false
                        findViewById<TextView>(R.id.free_point_video_1).text = timeFormat.format(timeLeft)
                        lastTickTime += 1000
                    }
                },
                {
                }
            )
    }

    private fun setupViews() {
        setupToolbar()

        adapter = SkuAdapter({
            onSkuSelected(it)
        }, this)
        findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(ItemSpacing(this, 3))
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        val user = AppPreferences.getUser()
        user?.let {
            findViewById<TextView>(R.id.point).text = it.point.toString()
        }

        // A tap while the countdown runs does nothing; only the ready state starts the Unity load,
        // which then shows the ad.
        findViewById<TextView>(R.id.free_point_video_1).setDebouncedClickListener {
            if (freeChargeReady) {
                UnityAds.load(rewardedPlacementId, unityLoadListener)
            }
        }
        // Both install buttons refuse to open when Properties.showAds is false.
        findViewById<TextView>(R.id.free_point_install_1).setDebouncedClickListener {
            if (!Properties.instance.showAds) {
                ToastUtil.showResource(R.string.installation_load_fail)
                return@setDebouncedClickListener
            }
            // Closing the TNK list queries the point total again, so rewards earned in it are
            // credited.
            TnkSession.popupAdList(this@PointActivity, getString(R.string.free_charge), object : TnkAdListener {
                override fun onLoad() {}
                override fun onShow() {}
                override fun onFailure(code: Int) {
                    ToastUtil.showResource(R.string.installation_load_fail)
                }
                override fun onClose(code: Int) {
                    queryTnkPoint()
                }
            })
        }
        findViewById<TextView>(R.id.free_point_install_2).setDebouncedClickListener {
            if (!Properties.instance.showAds) {
                ToastUtil.showResource(R.string.installation_load_fail)
                return@setDebouncedClickListener
            }
            // Content is shown whenever the permission request emits, whether or not the
            // permission was granted; an error is ignored.
            RxPermissions(this)
                .request(Manifest.permission.READ_PHONE_STATE)
                .subscribe({
                    showInstallationContent()
                }, {
                })
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * Product details and the cleanup of leftover purchases are requested only after a successful
     * connection.
     */
    private fun setupBillingClient() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPurchasedItem2()
                    refreshPurchases()
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * When checkAndLock returns true, nothing is launched.
     */
    private fun onSkuSelected(it: SkuDetails) {
        if (checkAndLock()) {
            return
        }
        launchBillingFlow(it)
    }

    private fun launchBillingFlow(skuDetails: SkuDetails) {
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        // Only the launch result is checked here; the purchase itself arrives later in
        // purchasesUpdatedListener.
        val responseCode = billingClient.launchBillingFlow(this, billingFlowParams).responseCode
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            showToast(R.string.point_in_app_error)
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        // validatePurchase reads skus[0], so a purchase with no SKU is skipped here.
        if (purchase.skus.size <= 0) {
            return
        }
        validatePurchase(purchase)
    }

    fun showLoadingDialog() {
        if (loadingDialog2 != null && loadingDialog2!!.isShowing) {
            return
        }
        // The argument makes this resolve to the imported showLoadingDialog(Context), not to this
        // member.
        loadingDialog2 = showLoadingDialog(this)
    }

    /**
     * On success or on an API error, the purchase is consumed; an API error with the no-content
     * code also shows the retry dialog. Any other error leaves it unconsumed, stores it for
     * restorePendingPurchases and shows the retry dialog.
     */
    private fun validatePurchase(purchase: Purchase) {
        showLoadingDialog()

        // Sends the first SKU, token, order ID and purchase time to the server; the request is
        // bound to DESTROY, so its callbacks stop once the activity is destroyed.
        val request = ApiClient.getApiService().checkPointValidation(
            purchase.packageName,
            purchase.skus[0],
            purchase.purchaseToken,
            purchase.orderId,
            purchase.purchaseTime
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .observeOn(AndroidSchedulers.mainThread())

        request.subscribeApi {
            onSuccess { response ->
                dismissLoadingDialog()
                consumePurchase(purchase)
                updatePointView(response.point)
            }
            onApiError {
                dismissLoadingDialog()
                consumePurchase(purchase)
                if (it?.httpCode == ApiErrorCode.noContent) {
                    showRetryDialog()
                }
                true
            }
            onOtherError {
                dismissLoadingDialog()
                // 검증하지 못한 구매는 다음 onResume에서 다시 검증
                AppPreferences.addInvalidProduct(purchase)
                showRetryDialog()
                true
            }
        }
    }

    /**
     * Consumption runs off the main thread, its success or failure is ignored, and the
     * subscription is tracked through addDisposable.
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        addDisposable(
            rxSingle { billingClient.consumePurchase(consumeParams) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                    },
                    {
                    }
                )
        )
    }

    private fun queryTapjoyBalance() {
        Tapjoy.getCurrencyBalance(this)
    }

    /**
     * Credits exactly the amount that was spent, not the balance returned, and posts savePoint to
     * the UI thread.
     */
    private fun spendTapjoyCurrency(amount: Int) {
        Tapjoy.spendCurrency(amount, object : TJSpendCurrencyListener {
            override fun onSpendCurrencyResponse(currencyName: String, balance: Int) {
                runOnUiThread {
                    savePoint(amount, PointInfo.TAPJOY)
                }
            }
            override fun onSpendCurrencyResponseFailure(error: String) {}
        })
    }

    private fun purchaseTnkItem(amount: Int?) {
        // A null amount stops here; an amount of 0 still calls TNK, but savePoint ignores it.
        amount ?: return
        TnkSession.purchaseItem(this, amount, "소비", false, object : ServiceCallback {
            override fun onReturn(context: Context, obj: Any) {
                val result = obj as LongArray
                // Points are credited only when the second value of the returned array is not
                // negative.
                if (result[1] >= 0) {
                    savePoint(amount, PointInfo.TNK)
                }
            }
        })
    }

    /**
     * Loads star-plus promotions once for each StarPlus event in the list, so two such events send
     * two requests.
     */
    private fun checkStarPlusEvents() {
        val events = Properties.instance.events ?: return
        if (events.isEmpty()) {
            return
        }
        for (event in events) {
            if (event.type == Event.EventType.StarPlus) {
                loadStarPlus()
            }
        }
    }

    private fun loadStarPlus() {
        addDisposable(
            ApiClient.getApiService().starPlus
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeApi {
                    onSuccess { amounts ->
                        findViewById<TextView>(R.id.event).visibility = View.VISIBLE
                        adapter?.setPromotions(amounts)
                    }
                }
        )
    }

    /**
     * Replaces the cached user and the shown balance with the server's copy.
     */
    private fun refreshUser() {
        ApiClient.getApiService().user
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeApi {
                onSuccess { user ->
                    AppPreferences.setUser(user)
                    findViewById<TextView>(R.id.point).text = user.point.toString()
                }
            }
    }

    private fun connectTapjoy() {
        val connectFlags = Hashtable<String, Any>()
        // On success, the install placement is loaded and the currency balance is queried, which
        // starts the spend-and-credit chain in onGetCurrencyBalanceResponse.
        Tapjoy.connect(applicationContext, tapjoyKey, connectFlags, object : TJConnectListener {
            override fun onConnectSuccess() {
                loadInstallationPlacement()
                queryTapjoyBalance()
            }
            override fun onConnectFailure() {}
        })
        Tapjoy.setDebugEnabled(false)
    }

    private fun loadInstallationPlacement() {
        // The Installation placement is shown from showInstallationContent.
        tapjoyPlacement = Tapjoy.getPlacement("Installation", object : TJPlacementListener {
            override fun onRequestSuccess(placement: TJPlacement) {
                if (!placement.isContentAvailable) {
                    ToastUtil.showResource(R.string.installation_load_fail)
                }
            }

            override fun onRequestFailure(placement: TJPlacement, error: TJError) {
                ToastUtil.showResource(R.string.installation_load_fail)
            }

            override fun onContentReady(placement: TJPlacement) {}
            override fun onContentShow(placement: TJPlacement) {}
            // After the wall closes, the balance is queried again to credit any rewards, and new
            // content is requested so that the next tap can show it.
            override fun onContentDismiss(placement: TJPlacement) {
                queryTapjoyBalance()
                tapjoyPlacement?.requestContent()
            }
            override fun onPurchaseRequest(placement: TJPlacement, request: TJActionRequest, productId: String) {}
            override fun onRewardRequest(placement: TJPlacement, request: TJActionRequest, itemId: String, quantity: Int) {}
            override fun onClick(placement: TJPlacement) {}
        })
        tapjoyPlacement?.setVideoListener(object : TJPlacementVideoListener {
            override fun onVideoStart(placement: TJPlacement) {}
            override fun onVideoError(placement: TJPlacement, error: String) {}
            override fun onVideoComplete(placement: TJPlacement) {}
        })
        // First content request; showInstallationContent checks readiness before showing.
        tapjoyPlacement?.requestContent()
    }
}
