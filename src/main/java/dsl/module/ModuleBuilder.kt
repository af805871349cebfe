package dsl.module

import org.koin.core.module.Module

/**
 * Flags default off; the block declares the new module's definitions, and the module is returned.
 */
inline fun createModule(
    createAtStart: Boolean = false,
    override: Boolean = false,
    moduleDeclaration: Module.() -> Unit
) = Module(createAtStart, override).apply(moduleDeclaration)
