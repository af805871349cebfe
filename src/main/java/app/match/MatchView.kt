/*
 * Lists what the match screen shows: waiting, a rating prompt, progress, gender choice and search
 * state.
 */
package app.match

import com.lordenor.base.model.Gender
import dialog.MvpView

interface MatchView : MvpView {
    fun showWaiting()
    fun showRatingPrompt()
    fun showProgress(progress: Int)
    fun showGenderSelection(gender: Gender?, usePreviousSelection: Boolean)
    fun setSearchState(searching: Boolean, anyOrder: Boolean)
}
