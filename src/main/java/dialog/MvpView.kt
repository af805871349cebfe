package dialog

/**
 * What a presenter's view is: each screen's view interface extends it.
 */
interface MvpView
