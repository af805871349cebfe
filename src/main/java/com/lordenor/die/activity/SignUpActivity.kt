/*
 * Sign-up screen built on BaseGenderActivity that only decides where to go next: the phone login
 * screen when login is asked for, or the main screen once sign-up completes, closing itself either
 * way.
 */
package com.lordenor.die.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.firebase.iid.FirebaseInstanceId
import onboarding.BaseGenderActivity

class SignUpActivity : BaseGenderActivity() {

  override fun onLoginRequested() {
    startActivity(PhoneActivity.createIntent(this))
    finish()
  }

  override fun onSignUpComplete() {
    startActivity(Intent(this, MainActivity::class.java))
    finish()
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    FirebaseInstanceId.getInstance().token
  }

  companion object {

    fun createIntent(context: Context): Intent {
      return Intent(context, SignUpActivity::class.java)
    }
  }
}
