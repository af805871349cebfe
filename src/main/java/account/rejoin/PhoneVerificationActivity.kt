/*
 * A screen that verifies a phone number by SMS through Firebase Auth and then signs in with the
 * resulting credential. showVerifyInput creates auth and the verification callbacks and wires the
 * buttons. Send starts a verification. The callbacks store the verification id and resend token,
 * or deliver an auto-completed credential. Either that credential or the code the user types goes
 * to signInWithCredential, and a successful result reaches the presenter. Control states run
 * through updateUiState, keyed by the STATE_ constants. codeSent, verifyInProgress and
 * verificationId survive recreation through the instance-state bundle, and the presenter lives
 * from onCreate to onDestroy.
 */
package account.rejoin

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.lordenor.die.R
import app.util.ToastUtil
import app.ui.setOnTextChangeListener as onTextChanged
import app.ui.setOnThrottledClickListener as setDebouncedClick
import app.ui.setVisible
import app.ui2.DialogActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class PhoneVerificationActivity : DialogActivity(), PhoneVerificationView {

    companion object {
        /**
         * Bundle keys under which onSaveInstanceState stores the three fields that
         * onRestoreInstanceState reads back.
         */
        private const val KEY_VERIFICATION_IN_PROGRESS = "key_verify_in_progress"
        private const val KEY_VERIFICATION_ID = "key_verification_id"
        private const val KEY_CODE_SENT = "key_code_sent"

        /**
         * Inputs to updateUiState; each value selects one branch of its when, and any other value
         * only reaches the final signed-in check.
         */
        private const val STATE_INITIALIZED = 1
        private const val STATE_CODE_SENT = 2
        private const val STATE_VERIFY_FAILED = 3
        private const val STATE_VERIFY_SUCCESS = 4
        private const val STATE_SIGNIN_FAILED = 5
        private const val STATE_SIGNIN_SUCCESS = 6
    }

    /**
     * Assigned in showVerifyInput together with callbacks; onStart, the verification requests and
     * sign-in all read it, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var auth: FirebaseAuth

    private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks

    /**
     * Set by the send click and cleared by any edit of the phone field; STATE_INITIALIZED and
     * restoration use it to choose between the send and resend buttons.
     */
    private var codeSent = false
    /**
     * True from startVerification until the verification completes or fails; onStart restarts
     * verification only when this is set and no verification id has arrived.
     */
    private var verifyInProgress = false
    /**
     * Stays empty until onCodeSent supplies an id; kept across recreation in onSaveInstanceState.
     */
    private var verificationId = ""

    private var presenter: PhoneAuthPresenter? = null

    /**
     * Token from the latest onCodeSent; while present, the resend button asks for a forced resend
     * instead of a fresh verification.
     */
    private var resendToken: ForceResendingToken? = null

    override fun showMessage(text: String) {
        ToastUtil.showMessage(text)
    }

    override fun showVerifyInput() {
        // The default locale's language is set on auth before any request is made.
        auth = Firebase.auth.apply {
            setLanguageCode(Locale.getDefault().language)
        }

        callbacks = object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Only invalid-number and quota errors get a toast; any other failure silently
            // re-enables the controls through STATE_VERIFY_FAILED.
            override fun onVerificationFailed(e: FirebaseException) {
                verifyInProgress = false

                if (e is FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    ToastUtil.showMessage(getString(R.string.sign_up_invalid_phone_number))
                } else if (e is FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    ToastUtil.showResource(R.string.error_verify_quota)
                }

                updateUiState(STATE_VERIFY_FAILED)
            }

            // Stores the id that verifyPhoneNumberWithCode later pairs with the typed code;
            // verifyInProgress stays true here.
            override fun onCodeSent(verificationId: String, token: ForceResendingToken) {
                this@PhoneVerificationActivity.verificationId = verificationId
                resendToken = token
                updateUiState(STATE_CODE_SENT)
            }

            // Reached when verification finishes without a typed code; the credential's SMS code,
            // if any, is shown in the code field before sign-in starts.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                verifyInProgress = false
                updateUiState(STATE_VERIFY_SUCCESS, credential)
                signInWithCredential(credential)
            }
        }

        val view = findViewById<TextView>(R.id.send_verification)

        // Empty input stops with a toast; otherwise a verification starts, the resend button and
        // code box replace the send button, and codeSent is set last.
        view.setDebouncedClick {
            if (!validatePhoneInput()) {
                return@setDebouncedClick
            }

            startVerification(formatPhoneNumber())

            val resend = findViewById<TextView>(R.id.resend_verification)
            resend.setVisible(true)

            val send = findViewById<TextView>(R.id.send_verification)
            send.setVisible(false)

            val codeBox = findViewById<LinearLayout>(R.id.verification_wrapper)
            codeBox.setVisible(true)

            codeSent = true
        }

        // Uses the stored resend token when one exists and otherwise starts over; the token path
        // leaves verifyInProgress unchanged.
        findViewById<TextView>(R.id.resend_verification).setDebouncedClick {
            resendToken?.let { token ->
                requestVerificationCode(formatPhoneNumber(), token)
            } ?: run {
                startVerification(formatPhoneNumber())
            }
        }

        val confirmView = findViewById<AppCompatTextView>(R.id.verify)
        // An empty code is rejected with a toast; otherwise it is paired with the stored
        // verificationId, which is still empty if onCodeSent has not run.
        confirmView.setDebouncedClick {
            val code = findViewById<EditText>(R.id.verification).text.toString()
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showResource(R.string.error_invalid_code)
                return@setDebouncedClick
            }
            verifyPhoneNumberWithCode(verificationId, code)
        }

        // Keeps the confirm button enabled only while the code field has text.
        findViewById<EditText>(R.id.verification).onTextChanged {
            confirmView.isEnabled = findViewById<EditText>(R.id.verification).text.toString().isNotEmpty()
        }

        // Editing the number voids the sent code, so send shows again and resend hides.
        findViewById<EditText>(R.id.phone).onTextChanged {
            codeSent = false
            updateUiState(STATE_INITIALIZED)
        }

        highlightWarning()
    }

    /**
     * Colors red and bolds the first occurrence of the key phrase inside the warning text; if the
     * phrase is absent, the warning keeps its layout text.
     */
    private fun highlightWarning() {
        val str = getString(R.string.sign_up_phone_warn)
        val key = getString(R.string.sign_up_phone_warn_woman)
        val index = str.indexOf(key)
        if (index < 0 ||
            index + key.length > str.length
        ) {
            return
        }

        val span = SpannableStringBuilder(str)
        span.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.base_red)),
            index, index + key.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
            StyleSpan(Typeface.BOLD),
            index, index + key.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.warning).setText(span, TextView.BufferType.SPANNABLE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.x_activity_user_verify)

        // Restores the verification state before the presenter is attached. The framework restores
        // it again after onStart, which rereads the same values.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState)
        }

        // Attached only after the content view and any restored state exist, so its calls can
        // reach the views.
        presenter = ReJoinPresenter()
            .also {
                it.attach(this)
            }
    }

    override fun onDestroy() {
        presenter?.detach()
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        verifyInProgress = savedInstanceState.getBoolean(KEY_VERIFICATION_IN_PROGRESS)
        verificationId = savedInstanceState.getString(KEY_VERIFICATION_ID, "")
        // Read after super, whose restored phone text resets codeSent through its listener; the
        // buttons and the code box then show as they did before recreation.
        codeSent = savedInstanceState.getBoolean(KEY_CODE_SENT)
        findViewById<TextView>(R.id.send_verification).setVisible(!codeSent)
        findViewById<TextView>(R.id.resend_verification).setVisible(codeSent)
        // The code box also shows when an id arrived even though codeSent is false.
        findViewById<LinearLayout>(R.id.verification_wrapper).setVisible(codeSent || verificationId.isNotEmpty())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_VERIFICATION_IN_PROGRESS, verifyInProgress)
        outState.putString(KEY_VERIFICATION_ID, verificationId)
        outState.putBoolean(KEY_CODE_SENT, codeSent)
    }

    override fun onStart() {
        super.onStart()

        // A user already signed in is passed to the presenter through STATE_SIGNIN_SUCCESS;
        // otherwise the controls reset to STATE_INITIALIZED.
        val currentUser = auth.currentUser
        updateUiForUser(currentUser)

        // A verification whose code has not reached this screen (one made again meanwhile) starts again.
        if (verifyInProgress && verificationId.isEmpty()) {
            startVerification(formatPhoneNumber())
        }
    }

    /**
     * Prepends a fixed prefix to the typed digits as they are, e.g. 1012345678 becomes
     * +821012345678.
     */
    private fun formatPhoneNumber(): String {
        val phoneNumber = findViewById<EditText>(R.id.phone).text

        return "+82$phoneNumber"
    }

    /**
     * Checks only for an empty field; Firebase judges the format, and a rejected number comes back
     * through onVerificationFailed.
     */
    private fun validatePhoneInput(): Boolean {
        val phoneNumber = findViewById<EditText>(R.id.phone).text.toString()

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showResource(R.string.sign_up_invalid_phone_number)
            return false
        }

        return true
    }

    /**
     * Starts a new verification with a 60-second timeout bound to this activity, and results
     * return through callbacks; verifyInProgress is set after the request is issued.
     */
    private fun startVerification(phoneNumber: String) {
        val options = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNumber)       // Phone number to verify
            .setTimeout(60L, TimeUnit.SECONDS) // Timeout duration
            .setActivity(this)
            .setCallbacks(callbacks)   // OnVerificationStateChangedCallbacks
            .build()

        PhoneAuthProvider.verifyPhoneNumber(options)
        verifyInProgress = true
    }

    private fun verifyPhoneNumberWithCode(verificationId: String, code: String) {
        val credential = PhoneAuthProvider.getCredential(verificationId, code)
        signInWithCredential(credential)
    }

    /**
     * Uses the same options as startVerification plus the resend token, so the provider sends a
     * new code for the earlier request.
     */
    private fun requestVerificationCode(phoneNumber: String, token: ForceResendingToken?) {
        val builder = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(phoneNumber)       // Phone number to verify
            .setTimeout(60L, TimeUnit.SECONDS) // Timeout duration
            .setActivity(this)
            .setCallbacks(callbacks)   // OnVerificationStateChangedCallbacks
        if (token != null) {
            builder.setForceResendingToken(token)
        }

        PhoneAuthProvider.verifyPhoneNumber(builder.build())
    }

    private fun signInWithCredential(credential: PhoneAuthCredential) {
        // The listener is scoped to this activity, so the Tasks API removes it when the activity
        // stops.
        val task = auth.signInWithCredential(credential)
        task.addOnCompleteListener(this) {
            onSignInComplete(it)
        }
    }

    /**
     * On success, the presenter (if attached) gets the user's phone number and uid, and either may
     * be null. On failure, an invalid code adds its own toast before the generic sign-in failure
     * toast.
     */
    private fun onSignInComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            presenter?.let {
                val result = task.result
                it.onUserSignedIn(
                    result?.user?.phoneNumber,
                    result?.user?.uid
                )
            }
        } else {
            if (task.exception is FirebaseAuthInvalidCredentialsException) {
                ToastUtil.showResource(R.string.error_invalid_code)
            }

            updateUiState(STATE_SIGNIN_FAILED)
        }
    }

    private fun updateUiForUser(user: FirebaseUser?) {
        if (user != null) {
            updateUiState(STATE_SIGNIN_SUCCESS, user, null)
        } else {
            updateUiState(STATE_INITIALIZED, auth.currentUser)
        }
    }

    /**
     * This overload passes a null user, so the final signed-in block never runs on this path.
     */
    private fun updateUiState(uiState: Int, credential: PhoneAuthCredential) {
        updateUiState(uiState, null, credential)
    }

    /**
     * Applies one state's enable, visibility and toast changes. The user defaults to the current
     * Firebase user, and any non-null user finally locks the phone and code fields, whatever the
     * state.
     */
    private fun updateUiState(
        uiState: Int,
        user: FirebaseUser? = auth.currentUser,
        credential: PhoneAuthCredential? = null
    ) {
        when (uiState) {
            STATE_INITIALIZED -> {
                val send = findViewById<TextView>(R.id.send_verification)
                val phone = findViewById<EditText>(R.id.phone)
                enableViews(send, phone)
                send?.setVisible(!codeSent)

                val resend = findViewById<TextView>(R.id.resend_verification)
                resend.setVisible(codeSent)
            }
            // Resend, phone and code become editable; the send button is left as it is.
            STATE_CODE_SENT -> {
                val resend = findViewById<TextView>(R.id.resend_verification)
                val phone = findViewById<EditText>(R.id.phone)
                val code = findViewById<EditText>(R.id.verification)
                enableViews(resend, phone, code)

                ToastUtil.showResource(R.string.code_sent)
            }
            STATE_VERIFY_FAILED -> {
                val send = findViewById<TextView>(R.id.send_verification)
                val resend = findViewById<TextView>(R.id.resend_verification)
                val phone = findViewById<EditText>(R.id.phone)
                val code = findViewById<EditText>(R.id.verification)
                enableViews(send, resend, phone, code)
            }
            // Locks every input while the auto-verified credential is being signed in.
            STATE_VERIFY_SUCCESS -> {
                val send = findViewById<TextView>(R.id.send_verification)
                val resend = findViewById<TextView>(R.id.resend_verification)
                val phone = findViewById<EditText>(R.id.phone)
                val code = findViewById<EditText>(R.id.verification)
                disableViews(send, resend, phone, code)

                credential?.let {
                    val code = it.smsCode
                    if (code != null) {
                        findViewById<EditText>(R.id.verification).setText(code)
                    }
                }
            }
            STATE_SIGNIN_FAILED ->
                ToastUtil.showResource(R.string.error_verify_code)

            STATE_SIGNIN_SUCCESS -> presenter?.onUserSignedIn(user?.phoneNumber, user?.uid)
        }

        if (user != null) {
            val phone = findViewById<EditText>(R.id.phone)
            val code = findViewById<EditText>(R.id.verification)
            disableViews(phone, code)
        }
    }

    private fun disableViews(vararg views: View) {
        for (v in views) v.isEnabled = false
    }

    private fun enableViews(vararg views: View) {
        for (v in views) v.isEnabled = true
    }
}
