package `in`.galvivex.app.ui.form

/** Load state of the field editor; the field's values live on the view model once Ready. */
sealed interface FieldEditorUiState {
    data object Loading : FieldEditorUiState
    data class Error(val message: String) : FieldEditorUiState
    data object Ready : FieldEditorUiState
}
