package `in`.galvivex.app.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Material 3's sizes in the system sans-serif, with heavier weights on headings and titles.
 */
private val base = Typography()

val GalvivexTypography = Typography(
    headlineLarge = base.headlineLarge.bold(),
    headlineMedium = base.headlineMedium.bold(),
    headlineSmall = base.headlineSmall.bold(),
    titleLarge = base.titleLarge.copy(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold),
    titleMedium = base.titleMedium.copy(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold),
    titleSmall = base.titleSmall.copy(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold),
    bodyLarge = base.bodyLarge.copy(fontFamily = FontFamily.SansSerif),
    bodyMedium = base.bodyMedium.copy(fontFamily = FontFamily.SansSerif),
    bodySmall = base.bodySmall.copy(fontFamily = FontFamily.SansSerif, lineHeight = 18.sp),
    labelLarge = base.labelLarge.copy(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.SemiBold),
    labelMedium = base.labelMedium.copy(fontFamily = FontFamily.SansSerif),
    labelSmall = base.labelSmall.copy(fontFamily = FontFamily.SansSerif),
)

private fun TextStyle.bold() = copy(fontFamily = FontFamily.SansSerif, fontWeight = FontWeight.Bold)
