/*
 * Forwards each edited SEO description string straight to viewModel.onSeoDescriptionChanged.
 */
package `in`.galvivex.app.ui.blog

internal class SeoDescriptionChangeHandler(private val viewModel: BlogEditorViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onSeoDescriptionChanged(value)
    }
}
