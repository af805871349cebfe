/*
 * Base entry screen that asks LoginGateViewModel which route to take and hands the answer to a
 * subclass. onCreate sets the layout, subscribes to the three route events and only then calls
 * checkRoute, so an event emitted right away still has an observer. The tokenValid event leads to
 * onSignedIn, needsSetup to onSignUpRequested and needsLogin to onLoginRequested.
 */
package onboarding

import android.os.Bundle
import com.lordenor.die.R
import app.ui.observeEvent
import app.ui2.DialogActivity
import app.viewmodel.LoginGateViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.getViewModel

abstract class BaseLoginGateActivity: DialogActivity() {

    private val viewModelLazy= lazy(LazyThreadSafetyMode.NONE) { getViewModel<LoginGateViewModel>() }
    protected val viewModel by viewModelLazy
    private fun observeViewModel(vm: LoginGateViewModel) = with(vm) {
        tokenValid.observeEvent(this@BaseLoginGateActivity) { onSignedIn() }
        needsSetup.observeEvent(this@BaseLoginGateActivity) { onSignUpRequested() }
        needsLogin.observeEvent(this@BaseLoginGateActivity) { onLoginRequested() }
    }

    /**
     * Runs success on the main thread after 300 ms; the timer is passed to the base class's
     * addDisposable.
     */
    fun delayThen(success: () -> Unit ) {
        val disposable = Observable.timer(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { success() }

        addDisposable(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_gate)
        viewModel.let {
            observeViewModel(it)
            viewModel.checkRoute()
        }

    }

    abstract fun onSignedIn()
    abstract fun onLoginRequested()
    abstract fun onSignUpRequested()
}
