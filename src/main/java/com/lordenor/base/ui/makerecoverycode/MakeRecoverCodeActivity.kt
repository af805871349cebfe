/*
 * Shows a recovery code on a dialog-style screen and lets the user copy it. onCreate sets the
 * layout, then creates a presenter and attaches this activity to it as its MakeRecoverCodeView.
 * showRecoveryCode is the view callback that puts a code into the text view. onDestroy detaches
 * the presenter before the activity is torn down.
 */
package com.lordenor.base.ui.makerecoverycode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import app.recovery.MakeRecoverCodePresenter
import app.recovery.MakeRecoverCodePresenterImpl
import app.recovery.MakeRecoverCodeView
import app.ui.copyToClipboard
import app.ui.setOnThrottledClickListener as setDebouncedClickListener
import app.ui2.DialogActivity

import com.lordenor.base.R

class MakeRecoverCodeActivity : DialogActivity(), MakeRecoverCodeView {

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, MakeRecoverCodeActivity::class.java)
        }
    }

    /**
     * Each lazy lookup runs once and keeps its result, so these views must first be read only
     * after setContentView.
     */
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val tvRecoveryCode: TextView by lazy { findViewById(R.id.tvRecoveryCode) }
    private val copy: TextView by lazy { findViewById(R.id.copy) }

    private var presenter: MakeRecoverCodePresenter? = null


    override fun setupViews() {
        setupToolbar()
        copy.setDebouncedClickListener {
            // Copies the code exactly as shown, with surrounding whitespace trimmed.
            val code = tvRecoveryCode.text.toString().trim()
            copyToClipboard(code)
        }
    }

    private fun setupToolbar() {
        toolbar.setNavigationOnClickListener { onNavigationClick(it) }
    }

    private fun onNavigationClick(view: View) {
        finish()
    }

    override fun showRecoveryCode(code: String) {
        tvRecoveryCode.text = code
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_make_recover_code)

        // apply attaches this activity as the view, and the presenter is then kept for onDestroy.
        presenter = MakeRecoverCodePresenterImpl().apply { attach(this@MakeRecoverCodeActivity) }
    }

    override fun onDestroy() {
        // The safe call skips detaching if onCreate never set a presenter.
        presenter?.detach()
        super.onDestroy()

    }
}
