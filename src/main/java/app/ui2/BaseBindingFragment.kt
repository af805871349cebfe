/*
 * Base for fragments that inflate the layout named by getLayoutId and attach a data binding once
 * the view exists. Rx subscriptions registered through the addDisposable extension are cleared
 * when the view is destroyed, and any showing loading dialog is dismissed at that point.
 */
package app.ui2

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.databinding.DataBindingUtil
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseBindingFragment<B : ViewDataBinding> : RxFragment() {

    var binding: B? = null
        private set

    private var loadingDialog: Dialog? = null
    private val disposables = CompositeDisposable()


    abstract fun getLayoutId(): Int


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding stays null until this point, so a subclass that reads it before onViewCreated
        // gets null.
        binding = DataBindingUtil.bind(view)
    }


    override fun onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so subscriptions can be added again
        // when the view is recreated.
        disposables.clear()
        dismissDialog()
        super.onDestroyView()
    }

    fun dismissDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }

    }

    fun Disposable.addDisposable(): Disposable {
        disposables.add(this)
        return this
    }

}
