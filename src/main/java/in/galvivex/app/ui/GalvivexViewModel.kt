package `in`.galvivex.app.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import `in`.galvivex.app.AppContainer

/**
 * Obtains a [VM] scoped to the current ViewModelStoreOwner, constructing it with the
 * [in.galvivex.app.AppContainer]'s repositories without any DI framework:
 *
 * ```
 * val vm: ForgotPasswordViewModel = galvivexViewModel { ForgotPasswordViewModel(it.authRepository) }
 * ```
 */
@Composable
inline fun <reified VM : ViewModel> galvivexViewModel(
    noinline create: (AppContainer) -> VM,
): VM {
    // Read during composition, because the initializer lambda runs later, outside composition,
    // where CompositionLocals can't be read.
    val container = LocalAppContainer.current
    val factory = viewModelFactory {
        initializer { create(container) }
    }
    // The factory is used only when the store holds no VM of this type yet. Later calls return the
    // existing instance and ignore create.
    return viewModel<VM>(factory = factory)
}
