/*
 * Wraps the field editor content in a GalvivexCard and passes the card's content scope to that
 * content as its column scope.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import `in`.galvivex.app.ui.components.GalvivexCard

internal class EditorCardItem(private val vm: FieldEditorViewModel) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        GalvivexCard {
            EditorCardContent(vm)(this)
        }
    }
}
