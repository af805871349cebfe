/*
 * Account deletion screen. The user picks a reason from a bottom sheet, types free text for the
 * ETC reason, confirms in a dialog, and the reason is sent to the sign-out API. selectedReason
 * carries the choice from the sheet to the dialog and then to the request. A successful call
 * clears cached data and restarts at SignUpActivity in a fresh task.
 */
package com.lordenor.die.activity

import app.adapter.SignOutReasonAdapter
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.ui2.DialogActivity
import app.databinding2.DialogBottomListBinding
import app.chat.cache.CacheManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.trello.rxlifecycle3.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lordenor.base.model.SignOutReason
import com.lordenor.die.R
import app.databinding.ReasonBinding
import app.dialog.DialogBuilder
import app.util.ToastUtil
import app.prefs.AppPreferences
import app.ui.setOnThrottledClickListener as onDebouncedClick
import app.ui.setOnTextChangeListener as onTextChanged
import app.ui.showKeyboard

class SignOutActivity : DialogActivity() {
  private var binding: ReasonBinding? = null
  /**
   * Null until a reason is picked in the sheet; showConfirmDialog and requestSignOut both stop
   * while it is null.
   */
  private var selectedReason: SignOutReason? = null
  /**
   * Holds the single confirm dialog so it can be replaced or dismissed in onDestroy.
   */
  private var dialog: Dialog? = null

  private fun closeOnNavigate(view: View) {
    finish()
  }

  private fun setSelectedReason(reason: SignOutReason) {
    selectedReason = reason
  }

  private fun onSheetDismiss(sheetBinding: DialogBottomListBinding, dialog: DialogInterface) {
    // Releases the sheet's data binding, since every opening builds a new sheet and binding.
    sheetBinding.unbind()
  }

  private fun requestSignOut() {
    var reason = selectedReason
    if (reason == null) {
      return
    }
    var reasonString = reason.reasonString
    // For the ETC reason the typed text is appended, e.g. reason "Other" with text "busy" sends
    // "Other - busy".
    if (reason.type == SignOutReason.ETC_TYPE) {
      reasonString = "$reasonString - " + binding?.editReason?.text
    }
    ApiClient.getApiService()
      .signOut(reason.type, reasonString)
      .compose(bindUntilEvent(ActivityEvent.DESTROY))
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeApi {
        onSuccess {
          ToastUtil.showResource(R.string.sign_out_success)
          CacheManager.clearAll()
          // Clearing the task drops every activity below, so back cannot return to the deleted
          // account's screens.
          startActivity(Intent(this@SignOutActivity, SignUpActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
          finish()
        }
      }
  }

  private fun dismissConfirmDialog() {
    if (dialog != null && dialog!!.isShowing) {
      dialog?.dismiss()
    }
  }

  private fun setupToolbar() {
    binding?.toolbar?.setNavigationOnClickListener { closeOnNavigate(it) }
  }

  private fun showConfirmDialog() {
    if (selectedReason == null) {
      ToastUtil.showResource(R.string.sign_out_need_select_reason)
      return
    }
    // Closes any earlier dialog first so only the newest one is tracked in the field.
    dismissConfirmDialog()
    val user = AppPreferences.getUser()
    val blockDays = if (user != null) {
      user.blockCount
    } else {
      0
    }
    dialog = DialogBuilder(this)
      .setIcon(R.drawable.icon_error_outline_white)
      .setTitle(R.string.sign_out)
      .setMessage(R.string.sign_out_confirm_msg)
      .setSubtitle(
        String.format(
          getString(if (blockDays == 1) R.string.sign_out_re_join_day else R.string.sign_out_re_join_days),
          blockDays
        )
      )
      .setPositiveButton(R.string.confirm) { _, _ -> requestSignOut() }
      .setNegativeButton(R.string.cancel, null)
      .show()
  }

  private fun showReasonSheet() {
    val sheet = BottomSheetDialog(this, R.style.AppTheme_TransparentBottomSheetDialog)
    val sheetBinding = DataBindingUtil.inflate(
      LayoutInflater.from(
        this
      ), R.layout.dialog_bottom_list, null, false
    ) as DialogBottomListBinding
    val adapter = SignOutReasonAdapter(this)
    if (selectedReason != null) {
      adapter.setSelected(selectedReason!!)
    }
    adapter.setOnReasonSelectedListener { reason ->
      setSelectedReason(reason)
      adapter.setSelected(reason)
      binding?.selectReason?.text = reason.reasonString
      // Only the ETC reason needs free text: its field is shown and focused with the keyboard, and
      // the delete button stays disabled while the field is empty. Any other reason hides the
      // field and enables the button.
      if (reason.type == SignOutReason.ETC_TYPE) {
        binding?.editReason
          ?.apply {
            visibility = View.VISIBLE
            requestFocus()
            showKeyboard()
            binding?.deleteButton?.isEnabled = text.isNotEmpty()
            onTextChanged { binding?.deleteButton?.isEnabled = (binding?.editReason?.text?.length ?: 0) > 0 }
          }
      } else {
        binding?.editReason?.visibility = View.GONE
        binding?.deleteButton?.isEnabled = true
      }
      sheet.dismiss()
    }
    sheetBinding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    sheetBinding.recyclerView.adapter = adapter
    sheet.setContentView(sheetBinding.root)
    sheet.setOnDismissListener { dialog -> onSheetDismiss(sheetBinding, dialog) }
    sheet.show()
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_sign_out, null, false)
    setContentView(binding?.root)
    setupToolbar()
    // selectReason is activated only while its label is empty, that is, before any reason is
    // chosen.
    binding?.selectReason?.onTextChanged {
      binding?.selectReason?.apply { isActivated = text?.isEmpty() == true }
    }
    binding?.selectReason?.onDebouncedClick { showReasonSheet() }
    binding?.deleteButton?.onDebouncedClick { showConfirmDialog() }
  }

  override fun onDestroy() {
    // Dismisses the dialog before the window goes away, so it is not leaked.
    dismissConfirmDialog()
    super.onDestroy()
  }
}
