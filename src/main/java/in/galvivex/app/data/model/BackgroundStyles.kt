/*
 * Lists the page-background presets offered by the picker, each keyed by a value string with a
 * label and a Brush preview. backgroundLabelOf finds a stored value's preset by exact match. A
 * null or unknown value falls back to the first preset's label, "Soft White".
 */
package `in`.galvivex.app.data.model

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Order matters because the first entry is the fallback for unknown values. Flat colors go through
 * solid(), so every preview has the same Brush type as the gradient entries.
 */
val BACKGROUND_OPTIONS = listOf(
    BackgroundOption("soft_white", "Soft White", solid(0xFFF8FAFC)),
    BackgroundOption("light_blue", "Light Blue", solid(0xFFEFF6FF)),
    BackgroundOption(
        "navy_gradient",
        "Navy Gradient",
        Brush.verticalGradient(listOf(Color(0xFF0F172A), Color(0xFF1E3A8A))),
    ),
    BackgroundOption("minimal_gray", "Minimal Gray", solid(0xFFF3F4F6)),
    BackgroundOption(
        "premium_blue",
        "Premium Blue",
        Brush.verticalGradient(listOf(Color(0xFFDBEAFE), Color(0xFFFFFFFF))),
    ),
    BackgroundOption("soft_purple", "Soft Purple", solid(0xFFFAF5FF)),
    BackgroundOption("clean_business", "Clean Business", solid(0xFFFFFFFF)),
    BackgroundOption(
        "night_sky",
        "Night Sky (animated)",
        Brush.verticalGradient(listOf(Color(0xFF0A1330), Color(0xFF05060F))),
    ),
)

/**
 * A vertical gradient whose two stops are the same color gives a flat fill that is still a Brush.
 * The Long is read as ARGB, so 0xFFF8FAFC is fully opaque.
 */
private fun solid(hex: Long): Brush {
    val c = Color(hex)
    return Brush.verticalGradient(listOf(c, c))
}

/** Human label for a background value string (falls back to the first preset). */
fun backgroundLabelOf(value: String?): String =
    BACKGROUND_OPTIONS.firstOrNull { it.value == value }?.label ?: BACKGROUND_OPTIONS.first().label
