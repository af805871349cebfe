/*
 * Lifecycle events that the profile screen forwards to its presenter.
 */
package mvp

interface MyInfoPresenter {
    fun onResume()
    fun onDestroy()
}
