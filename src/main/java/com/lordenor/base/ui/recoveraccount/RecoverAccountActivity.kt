/*
 * Creates a RecoveryPresenter in onCreate, attaches this activity as its view, and detaches it in
 * onDestroy. The recover button trims the typed code and, when the result is non-empty, passes it
 * to the presenter. The presenter then answers through the view callbacks. Each callback first
 * closes the progress dialog that showLoading opened.
 */
package com.lordenor.base.ui.recoveraccount

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.mvp.RecoveryContract
import app.mvp.RecoveryPresenter
import app.mvp.RecoveryView
import app.ui.setOnThrottledClickListener
import app.ui2.DialogActivity
import app.util.ToastUtil
import com.lordenor.base.R
import com.lordenor.die.activity.MainActivity

/**
 * Restores an account from the recovery code made on the old device; once the user is reloaded
 * the app starts again on the main screen.
 */
class RecoverAccountActivity : DialogActivity(), RecoveryView {

    /**
     * Because the companion is named, Java callers reach it as
     * RecoverAccountActivity.Launcher.createIntent.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, RecoverAccountActivity::class.java)
        }
    }

    /**
     * Null until onCreate assigns it. Calls go through ?., so a missing presenter silently skips
     * the request.
     */
    private var presenter: RecoveryContract? = null

    override fun onViewAttached() {
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.recover).setOnThrottledClickListener {
            // Trimmed so that a code of only spaces counts as empty and gets the invalid-code
            // toast with no request sent.
            val code = findViewById<EditText>(R.id.recovery_code).text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showResource(R.string.invalid_code)
                return@setOnThrottledClickListener
            }
            presenter?.recoverAccount(code)
        }
    }

    override fun showLoading() {
        showDialog()
    }

    /**
     * Only hides the dialog. Leaving the screen waits for onUserLoaded.
     */
    override fun onRecoverSuccess() {
        dismissDialog()
    }

    /**
     * The restored user is saved; the task is cleared so Back cannot return to the old state.
     */
    override fun onUserLoaded() {
        dismissDialog()
        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    /**
     * Shows the same invalid-code toast as an empty entry and keeps the screen open for another
     * try.
     */
    override fun onSessionExpired() {
        dismissDialog()
        ToastUtil.showResource(R.string.invalid_code)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recover_account)
        presenter = RecoveryPresenter().apply { attach(this@RecoverAccountActivity) }
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }
}
