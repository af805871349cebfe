package app.ui2

/**
 * The views of ResultCallback presenters are the same kind of view as MvpView.
 */
typealias BaseView = dialog.MvpView
