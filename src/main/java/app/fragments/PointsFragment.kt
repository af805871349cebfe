/*
 * Handles the screen's hooks around points. It resets the three gender images' backgrounds when
 * the view is created. When points run short it shows a dialog that offers the points shop. It
 * also opens the points page, or the language page when no language is set. The binding comes from
 * SelectPartnerBaseFragment, and the dialog field is shared between showNotEnoughPoints and
 * onPresenterPaused.
 */
package app.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.dialog.DialogBuilder
import com.lordenor.die.R
import com.lordenor.die.activity.LanguagePointActivity
import com.lordenor.die.activity.PointActivity
import ui.selectpartner.SelectPartnerBaseFragment

class PointsFragment : SelectPartnerBaseFragment() {
    /**
     * Holds the shortage dialog, so a repeat call won't open a second one and a pause can dismiss
     * it.
     */
    private var dialog: Dialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.firstGenderImage?.setBackgroundResource(R.drawable.select_gender)
        binding?.secondGenderImage?.setBackgroundResource(R.drawable.select_gender)
        binding?.thirdGenderImage?.setBackgroundResource(R.drawable.select_gender)
    }

    override fun onPresenterPaused() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    override fun showNotEnoughPoints() {
        // A shortage dialog already on screen is reused rather than shown again.
        if (dialog?.isShowing == true) return
        val act = activity ?: return

        // The positive button opens the same points page as openPointsPage. The negative button
        // only closes the dialog.
        dialog = DialogBuilder(act)
            .setIcon(R.drawable.icon_star_white_40dp)
            .setTitle(R.string.need_more_points)
            .setMessage(R.string.select_gender_need_more_points_msg)
            .setPositiveButton(R.string.enter_shop) { _, _ ->
                startActivity(PointActivity.newIntent(act))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun openPointsPage() {
        val act = activity ?: return
        startActivity(PointActivity.newIntent(act))
    }

    override fun onLanguageUnset() {
        val act = activity ?: return
        // The language page is opened through LanguagePointActivity's own intent factory.
        startActivity(LanguagePointActivity.createIntent(act))
    }

    companion object {
        fun create(): Fragment = PointsFragment()
    }
}
