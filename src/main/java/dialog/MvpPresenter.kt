/*
 * Contract for presenters that bind to and release an MvpView.
 */
package dialog

interface MvpPresenter<V : MvpView> {
    fun attach(view: V)
    fun detach()
}
