package app.ui2

/**
 * Callback typed to a BaseView subtype; onComplete2 receives no view.
 */
interface ResultCallback<V : BaseView> {

    fun onResult(view: V)

    fun onComplete2()
}
