package dialog

import app.ui2.BaseView
import app.ui2.ResultCallback
import f9.a_2

abstract class AbstractPresenter<V : BaseView> : ResultCallback<V> {
    protected var view: V? = null
        private set
    private val disposables = a_2()

    /**
     * Stores the view; it stays until onComplete2.
     */
    override fun onResult(view: V) {
        this.view = view
    }

    /**
     * disposables.d runs first, then the view is cleared.
     */
    override fun onComplete2() {
        disposables.d()
        view = null
    }

}
