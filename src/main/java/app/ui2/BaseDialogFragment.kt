/*
 * Base dialog fragment that clears its Rx subscriptions when its view is destroyed. At the same
 * point it dismisses its loading dialog through dismissIfSafe.
 */
package app.ui2

import android.app.Dialog
import android.os.Bundle
import app.ui.dismissIfSafe
import com.trello.rxlifecycle3.components.support.RxDialogFragment
import io.reactivex.disposables.CompositeDisposable

abstract class BaseDialogFragment : RxDialogFragment() {

    private var loadingDialog: Dialog? = null
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroyView() {
        // clear leaves the container reusable for a later view.
        disposables.clear()
        dismissDialog()
        super.onDestroyView()
    }

    fun dismissDialog() {
        loadingDialog?.dismissIfSafe()

    }

}
