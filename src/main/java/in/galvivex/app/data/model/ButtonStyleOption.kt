package `in`.galvivex.app.data.model

import androidx.compose.ui.unit.Dp

/** A button-style choice with its corner radius. */
data class ButtonStyleOption(
    val value: String,
    val label: String,
    val radius: Dp,
)
