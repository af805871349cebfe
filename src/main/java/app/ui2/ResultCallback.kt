package app.ui2

/**
 * A presenter of a BaseView subtype: attach hands it the view, detach lets the view go.
 */
interface ResultCallback<V : BaseView> {

    fun attach(view: V)

    fun detach()
}
