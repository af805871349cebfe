/*
 * Gets a ViewModel of the given class through Koin, with the owner supplying both the Koin
 * instance and the store the ViewModel belongs to.
 */
package app.viewmodel3

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * The cast needs the owner to also be ComponentCallbacks, as activities and fragments are; any
 * other owner throws ClassCastException.
 */
private fun resolveScope(owner : ViewModelStoreOwner) : org.koin.core.Koin = (owner as ComponentCallbacks).getKoin()

fun <T : ViewModel> ViewModelStoreOwner.getViewModel(
        clazz: kotlin.reflect.KClass<T>,
        qualifier: org.koin.core.qualifier.Qualifier?,
        parameters : (() -> org.koin.core.parameter.DefinitionParameters)?
) : T = resolveScope(this).getViewModel(qualifier, null, { org.koin.androidx.viewmodel.ViewModelOwner.from(this) }, clazz, parameters)
