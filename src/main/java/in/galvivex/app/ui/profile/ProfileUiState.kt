/*
 * Models the profile screen as loading, a loaded user, or an error message to show.
 */
package `in`.galvivex.app.ui.profile

import `in`.galvivex.app.data.remote.dto.ProfileUserDto

sealed interface ProfileUiState {
    data object Loading : ProfileUiState
    data class Success(val user: ProfileUserDto) : ProfileUiState
    data class Error(val message: String) : ProfileUiState
}
