/*
 * Builds the Koin module that declares the onboarding view models.
 */
package modules

import app.viewmodel.LoginGateViewModel
import app.viewmodel.NicknameViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module as koinModule

/**
 * View models the onboarding screens resolve with getViewModel.
 */
object PrimaryModule {
    fun module(): Module = koinModule {
        viewModel { LoginGateViewModel() }
        // get() resolves the constructor argument from the definitions Koin has loaded.
        viewModel { NicknameViewModel(get()) }
    }
}
