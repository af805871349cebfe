package app.base

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import com.lordenor.base.BaseApplication

/**
 * Base of the app's view models; texts are read from the application context.
 */
abstract class BaseViewModel : ViewModel() {

    fun getString(@StringRes resId: Int): String = BaseApplication.context.getString(resId)
}
