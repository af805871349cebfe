package modules

import app.repository.UserRepository
import org.koin.core.module.Module
import org.koin.dsl.module as koinModule

/**
 * Repositories the view models of PrimaryModule take in their constructors.
 */
object SecondaryModule {
    fun module(): Module = koinModule {
        single { UserRepository() }
    }
}
