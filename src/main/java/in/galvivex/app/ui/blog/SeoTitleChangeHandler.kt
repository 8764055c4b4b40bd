/*
 * It implements (String) -> Unit, so each call passes the new title text straight to
 * viewModel.onSeoTitleChanged.
 */
package `in`.galvivex.app.ui.blog

/**
 * OutlinedTextField.onValueChange for SEO Title Field
 */
internal class SeoTitleChangeHandler(private val viewModel: BlogEditorViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onSeoTitleChanged(value)
    }
}
