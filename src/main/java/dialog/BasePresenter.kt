package dialog

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BasePresenter<V : MvpView> : MvpPresenter<V> {
    var view: V? = null
        private set
    private val disposables = CompositeDisposable()

    override fun attach(mvpView: V) {
        this.view = mvpView
    }

    /**
     * disposables.clear runs before the view is dropped; view is null afterwards.
     */
    override fun detach() {
        disposables.clear()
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
     * Adds the receiver to disposables and returns it so the call can be chained.
     */
    fun Disposable.addDisposable(): Disposable {
        disposables.add(this)
        return this
    }

}
