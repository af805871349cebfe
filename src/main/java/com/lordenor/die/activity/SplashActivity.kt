/*
 * Launch gate on BaseLoginGateActivity that routes through delayThen to the phone login, main or
 * sign-up screen and then closes itself; only the main route overrides the transition.
 */
package com.lordenor.die.activity

import android.content.Intent
import onboarding.BaseLoginGateActivity
import app.ui.overrideTransition

class SplashActivity : BaseLoginGateActivity() {

  override fun onLoginRequested() {
    delayThen {
      startActivity(PhoneActivity.createIntent(this))
      finish()
    }
  }

  override fun onSignedIn() {
    delayThen {
      startActivity(Intent(this, MainActivity::class.java))
      overrideTransition()
      finish()
    }
  }

  override fun onSignUpRequested() {
    delayThen {
      startActivity(SignUpActivity.createIntent(this))
      finish()
    }
  }
}
