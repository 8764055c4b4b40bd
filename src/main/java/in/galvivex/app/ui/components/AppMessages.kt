package `in`.galvivex.app.ui.components

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * Global message bus for user-facing toasts and errors.
 *
 * Any feature or viewmodel can fire a message from anywhere (even from an error callback
 * without a Context), and an [AppMessageHost] renders them.
 */
object AppMessages {
    data class Message(val text: String, val isError: Boolean)

    /**
     * Without replay, messages fired while no host collects are lost; a busy host buffers up to 4
     * and drops the oldest.
     */
    private val _events = MutableSharedFlow<Message>(
        extraBufferCapacity = 4,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val events: SharedFlow<Message> = _events.asSharedFlow()

    /**
     * With this buffer, tryEmit never fails or suspends.
     */
    fun show(text: String) { _events.tryEmit(Message(text, false)) }
    fun error(text: String) { _events.tryEmit(Message(text, true)) }
}

/** Renders [AppMessages] events with errors styled distinctly (longer display, red-tinted). */
@Composable
fun AppMessageHost() {
    val host = remember { SnackbarHostState() }
    // Error styling is looked up by message text, so a text last sent through show() loses its red
    // tint.
    val errorTexts = remember { mutableSetOf<String>() }

    // The Unit key starts one collector per host composition, and it is cancelled when the host
    // leaves.
    LaunchedEffect(Unit) {
        AppMessages.events.collectLatest { msg ->
            // Newest-wins: clear any in-flight snackbar so a flood of back-to-back
            // errors shows the latest instantly instead of queuing.
            host.currentSnackbarData?.dismiss()
            if (msg.isError) errorTexts += msg.text else errorTexts -= msg.text
            // showSnackbar suspends until the snackbar ends; a newer message cancels it, which
            // takes the snackbar down.
            host.showSnackbar(
                message = msg.text,
                withDismissAction = false,
                duration = if (msg.isError) SnackbarDuration.Long else SnackbarDuration.Short
            )
        }
    }

    SnackbarHost(hostState = host) { data ->
        val isError = data.visuals.message in errorTexts
        Snackbar(
            snackbarData = data,
            containerColor = if (isError) Color(0xFFB42318) else Color(0xFF1F2937),
            contentColor = Color.White
        )
    }
}
