/*
 * Decides the splash destination once, when constructed: it reads the first stored token and, if
 * it is non-blank, checks it against the server with me() before publishing AUTHENTICATED or
 * UNAUTHENTICATED. State starts at LOADING and is exposed read-only, so the screen can only
 * observe it.
 */
package `in`.galvivex.app.ui.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import `in`.galvivex.app.data.repository.AuthRepository
import `in`.galvivex.app.util.UiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class SplashViewModel(
    private val authRepository: AuthRepository,
) : ViewModel() {

    enum class Destination { LOADING, AUTHENTICATED, UNAUTHENTICATED }

    private val _destination = MutableStateFlow(Destination.LOADING)
    val destination: StateFlow<Destination> = _destination

    init {
        viewModelScope.launch {
            // first() takes one emission and stops collecting, so later token changes do not
            // re-run this check.
            val token = authRepository.tokenFlow.first()
            if (token.isNullOrBlank()) {
                _destination.value = Destination.UNAUTHENTICATED
                return@launch
            }

            // Token exists — validate it with the API before trusting it.
            when (authRepository.me()) {
                is UiResult.Success -> {
                    // Register the device token, then continue as signed in.
                    authRepository.registerDeviceToken()
                    // Set only after registerDeviceToken returns, so navigation waits for that
                    // call to finish.
                    _destination.value = Destination.AUTHENTICATED
                }
                is UiResult.Error -> {
                    // Token rejected or server unreachable: route to login.
                    _destination.value = Destination.UNAUTHENTICATED
                }
            }
        }
    }
}
