/*
 * Builds a light and a dark Material 3 colour scheme from the palette constants. GalvivexTheme
 * picks one of them from a ThemeMode and wraps the content in MaterialTheme with it. Shapes and
 * typography are the same in both modes, so only the colours change.
 */
package `in`.galvivex.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import `in`.galvivex.app.data.local.ThemeMode

/**
 * Secondary roles reuse PrimaryDark and PrimaryContainer, so secondary elements share the primary
 * palette in light mode.
 */
private val LightColors = lightColorScheme(
    primary = Primary,
    onPrimary = White,
    primaryContainer = PrimaryContainer,
    onPrimaryContainer = PrimaryDark,
    secondary = PrimaryDark,
    onSecondary = White,
    secondaryContainer = PrimaryContainer,
    onSecondaryContainer = PrimaryDark,
    background = BackgroundLight,
    onBackground = DarkText,
    surface = White,
    onSurface = DarkText,
    surfaceVariant = SurfaceVariantLight,
    onSurfaceVariant = SecondaryText,
    error = Error,
    onError = White,
    errorContainer = ErrorContainer,
    onErrorContainer = Error,
    outline = Border,
    outlineVariant = Border
)

/**
 * Primary stays the same as in light mode, while several roles here use inline literals not
 * defined in Color.kt.
 */
private val DarkColors = darkColorScheme(
    primary = Primary,
    onPrimary = White,
    primaryContainer = PrimaryDark,
    onPrimaryContainer = White,
    secondary = Color(0xFF93C5FD),
    onSecondary = DarkText,
    secondaryContainer = SurfaceVariantDark,
    onSecondaryContainer = White,
    background = BackgroundDark,
    onBackground = OnBackgroundDark,
    surface = SurfaceDark,
    onSurface = OnBackgroundDark,
    surfaceVariant = SurfaceVariantDark,
    onSurfaceVariant = SecondaryTextDark,
    error = Color(0xFFF87171),
    onError = Color(0xFF450A0A),
    errorContainer = Color(0xFF7F1D1D),
    onErrorContainer = Color(0xFFFEE2E2),
    outline = BorderDark,
    outlineVariant = BorderDark
)

@Composable
fun GalvivexTheme(
    mode: ThemeMode = ThemeMode.SYSTEM,
    content: @Composable () -> Unit
) {
    // LIGHT and DARK ignore the device setting, while SYSTEM reads isSystemInDarkTheme during
    // composition.
    val darkTheme = when (mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
    // Only colorScheme depends on darkTheme.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColors else LightColors,
        shapes = GalvivexShapes,
        typography = GalvivexTypography,
        content = content
    )
}
