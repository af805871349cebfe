package app.viewmodel4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.g0_2
import kotlin.reflect.KClass

/**
 * Passes owner, clazz, qualifier and parameters unchanged to zb.a_2.a, together with e().j().
 */
fun <T : ViewModel> ac.a_2.getViewModel(
    owner: g0_2,
    clazz: KClass<T>,
    qualifier: hc.a_2?,
    parameters: (() -> gc.a_2)?,
): T = zb.a_2.a(e().j(), owner, clazz, qualifier, parameters)
