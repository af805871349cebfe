package dialog

import f9.a_2
import f9.b_2

open class BasePresenter<V : MvpView> : MvpPresenter<V> {
    var view: V? = null
        private set
    private val disposables = a_2()

    override fun attach(mvpView: V) {
        this.view = mvpView
    }

    /**
     * disposables.d runs before the view is dropped; view is null afterwards.
     */
    override fun detach() {
        disposables.d()
        view = null
    }

    open fun onStart() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onStop() {
    }

    /**
     * Passes the receiver to disposables.c and returns it so the call can be chained.
     */
    fun b_2.addDisposable(): b_2 {
        disposables.c(this)
        return this
    }

}
