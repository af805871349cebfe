/*
 * Shows a dialog-style screen that offers two day-based language purchase options priced in
 * points. onCreate inflates the layout, wires the close button and calls loadPointProperties. On
 * success that call stores the fetched list in PointProperties, takes the one-day and seven-day
 * entries into firstProperty and secondProperty, then calls init to fill the texts and click
 * handlers. On error init runs while both properties are still null. Tapping an option checks the
 * stored point balance and opens either the shop prompt or a confirm dialog. Confirming calls
 * purchaseLanguage, which saves the returned balance and finishes. Both dialogs are kept in fields
 * so repeated taps don't stack them and onDestroy can dismiss them.
 */
package com.lordenor.die.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import androidx.databinding.DataBindingUtil
import app.databinding.DayPassBaseBinding
import app.dialog.DialogBuilder
import app.net.api.ApiClient
import app.net.api.subscribeApi
import app.prefs.AppPreferences
import app.rx.scheduler.MainThreadScheduler
import app.ui.setOnThrottledClickListener as setOnDebouncedClickListener
import app.ui2.DialogActivity
import com.lordenor.base.model.PointProperties
import com.lordenor.base.model.PointProperty
import com.lordenor.die.R

class LanguagePointActivity : DialogActivity() {
    private var binding: DayPassBaseBinding? = null
    private var firstProperty: PointProperty? = null
    private var secondProperty: PointProperty? = null
    private var needMorePointsDialog: Dialog? = null
    private var confirmDialog: Dialog? = null

    /**
     * Builds "<points> <per-day label>" with the number in bold and the label at 60% size. For
     * example, 30 gives a bold "30", a space, then the smaller per-day string.
     */
    private fun buildPriceText(dayPoint: Int): SpannableStringBuilder {
        val big = SpannableString(dayPoint.toString()).apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
            )
        }
        val blank = SpannableString(" ")
        val small = SpannableString(getString(R.string.language_per_day)).apply {
            setSpan(RelativeSizeSpan(0.6f), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return SpannableStringBuilder().apply {
            append(big)
            append(blank)
            append(small)
        }
    }

    private fun loadPointProperties() {
        ApiClient.getApiService().pointProperties
                .observeOn(MainThreadScheduler.mainThread())
                .doOnError { init() }
                .subscribeApi {
                    onSuccess { pointPropertyList ->
                        PointProperties.instance.setPointPropertiesList(pointPropertyList)
                        firstProperty =
                                PointProperties.instance.getPointProperty(PointProperty.Status.LanguageOneDay)
                        secondProperty =
                                PointProperties.instance.getPointProperty(PointProperty.Status.LanguageSevenDay)
                        init()
                    }
                }
    }

    private fun purchaseLanguage(property: PointProperty) {
        // Converts the option's day count to milliseconds for the request. For example, 7 days
        // gives 7 × 86,400,000 = 604,800,000.
        val durationMillis = property.day * DateUtils.DAY_IN_MILLIS
        ApiClient.getApiService().purchaseLanguage(durationMillis)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribeApi {
                    onSuccess { remainLocalSelectLanguage ->
                        val user = AppPreferences.getUser()
                        user?.point = remainLocalSelectLanguage.point
                        AppPreferences.setUser(user)
                        // The screen closes only after the returned balance has been written back.
                        finish()
                    }
                }
    }

    private fun init() {
        binding?.firstDaysText?.apply {
            // Uses the singular string only when day is exactly 1. Any other count, including a
            // null property, gets the plural form.
            val stringFromSetting = getString(
                    if (firstProperty?.day == 1) R.string.number_day else R.string.number_days,
            )
            text = String.format(stringFromSetting, firstProperty?.day)
        }

        binding?.secondDaysText?.apply {
            val stringFromSetting =
                    getString(if (secondProperty?.day == 1) R.string.number_day else R.string.number_days)
            text = String.format(stringFromSetting, secondProperty?.day)
        }

        binding?.firstTotalCostText?.apply {
            val stringFromSetting = getString(R.string.language_total_cost)
            text = String.format(stringFromSetting, firstProperty?.point)
        }
        binding?.secondTotalCostText?.apply {
            val stringFromSetting = getString(R.string.language_total_cost)
            text = String.format(stringFromSetting, secondProperty?.point)
        }
        /**
         * 每日語言選擇成本
         */
        binding?.firstPerDayText?.apply {
            // Integer division floors the per-day price, so 100 points over 7 days shows 14. A
            // null day falls back to 1 so that a missing property divides cleanly.
            val cost = (firstProperty?.point ?: 0) / (firstProperty?.day ?: 1)
            setText(buildPriceText(cost))
        }
        binding?.secondPerDayText?.apply {
            val cost = (secondProperty?.point ?: 0) / (secondProperty?.day ?: 1)
            setText(buildPriceText(cost))
        }
        binding?.firstOptionLayout?.setOnDebouncedClickListener {
            val point = AppPreferences.getUser()?.point ?: 0
            // The balance is read from AppPreferences at each tap rather than cached, and a
            // missing user counts as 0 points. For example, 50 points against a cost of 70 gives
            // -20, which opens the need-more-points dialog. A null property counts as cost 0 and
            // reaches showPurchaseConfirm, which then does nothing.
            if (point - (firstProperty?.point ?: 0) < 0) {
                showNeedMorePointsDialog()
            } else {
                showPurchaseConfirm(firstProperty)
            }
        }
        binding?.secondOptionLayout?.setOnDebouncedClickListener {
            val point = AppPreferences.getUser()?.point ?: 0
            if (point - (secondProperty?.point ?: 0) < 0) {
                showNeedMorePointsDialog()
            } else {
                showPurchaseConfirm(secondProperty)
            }
        }
    }

    fun showPurchaseConfirm(property: PointProperty?) {
        // A null property makes the call a no-op.
        property ?: return
        // A second tap while the dialog is visible is ignored, so only one confirm dialog exists
        // at a time.
        if (confirmDialog?.isShowing == true) {
            return
        }
        val dayFormat = getString(if (property.day == 1) R.string.number_day else R.string.number_days)
        val msg = String.format(dayFormat, property.day)
        confirmDialog = DialogBuilder(this).setMessage(R.string.language_purchase_confirm)
                .setSubtitle(msg)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    purchaseLanguage(property)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    fun showNeedMorePointsDialog() {
        if (needMorePointsDialog?.isShowing == true) {
            return
        }
        // The positive button opens the points shop on top of this screen without finishing it.
        needMorePointsDialog = DialogBuilder(this).setIcon(R.drawable.icon_star_white_40dp)
                .setTitle(R.string.need_more_points)
                .setMessage(R.string.language_need_more_points_msg)
                .setPositiveButton(R.string.enter_shop) { _, _ ->
                    startActivity(PointActivity.newIntent(this))
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent and then handed to setContentView.
        binding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.activity_language_point,
                null,
                false,
        )
        setContentView(binding?.root)

        binding?.closeButton?.setOnDebouncedClickListener {
            finish()
        }
        // Loading starts only after the close button is wired, so the user can close the screen
        // while the request is pending.
        loadPointProperties()
    }

    override fun onDestroy() {
        // Open dialogs are dismissed before the activity is torn down so that their windows don't
        // outlive it.
        needMorePointsDialog?.dismiss()
        confirmDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context): Intent =
                Intent(context, LanguagePointActivity::class.java)
    }
}
