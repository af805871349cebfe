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
import app.helpers.KeyboardHelper
import app.helpers.ToastUtils
import app.ui.observe
import app.ui.setDebouncedClick
import app.ui.visible
import app.ui2.DialogActivity
import app.viewmodel.NicknameViewModel
import app.databinding2.GenderBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lordenor.base.model.Gender
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class BaseGenderActivity: DialogActivity() {


    /**
     * Created on first access from onCreate. NONE skips locking, so read it only on the main
     * thread.
     */
    private val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        this.getViewModel<NicknameViewModel>()
    }

    private val viewModel get() = viewModelLazy.value
    private var genderDialog: BottomSheetDialog? = null

    /* ────────── ViewModel 관찰 ────────── */
    private fun bindViewModel(v: NicknameViewModel) = with(v) {
        // All observers are tied to this activity as owner, so updates arrive while it is alive.
        observe(this.genderError, this@BaseGenderActivity) { ToastUtils.showRes(it) }
        observe(this.countDown, this@BaseGenderActivity) { ToastUtils.showText(it) }
        observe(loading, this@BaseGenderActivity) {
            when {
                it -> showDialog()
                !it -> dismissDialog()
            }
        }
        observe(updateSuccess, this@BaseGenderActivity) {
            onAgreeChanged()
        }
        observe(nav, this@BaseGenderActivity) {
            onStartRequested()
        }
        // Hides the keyboard before opening the gender sheet so the sheet is not shown under it.
        observe(this.signOutSuccess, this@BaseGenderActivity) {
            val editText = findViewById<EditText>(R.id.nick_name)
            KeyboardHelper.hideKeyboard(editText)
            showGenderDialog()
        }
        observe(this.genderText, this@BaseGenderActivity) { genderText ->
           val textView = findViewById<TextView>(R.id.gender)
            textView.text = genderText
        }

    }





    abstract fun onStartRequested()

    /* ────────── 약관 링크 / 클릭 ────────── */
    private fun  setupLinkButtons() {
        p6.b_2.i(findViewById<TextView>(R.id.agree_check))
            .a(
                p6.a_2(getString(R.string.privacy))
                    .p(ContextCompat.getColor(this, R.color.link))
                    .q(false)
                    .m(true)
                    .n { _ -> openPrivacyPolicy() }
            )
            .a(
                p6.a_2(getString(R.string.terms))
                    .p(ContextCompat.getColor(this, R.color.link))
                    .q(false)
                    .m(true)
                    .n { _ -> openTerms() }
            )
            .h()
    }

    private fun openPrivacyPolicy() {
        val url = if (DeviceInfo.isKorean())
            app.ui2.AppConfig.getTermsUrl()
        else
            app.ui2.AppConfig.getTermsUrlEn()
            this@BaseGenderActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    private fun openTerms() {
        val url = if (DeviceInfo.isKorean())
            app.ui2.AppConfig.getPrivacyUrl()
        else
            app.ui2.AppConfig.getPrivacyUrlEn()
        this@BaseGenderActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
    /* ────────── 성별 BottomSheet ────────── */
    private fun showGenderDialog() {
        // Each call builds a new dialog and overwrites the field, so only the latest sheet is
        // dismissed in onDestroy.
        genderDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val sheetBinding: GenderBinding = DataBindingUtil.inflate(
            LayoutInflater.from(this),
            R.layout.gender,
            null,
            false
        )

        sheetBinding.male.setDebouncedClick {
            viewModel.setGender(Gender.Male)
            // Dismissing here also runs onGenderDialogDismissed through the dismiss listener set
            // below.
            genderDialog?.dismiss()
        }
        sheetBinding.female.setDebouncedClick {
            viewModel.setGender(Gender.Female)
            genderDialog?.dismiss()
        }
        genderDialog?.setContentView(sheetBinding.root)
        // The listener captures this sheet's binding so that binding is the one handled on
        // dismiss.
        genderDialog?.setOnDismissListener { onGenderDialogDismissed(sheetBinding, it) }
        genderDialog?.show()
    }


    override fun onDestroy() {
        // Dismisses the sheet before the window goes away, so it is not left attached to a
        // destroyed activity.
        genderDialog?.dismiss()
        super.onDestroy()
    }

    private fun onGenderDialogDismissed(binding: GenderBinding, dialog: DialogInterface) {
        binding.y()
    }

    private fun animateViewsIn() {
        // Waits 500 ms, then on the main thread shows four views and fades them in over 1000 ms.
        val disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // One animation instance is shared by all four views.
                    val fadeInAnimation = AlphaAnimation(0f, 1f)
                    fadeInAnimation.duration = 1000
                    findViewById<TextView>(R.id.gender).also { view->

                        view.visible = true
                        val id = R.id.gender
                        findViewById<TextView>(id).animation = fadeInAnimation
                    }

                    findViewById<TextView>(R.id.agree_check).also { view->
                        view.visible = true
                        findViewById<TextView>(R.id.agree_check).animation = fadeInAnimation
                    }

                    findViewById<EditText>(R.id.nick_name).also { view->
                        view.visible = true
                        val editId = R.id.nick_name
                        findViewById<EditText>(editId).animation = fadeInAnimation
                    }
                    findViewById<AppCompatTextView>(R.id.start).also { view->
                        view.visible = true
                        val btnId = R.id.start
                        findViewById<AppCompatTextView>(btnId).animation = fadeInAnimation
                    }

                },
                { e -> Unit }
            )
        // Registered so the pending timer can be disposed together with the activity's other
        // subscriptions.
        addDisposable(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindViewModel and initViews, because both look views up by
        // id.
        setContentView(R.layout.activity_gender)
        bindViewModel(viewModel)
        initViews()
    }

    fun initViews() {
        setupLinkButtons()
        animateViewsIn()
        // Tapping the gender field starts confirmSignOut, and the signOutSuccess observer then
        // opens the sheet.
        findViewById<TextView>(R.id.gender).setDebouncedClick {
            viewModel.confirmSignOut()
        }
       findViewById<AppCompatTextView>(R.id.start).setDebouncedClick {
           val nickname = findViewById<EditText>(R.id.nick_name).text.toString()
           // Surrounding whitespace is removed before saving, e.g. " ab " is saved as "ab".
           viewModel.saveNickname(nickname.trim())
       }
    }


    abstract fun onAgreeChanged()
}
