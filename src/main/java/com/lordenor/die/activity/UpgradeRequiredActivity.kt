/*
 * Shows a dialog-style screen that blocks the app until the user upgrades. It offers one button
 * that opens the store listing and another that opens the recovery code screen. After wiring both
 * buttons, onCreate fetches the upgrade info on a new thread and handles the reply on the main
 * thread. Depending on the force update type, the reply stores the update URL and may replace the
 * message text. createIntent starts the screen in a fresh task.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.ui2.DialogActivity
import app.ui.setOnThrottledClickListener as setDebouncedClick
import com.lordenor.base.ui.makerecoverycode.MakeRecoverCodeActivity
import com.lordenor.die.R
import com.trello.rxlifecycle3.android.ActivityEvent
import app.rx.scheduler.MainThreadScheduler
import app.util.MarketUtil
import io.reactivex.schedulers.Schedulers
import com.lordenor.die.R.id as ViewIds

class UpgradeRequiredActivity : DialogActivity() {

    /**
     * Stays null until the upgrade info reply sets it, so a tap before then passes null to
     * openMarket.
     */
    private var updateUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_required)

        findViewById<TextView>(ViewIds.updateButton).setDebouncedClick {
            MarketUtil.openMarket(getString(R.string.app_name), updateUrl)
        }
        findViewById<TextView>(ViewIds.generateCode).setDebouncedClick {
            startActivity(MakeRecoverCodeActivity.createIntent(this))
        }
        subscribeUpgradeInfo()
    }

    private fun subscribeUpgradeInfo() {
        ApiClient.getApiService()
            .upgradeInfo
            .subscribeOn(Schedulers.newThread())
            .observeOn(MainThreadScheduler.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeApi {
                onSuccess { response ->
                    when(response.forceUpdateType) {
                        "LINK_MODIFY" -> {
                            updateUrl = response.url
                        }
                        "USE_SEVER_MESSAGE" -> {
                            updateUrl = response.url
                            // Only this type replaces the layout message with server text.
                            findViewById<TextView>(ViewIds.message).text = response.message
                        }
                        "NORMAL_FORCE_UPDATE" -> {

                        }
                    }

                }

                onApiError { true }
            }
    }

    companion object {

        fun createIntent(context: Context): Intent {
            // CLEAR_TASK with NEW_TASK removes the existing activities, so Back cannot return to
            // them.
            return Intent(context, UpgradeRequiredActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
        }
    }
}
