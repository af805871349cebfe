@file:JvmName("TypeLabels")

package app.di

import kotlin.reflect.KClass

/**
 * Appends "::" and the qualifier value only when one is present; otherwise the key is the bare
 * class label.
 */
fun qualifiedKey(clazz: KClass<*>, valueSource: hc.a_2?): String =
    if ((valueSource?.value) != null) "${mc.a_2.a(clazz)}::${valueSource.value}" else mc.a_2.a(
        clazz
    )
