/*
 * Builds a lookup key from a class's full name, appending ::value only when the qualifier has a
 * non-null value.
 */
@file:JvmName("TypeLabels")

package app.di

import kotlin.reflect.KClass
import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName

fun qualifiedKey(clazz: KClass<*>, qualifier: Qualifier?): String =
    if ((qualifier?.value) != null) "${clazz.getFullName()}::${qualifier.value}" else clazz.getFullName(
    )
