/*
 * Fills in FriendSearchActivity's hooks: the ad unit id is AppConfig's Adlib key, and running
 * short of points shows a single prompt that leads to the point shop.
 */
package com.lordenor.die.activity

import android.app.Dialog
import com.lordenor.die.R
import app.config.AppConfig
import app.dialog.DialogBuilder
import app.findfriend.FriendSearchActivity

class FindNewFriendActivity : FriendSearchActivity() {
    /**
     * Kept so a second prompt is skipped while one is showing, and so onDestroy can dismiss it.
     */
    private var pointsDialog: Dialog? = null

    override fun getAdUnitId(): String = AppConfig.getAdlibKey()

    override fun onNotEnoughPoints() {
        if (pointsDialog?.isShowing == true) {
            return
        }
        pointsDialog = DialogBuilder(this)
            .setIcon(R.drawable.icon_star_white_40dp)
            .setTitle(R.string.need_more_points)
            .setMessage(R.string.select_gender_need_more_points_msg)
            .setPositiveButton(R.string.enter_shop
            ) { _, _ -> startActivity(PointActivity.newIntent(this)) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Dismissing before the base teardown keeps the dialog from outliving the activity's window.
     */
    override fun onDestroy() {
        pointsDialog?.dismiss()
        super.onDestroy()
    }
}
