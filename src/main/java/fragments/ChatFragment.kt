package fragments

import android.app.Dialog
import app.dialog.DialogBuilder
import com.lordenor.base.ui.openchat.OpenChatBaseFragment
import com.lordenor.die.R
import com.lordenor.die.activity.AddOpenChatActivity
import com.lordenor.die.activity.LanguagePointActivity
import com.lordenor.die.activity.PointActivity

/**
 * Open chat tab of the main screen; the base does the list, this class leads to the shops and to
 * the creation screen.
 */
class ChatFragment : OpenChatBaseFragment() {
    private var pointsDialog: Dialog? = null

    /**
     * The chosen language needs a language pass, which is sold in the language shop.
     */
    override fun showLanguageEmpty() {
        val act = activity ?: return
        startActivity(LanguagePointActivity.createIntent(act))
    }

    /**
     * Same prompt as FindNewFriendActivity: skipped while an earlier dialog is still visible, and
     * the positive button opens the shop.
     */
    override fun showPointInsufficient() {
        val act = activity ?: return
        if (pointsDialog?.isShowing == true) {
            return
        }
        pointsDialog = DialogBuilder(act)
            .setIcon(R.drawable.icon_star_white_40dp)
            .setTitle(R.string.need_more_points)
            .setPositiveButton(R.string.enter_shop
            ) { _, _ -> startActivity(PointActivity.newIntent(act)) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Called by the base once the five-minute wait since the last created open chat has passed.
     */
    override fun showLimitReached() {
        val act = activity ?: return
        startActivity(AddOpenChatActivity.createIntent(act))
    }
}
