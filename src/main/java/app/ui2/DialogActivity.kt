/*
 * Base activity offering a tap debounce, a destroyed flag, a single loading dialog and a
 * CompositeDisposable for Rx subscriptions. onCreate subscribes to the RxLifecycle event stream
 * and reports RESUME and PAUSE to BaseApplication as foreground changes. That subscription goes
 * into the same container, which onDestroy disposes after setting the destroyed flag.
 */
package app.ui2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import app.ui.dismissIfSafe
import app.ui.showLoadingDialog
import com.lordenor.base.BaseApplication
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class DialogActivity : RxAppCompatActivity() {

    /**
     * Milliseconds that checkAndLock keeps navigation locked.
     */
    private val debounceDelay = 300L
    private var navigationLocked = false
    private var loadingDialog: Dialog? = null
    private var destroyed = false
    private val disposables = CompositeDisposable()

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle()
            .subscribe({ updateVisibility(it) }, { ignoreError(it) })
            .addDisposable()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

    }

    // Returns true when called again before debounceDelay has passed since the last unlocked call.
    fun checkAndLock(): Boolean {
        // The first call locks and returns false, and a call 100 ms later returns true. After 300
        // ms the posted unlock runs and the next call returns false again.
        if (navigationLocked) return true

        navigationLocked = true
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one, and the unlock runs on that thread.
        Handler().postDelayed({
            unlockNavigation()
        }, debounceDelay)
        return false
    }

    private fun unlockNavigation() {
        navigationLocked = false
    }

    fun isActivityDestroyed(): Boolean {
        return destroyed
    }

    override fun onDestroy() {
        // The flag is set before disposing, so isActivityDestroyed already reports true during
        // teardown.
        destroyed = true
        // After dispose, any Disposable added later is disposed at once.
        disposables.dispose()
        super.onDestroy()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun updateVisibility(event: ActivityEvent) {
        if (event == ActivityEvent.PAUSE || event == ActivityEvent.RESUME) {
            val isForeground = event == ActivityEvent.RESUME
            BaseApplication.context.setForeground(isForeground)
        }

    }

    private fun ignoreError(ignore: Throwable?) {
        // errors of the lifecycle stream are ignored
    }

    fun showDialog() {
        // A call while the dialog is showing does nothing; otherwise a new dialog replaces the
        // reference.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = showLoadingDialog(this)
    }

    fun Disposable.addDisposable(): Disposable {
        disposables.add(this)
        return this
    }

    /**
     * Without a distinct JVM name, this method would clash with the extension above, which also
     * compiles to addDisposable(Disposable).
     */
    @JvmName("addDisposableTo")
    fun addDisposable(disposable: Disposable) = disposable.addDisposable()

    fun dismissDialog() {
        loadingDialog?.dismissIfSafe()
    }
}
