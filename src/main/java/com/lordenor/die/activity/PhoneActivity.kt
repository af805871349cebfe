/*
 * Sends the outcomes of phone verification to MainActivity on login or to SignUpActivity on a
 * sign-up request, finishing itself either way so that pressing back cannot return to
 * verification.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import account.rejoin.PhoneVerificationActivity

class PhoneActivity : PhoneVerificationActivity() {
    override fun onLoginSuccess() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onSignUpRequested() {
        startActivity(SignUpActivity.createIntent(this))
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, PhoneActivity::class.java)
        }
    }
}
