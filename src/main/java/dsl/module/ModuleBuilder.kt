package dsl.module

import config.ModuleConfig

/**
 * Flags default off; the block configures the new config, which is returned.
 */
inline fun createModule(
    enabled: Boolean = false,
    verbose: Boolean = false,
    moduleDeclaration: ModuleConfig.() -> Unit
) = ModuleConfig(enabled, verbose).apply(moduleDeclaration)
