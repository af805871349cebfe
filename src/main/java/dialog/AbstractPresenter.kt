package dialog

import app.ui2.BaseView
import app.ui2.ResultCallback
import io.reactivex.disposables.CompositeDisposable

abstract class AbstractPresenter<V : BaseView> : ResultCallback<V> {
    protected var view: V? = null
        private set
    private val disposables = CompositeDisposable()

    /**
     * Stores the view; it stays until detach.
     */
    override fun attach(view: V) {
        this.view = view
    }

    /**
     * disposables.clear runs first, then the view is cleared.
     */
    override fun detach() {
        disposables.clear()
        view = null
    }

}
