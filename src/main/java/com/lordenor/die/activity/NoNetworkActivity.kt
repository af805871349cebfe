/*
 * Shows a retry screen when MainActivity starts without a network connection. Each tap on the
 * retry text checks the connection again and either relaunches MainActivity and closes, or shows a
 * toast. createIntent clears the task, so this screen stands alone.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.lordenor.die.R
import com.lordenor.die.RCApplication
import app.databinding.RetryImageBinding
import helpers.NetworkHelper
import app.ui2.DialogActivity
import app.util.ToastUtil
import app.ui.setOnThrottledClickListener as setDebouncedClick

class NoNetworkActivity : DialogActivity() {
    private var binding: RetryImageBinding? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_no_network, null, false)
        setContentView(binding?.root)
        if (binding?.retryText != null) {
            binding?.retryText!!.setDebouncedClick {
                // The check runs on every tap, and the debounced listener collapses rapid repeated
                // taps.
                if (NetworkHelper.isNetworkAvailable(RCApplication.instance)) {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                    return@setDebouncedClick
                }
                ToastUtil.showResource(R.string.no_network_check)
            }
        }
    }

    companion object {
        /**
         * NEW_TASK with CLEAR_TASK removes the finished MainActivity, so pressing back cannot
         * return to it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, NoNetworkActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }
}
