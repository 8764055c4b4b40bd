/*
 * Defines the palette as top-level Color constants, which Theme.kt maps onto Material colour roles
 * for its light and dark schemes.
 */
package `in`.galvivex.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is 0xAARRGGBB, and the leading FF alpha makes every colour here fully opaque.
 */
val Primary = Color(0xFF2563EB)

val PrimaryDark = Color(0xFF1D4ED8)

val DarkText = Color(0xFF0F172A)

val BackgroundLight = Color(0xFFF8FAFC)

val White = Color(0xFFFFFFFF)

/**
 * LightColors uses this for both outline and outlineVariant.
 */
val Border = Color(0xFFE2E8F0)

val SecondaryText = Color(0xFF64748B)

val Success = Color(0xFF16A34A)

val Warning = Color(0xFFD97706)

val Error = Color(0xFFDC2626)

val PrimaryContainer = Color(0xFFDBEAFE)

val SuccessContainer = Color(0xFFDCFCE7)

val WarningContainer = Color(0xFFFEF3C7)

val ErrorContainer = Color(0xFFFEE2E2)

val SurfaceVariantLight = Color(0xFFF1F5F9)

/**
 * The colours from here down are dark-theme counterparts, used only by DarkColors in Theme.kt.
 */
val BackgroundDark = Color(0xFF0B1220)

val SurfaceDark = Color(0xFF141B2D)

val SurfaceVariantDark = Color(0xFF1E293B)

val BorderDark = Color(0xFF334155)

val SecondaryTextDark = Color(0xFF94A3B8)

val OnBackgroundDark = Color(0xFFE2E8F0)
