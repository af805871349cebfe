package dsl.module

import org.koin.core.module.Module

/**
 * Flags default off; the block configures the new config, which is returned.
 */
inline fun createModule(
    enabled: Boolean = false,
    verbose: Boolean = false,
    moduleDeclaration: Module.() -> Unit
) = Module(enabled, verbose).apply(moduleDeclaration)
