/*
 * Holds a labelled hex color; color parses the hex anew on each read.
 */
package `in`.galvivex.app.data.model

import android.graphics.Color as AndroidColor
import androidx.compose.ui.graphics.Color

data class AccentPreset(val label: String, val hex: String) {
    val color: Color get() = Color(AndroidColor.parseColor(hex))
}
