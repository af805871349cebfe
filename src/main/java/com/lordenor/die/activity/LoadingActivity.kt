/*
 * Runs the partner-matching flow in a dialog-style activity that swaps fragments inside
 * R.id.content and can show a banner ad. onCreate shows the points fragment first, then creates a
 * MatchPresenterImpl, attaches this activity as its view and binds it to the lifecycle, and
 * finally sets up ads. Callbacks from the hosted fragments are forwarded to the presenter. The
 * presenter answers through the MatchView methods, which swap fragments, show toasts, or set a
 * result and finish. The ad manager follows onPause, onResume and onDestroy, and the presenter is
 * detached in onDestroy.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.config.AppConfig
import app.databinding.AdContainerBinding
import app.fragments.LoadingFragment
import app.fragments.PointsFragment
import app.helpers.Logger
import app.match.MatchPresenter
import app.match.MatchPresenterImpl
import app.match.MatchView
import ui.selectpartner.SelectPartnerBaseFragment
import app.ui2.DialogActivity
import app.util.ToastUtil
import com.mocoplex.adlib.AdlibManager
import com.lordenor.base.model.Gender
import com.lordenor.base.model.Properties
import com.lordenor.die.R

class LoadingActivity : DialogActivity(), LoadingFragment.LoadingFragmentInterface,
    SelectPartnerBaseFragment.SelectPartnerInterface, MatchView {
    private var binding: AdContainerBinding? = null

    private var presenter: MatchPresenter<MatchView>? = null
    private var adsManager: AdlibManager? = null

    /**
     * Left empty, so rating prompt requests are ignored on this screen.
     */
    override fun showRatingPrompt() {
    }

    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.content, fragment).commit()
    }

    private fun setupAds() {
        // When ads are disabled, adsManager stays null and every later adsManager?. call does
        // nothing.
        if (!Properties.instance.showAds) {
            return
        }

        adsManager = AdlibManager(AppConfig.getAdlibKey())
        adsManager?.onCreate(this)
        adsManager?.setAdsHandler(object : Handler() {
            override fun handleMessage(message: Message) {
                try {
                    // Based on the log text, code -1 is logged as a failed banner and code 1
                    // reveals the ad container and logs receipt. Other codes are ignored. An
                    // exception, such as obj not being a String, is caught and dropped.
                    when (message.what) {
                        -1 -> Logger.log(
                            "ADLIBr",
                            "[Banner] onFailedToReceiveAd " + message.obj as String
                        )
                        1 -> {
                            binding?.adContainer?.visibility = View.VISIBLE
                            Logger.log(
                                "ADLIBr",
                                "[Banner] onReceiveAd " + message.obj as String
                            )
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
        adsManager?.setAdsContainer(R.id.banner)
    }

    override fun onGenderSelected(selectedGender: Gender) {
        presenter?.selectGender(selectedGender)
    }

    override fun setSearchState(isSearch: Boolean, isStart: Boolean) {
        // Without a presenter the flow cannot continue, so the activity just closes.
        if (presenter == null) {
            finish()
            return
        }

        // Back leaves the match only while searching.
        presenter?.setLeaveOnBack(isSearch)
        // Searching shows the loading fragment, and anything else returns to the points fragment.
        val fragment = if (isSearch) LoadingFragment.newInstance(isStart) else PointsFragment.create()

        // commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
        // of that transaction possibly not being restored.
        supportFragmentManager.beginTransaction()
            .apply {
                setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out)
                replace(R.id.content, fragment)
            }.commitAllowingStateLoss()
    }

    override fun showWaiting() {
        ToastUtil.showResource(R.string.fail_to_connect)
    }

    override fun showGenderSelection(selectGender: Gender?, isCommonGender: Boolean) {
        if (!isCommonGender) {
            ToastUtil.showResource(R.string.error_message)
        }
    }

    override fun showProgress(progress: Int) {
        // A progress of 0 leaves the match before returning. The value is then used as the result
        // code, so 0 equals Activity.RESULT_CANCELED.
        if (progress == 0) {
            presenter?.leaveMatch()
        }

        setResult(progress)
        finish()
    }

    override fun onTimeout() {
        presenter?.restartMatch()
    }

    override fun onBackPressed() {
        // The presenter is notified before the default back handling finishes the activity.
        presenter?.onBackPressed()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView<AdContainerBinding>(this, R.layout.activity_loading)
        showFragment(PointsFragment.create())
        // The presenter is attached to this view before it is bound to the activity lifecycle.
        presenter = MatchPresenterImpl<MatchView>(this).apply { attach(this@LoadingActivity) }.apply {
            bindLifecycle(this@LoadingActivity)
        }
        setupAds()
    }

    override fun onDestroy() {
        // Detaching first keeps presenter callbacks from reaching a destroyed activity.
        presenter?.detach()
        adsManager?.onDestroy(this)
        super.onDestroy()
    }

    override fun onPause() {
        adsManager?.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        adsManager?.onResume(this)
        super.onResume()
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, LoadingActivity::class.java)
        }
    }
}
