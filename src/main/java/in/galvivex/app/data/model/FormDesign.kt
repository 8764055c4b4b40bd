/*
 * Holds the selectable accent colours and button shapes for a form, and turns stored strings back
 * into a Color and a corner radius, falling back to defaults.
 */
package `in`.galvivex.app.data.model

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val ACCENT_PRESETS = listOf(
    AccentPreset("Royal Blue", "#2563EB"),
    AccentPreset("Midnight Navy", "#1E3A8A"),
    AccentPreset("Emerald", "#047857"),
    AccentPreset("Royal Gold", "#B8860B"),
    AccentPreset("Burgundy", "#7F1D3F"),
    AccentPreset("Royal Purple", "#6D28D9"),
    AccentPreset("Rose Gold", "#B76E79"),
    AccentPreset("Deep Teal", "#0F766E"),
    AccentPreset("Copper", "#B45309"),
    AccentPreset("Onyx Black", "#111827")
)

val BUTTON_STYLE_OPTIONS = listOf(
    ButtonStyleOption("rounded", "Rounded", radius = 12.dp),
    ButtonStyleOption("pill", "Pill", radius = 999.dp),
    ButtonStyleOption("square", "Square", radius = 4.dp)
)

/**
 * A null hex uses the first preset's hex. A string that parseColor rejects is caught and also
 * yields the first preset's colour.
 */
fun accentColorOf(hex: String?): Color {
    return try {
        Color(AndroidColor.parseColor(hex ?: ACCENT_PRESETS.first().hex))
    } catch (_: Throwable) {
        ACCENT_PRESETS.first().color
    }
}

/**
 * A null or unknown style gives 12.dp, the same radius as "rounded".
 */
fun buttonRadiusOf(style: String?): Dp = BUTTON_STYLE_OPTIONS.firstOrNull { it.value == style }?.radius ?: 12.dp
