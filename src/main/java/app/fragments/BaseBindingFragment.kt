/*
 * Supplies a base fragment that inflates a layout named by the subclass and binds it with data
 * binding. It also ties Rx subscriptions and a loading dialog to the view's lifetime. The binding
 * is set in onViewCreated, and subscriptions registered through addDisposable are cleared in
 * onDestroyView, where the dialog is also dismissed.
 */
package app.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.ui.showLoadingDialog
import com.trello.rxlifecycle3.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseBindingFragment<B : ViewDataBinding> : RxFragment() {
    /**
     * Null until onViewCreated has run, so subclasses read it only after that point.
     */
    var binding: B? = null
        private set

    private var dialog: Dialog? = null
    private val disposables = CompositeDisposable()

    abstract fun getLayoutId(): Int

    /**
     * Returns the same disposable, so a caller can register a subscription and keep the handle in
     * one expression.
     */
    fun addDisposable(disposable: Disposable): Disposable {
        disposables.add(disposable)
        return disposable
    }

    fun dismissDialog() {
        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }
    }

    fun showDialog() {
        val act = activity
        // Does nothing without an attached activity, or when a dialog is already showing, so
        // repeated calls never stack dialogs.
        if (act == null || dialog?.isShowing == true) return
        dialog = showLoadingDialog(act)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        // clear disposes every subscription but leaves the container usable for the next view.
        disposables.clear()
        dismissDialog()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view came from getLayoutId, so bind attaches the generated binding class B to it.
        binding = DataBindingUtil.bind(view)
    }
}
