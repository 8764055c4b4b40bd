package `in`.galvivex.app.ui.components

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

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
