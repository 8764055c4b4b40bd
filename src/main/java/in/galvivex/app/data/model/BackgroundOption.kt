package `in`.galvivex.app.data.model

import androidx.compose.ui.graphics.Brush

/** A page-background preset with a [Brush] preview for the picker. */
data class BackgroundOption(val value: String, val label: String, val preview: Brush)
