/*
 * Declares the match screen actions a presenter supports, from gender choice and leaving to
 * back-press handling.
 */
package app.match

import app.ui2.DialogActivity
import com.lordenor.base.model.Gender
import dialog.MvpPresenter

interface MatchPresenter<V : MatchView> : MvpPresenter<V> {
    fun selectGender(selectedGender: Gender)
    fun leaveMatch()
    fun setLeaveOnBack(leaveOnBack: Boolean)
    fun bindLifecycle(activity: DialogActivity)
    fun restartMatch()
    fun onBackPressed()
}
