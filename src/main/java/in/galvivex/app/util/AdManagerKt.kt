@file:JvmName("AdManagerKt")

package `in`.galvivex.app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * Walks the ContextWrapper base chain to the first Activity. Returns null when the chain ends
 * without one.
 */
fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
