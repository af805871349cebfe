package app.ui2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.databinding.e_2

abstract class BaseBindingFragment<B : ViewDataBinding> : o8.c_2() {

    var binding: B? = null
        private set

    private var loadingDialog: Dialog? = null
    private val disposables = f9.a_2()


    abstract fun getLayoutId(): Int


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment adds the returned view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding stays null until the view exists.
        binding = e_2.a(view)
    }


    override fun onDestroyView() {
        // Subscriptions follow the view's lifetime, not the fragment's, and are disposed before
        // super runs.
        disposables.d()
        dismissDialog()
        super.onDestroyView()
    }

    fun dismissDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }

    }

    fun f9.b_2.addDisposable(): f9.b_2 {
        disposables.c(this)
        return this
    }

}
