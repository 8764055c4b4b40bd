package `in`.galvivex.app.ui.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class OptionsCardItem(private val vm: FieldEditorViewModel) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Lets a lazy list show OptionsCard for the given field editor view model as one item.
        OptionsCard(vm)
    }
}
