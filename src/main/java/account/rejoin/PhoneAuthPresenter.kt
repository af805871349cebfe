/*
 * Lets the phone verification screen hand a signed-in user's phone number and id onward.
 */
package account.rejoin

import app.ui2.ResultCallback

interface PhoneAuthPresenter : ResultCallback<PhoneVerificationView> {

    fun onUserSignedIn(phoneNumber: String?, userId: String?)
}
