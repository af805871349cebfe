package app.viewmodel4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.scope.getViewModel

/**
 * Passes owner, clazz, qualifier and parameters unchanged to the root scope's getViewModel.
 */
@OptIn(org.koin.core.component.KoinApiExtension::class, org.koin.core.annotation.KoinInternal::class)
fun <T : ViewModel> org.koin.core.Koin.getViewModel(
    owner: ViewModelStoreOwner,
    clazz: KClass<T>,
    qualifier: org.koin.core.qualifier.Qualifier?,
    parameters: (() -> org.koin.core.parameter.DefinitionParameters)?,
): T = scopeRegistry.rootScope.getViewModel(qualifier, null, { org.koin.androidx.viewmodel.ViewModelOwner.from(owner) }, clazz, parameters)
