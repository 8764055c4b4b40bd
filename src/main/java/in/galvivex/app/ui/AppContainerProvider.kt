/*
 * Supplies the AppContainer through composition; reading it without a provider throws immediately.
 */
package `in`.galvivex.app.ui

import androidx.compose.runtime.compositionLocalOf

import `in`.galvivex.app.AppContainer

val LocalAppContainer = compositionLocalOf<AppContainer> {
    error("LocalAppContainer not provided — wrap the app content in CompositionLocalProvider")
}
