/*
 * Opens the open-chat screen from AbstractOpenChatActivity, supplies AppConfig's Adlib key as its
 * banner ad unit id, and builds its launch intent.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import app.config.AppConfig
import app.openchat.AbstractOpenChatActivity

class AddOpenChatActivity : AbstractOpenChatActivity() {
    override fun getBannerAdUnitId(): String = AppConfig.getAdlibKey()

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AddOpenChatActivity::class.java)
        }
    }
}
