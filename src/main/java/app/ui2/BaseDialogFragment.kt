package app.ui2

import android.app.Dialog
import android.os.Bundle
import app.ui.dismissIfSafe

abstract class BaseDialogFragment : o8.c_2() {

    private var loadingDialog: Dialog? = null
    private val disposables = f9.a_2()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onDestroyView() {
        // Subscriptions and the loading dialog end with the view, before super runs.
        disposables.d()
        dismissDialog()
        super.onDestroyView()
    }

    fun dismissDialog() {
        loadingDialog?.let(::dismissIfSafe)

    }

}
