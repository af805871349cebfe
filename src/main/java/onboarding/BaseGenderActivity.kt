/*
 * Base sign-up screen for entering a nickname and picking a gender, leaving the navigation that
 * follows to subclasses. onCreate sets the layout, subscribes to NicknameViewModel events and then
 * wires the views. Clicks go to the view model. Its events come back to show toasts, toggle a
 * loading dialog, fill the gender field, open a bottom sheet, or call onSignUpComplete and
 * onLoginRequested. The bottom sheet sends the chosen gender back through setGender. The privacy
 * and terms links open locale-specific pages in whatever app handles the URL.
 */
package onboarding

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.lordenor.die.R
import app.helpers.DeviceInfo
import app.ui.hideKeyboard
import app.util.ToastUtil
import app.ui.observeEvent
import app.ui.setOnThrottledClickListener as setDebouncedClick
import app.ui.setVisible
import app.ui2.DialogActivity
import app.viewmodel.NicknameViewModel
import app.databinding2.GenderBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.klinker.android.link_builder.Link
import com.klinker.android.link_builder.LinkBuilder
import com.lordenor.base.model.Gender
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class BaseGenderActivity: DialogActivity() {


    /**
     * Resolved through Koin on first access; NONE mode skips locking, so it relies on being read
     * only from the main thread.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        this.getViewModel<NicknameViewModel>()
    }

    private val viewModel get() = viewModelLazy.value
    /**
     * Kept so onDestroy can close a sheet that is still showing; showGenderDialog replaces it on
     * every request.
     */
    private var genderDialog: BottomSheetDialog? = null

    /* ────────── ViewModel 관찰 ────────── */
    private fun bindViewModel(v: NicknameViewModel) = with(v) {
        // genderError carries a string resource and countdownText a ready-made message, so they
        // use different ToastUtil calls.
        this.genderError.observeEvent(this@BaseGenderActivity) { ToastUtil.showResource(it) }
        this.countdownText.observeEvent(this@BaseGenderActivity) { ToastUtil.showMessage(it) }
        loading.observeEvent(this@BaseGenderActivity) {
            when {
                it -> showDialog()
                !it -> dismissDialog()
            }
        }
        updateSuccess.observeEvent(this@BaseGenderActivity) {
            onSignUpComplete()
        }
        navigateEvent.observeEvent(this@BaseGenderActivity) {
            onLoginRequested()
        }
        // The keyboard is closed from the nickname field before the sheet opens, so it isn't left
        // up over the sheet.
        this.genderPickerRequested.observeEvent(this@BaseGenderActivity) {
            val editText = findViewById<EditText>(R.id.nick_name)
            editText.hideKeyboard()
            showGenderDialog()
        }
        this.genderLabel.observeEvent(this@BaseGenderActivity) { genderText ->
           val textView = findViewById<TextView>(R.id.gender)
            textView.text = genderText
        }

    }





    /**
     * Invoked whenever the view model emits navigateEvent.
     */
    abstract fun onLoginRequested()

    /* ────────── 약관 링크 / 클릭 ────────── */
    private fun  setupLinkButtons() {
        // Turns the privacy and terms strings found inside agree_check's text into bold,
        // non-underlined clickable spans; each string must occur in that text to get a link.
        LinkBuilder.on(findViewById<TextView>(R.id.agree_check))
            .addLink(
                Link(getString(R.string.privacy))
                    .setTextColor(ContextCompat.getColor(this, R.color.link))
                    .setUnderlined(false)
                    .setBold(true)
                    .setOnClickListener { _ -> openPrivacyPolicy() }
            )
            .addLink(
                Link(getString(R.string.terms))
                    .setTextColor(ContextCompat.getColor(this, R.color.link))
                    .setUnderlined(false)
                    .setBold(true)
                    .setOnClickListener { _ -> openTerms() }
            )
            .build()
    }

    private fun openPrivacyPolicy() {
        // Korean-locale devices get the Korean page, all others the English one; openTerms applies
        // the same rule.
        val url = if (DeviceInfo.isKorean)
            app.ui2.AppConfig.privacyUrl
        else
            app.ui2.AppConfig.privacyUrlEn
            this@BaseGenderActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    private fun openTerms() {
        val url = if (DeviceInfo.isKorean)
            app.ui2.AppConfig.termsUrl
        else
            app.ui2.AppConfig.termsUrlEn
        this@BaseGenderActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    /* ────────── 성별 BottomSheet ────────── */
    private fun showGenderDialog() {
        // A fresh sheet and binding are built on each request, so no view is reused from an
        // earlier pick.
        genderDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val sheetBinding: GenderBinding = DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.gender,
            null,
            false
        )

        // Each choice hands the gender to the view model and closes the sheet, which then fires
        // the dismiss listener.
        sheetBinding.male.setDebouncedClick {
            viewModel.setGender(Gender.Male)
            genderDialog?.dismiss()
        }
        sheetBinding.female.setDebouncedClick {
            viewModel.setGender(Gender.Female)
            genderDialog?.dismiss()
        }
        genderDialog?.setContentView(sheetBinding.root)
        // The binding is released once the sheet closes, whether through a choice or by the user
        // dismissing it.
        genderDialog?.setOnDismissListener { onGenderDialogDismissed(sheetBinding, it) }
        genderDialog?.show()
    }


    override fun onDestroy() {
        // Dismissing here keeps a sheet that is still open from outliving the activity's window.
        genderDialog?.dismiss()
        super.onDestroy()
    }

    private fun onGenderDialogDismissed(binding: GenderBinding, dialog: DialogInterface) {
        binding.unbind()
    }

    private fun animateViewsIn() {
        // Waits 500 ms, then on the main thread shows the gender field, agreement text, nickname
        // field and start button, and fades them in over 1000 ms using one shared animation.
        val disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val fadeInAnimation = AlphaAnimation(0f, 1f)
                    fadeInAnimation.duration = 1000
                    findViewById<TextView>(R.id.gender).also { view->

                        view.setVisible(true)
                        findViewById<TextView>(R.id.gender).animation = fadeInAnimation
                    }

                    findViewById<TextView>(R.id.agree_check).also { view->
                        view.setVisible(true)
                        findViewById<TextView>(R.id.agree_check).animation = fadeInAnimation
                    }

                    findViewById<EditText>(R.id.nick_name).also { view->
                        view.setVisible(true)
                        findViewById<EditText>(R.id.nick_name).animation = fadeInAnimation
                    }
                    findViewById<AppCompatTextView>(R.id.start).also { view->
                        view.setVisible(true)
                        findViewById<AppCompatTextView>(R.id.start).animation = fadeInAnimation
                    }

                },
                { e -> Unit }
            )
        // The timer subscription is passed to the base class's addDisposable rather than kept
        // here.
        addDisposable(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender)
        // Observers are bound before initViews attaches click handlers, so any event a click
        // triggers already has a receiver.
        bindViewModel(viewModel)
        initViews()
    }

    fun initViews() {
        setupLinkButtons()
        animateViewsIn()
        // Tapping the gender field calls requestGenderPicker, and the genderPickerRequested observer then
        // opens the sheet.
        findViewById<TextView>(R.id.gender).setDebouncedClick {
            viewModel.requestGenderPicker()
        }
       // The nickname is trimmed before saving; for example, "  abc " is saved as "abc".
       findViewById<AppCompatTextView>(R.id.start).setDebouncedClick {
           val nickname = findViewById<EditText>(R.id.nick_name).text.toString()
           viewModel.saveNickname(nickname.trim())
       }
    }


    /**
     * Invoked whenever the view model emits updateSuccess.
     */
    abstract fun onSignUpComplete()
}
