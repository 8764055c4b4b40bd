/*
 * Forwards each edited canonical URL string to viewModel.onCanonicalUrlChanged as it is.
 */
package `in`.galvivex.app.ui.blog

internal class CanonicalUrlChangeHandler(private val viewModel: BlogEditorViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onCanonicalUrlChanged(value)
    }
}
