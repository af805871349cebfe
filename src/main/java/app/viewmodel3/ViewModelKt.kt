package app.viewmodel3

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Throws ClassCastException if the owner does not also implement ComponentCallbacks.
 */
private fun resolveScope(owner : ViewModelStoreOwner) : ac.a_2 = ub.a_2.a(owner as ComponentCallbacks)

/**
 * Resolves the scope from this owner, then passes the owner itself along with clazz, qualifier and
 * parameters.
 */
fun <T : ViewModel> ViewModelStoreOwner.getViewModel(
        clazz: wa.b_2<T>,
        qualifier: hc.a_2?,
        parameters : pa.a_2<gc.a_2>?
) : T = yb.a_2.a(resolveScope(this), this, clazz, qualifier, parameters)
