package `in`.galvivex.app.ui.form

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import `in`.galvivex.app.data.model.FieldRules
import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.model.FieldTypeCatalog
import `in`.galvivex.app.data.model.FieldTypeInfo
import `in`.galvivex.app.data.model.fieldTypeEntry
import `in`.galvivex.app.data.model.label
import `in`.galvivex.app.data.remote.dto.FieldValidationDto
import `in`.galvivex.app.data.remote.dto.FormFieldDto
import `in`.galvivex.app.data.repository.FormRepository
import `in`.galvivex.app.ui.components.AppMessages
import `in`.galvivex.app.util.UiResult

import kotlinx.coroutines.launch

/**
 * Adds a field of a catalog type (new) or edits an existing one. A new field starts from its
 * catalog entry's preset label and options.
 */
class FieldEditorViewModel(
    private val formRepository: FormRepository,
    private val formId: String?,
    private val fieldId: String?,
    newTypeKey: String?,
) : ViewModel() {

    val isNew: Boolean = fieldId.isNullOrBlank()

    var state by mutableStateOf<FieldEditorUiState>(FieldEditorUiState.Loading)
        private set

    var type by mutableStateOf(FieldType.SHORT_TEXT)
        private set

    /** The catalog entry shown at the top: the picked one when new, the type's first when editing. */
    private var entry by mutableStateOf<FieldTypeInfo?>(null)

    val typeLabel: String get() = entry?.label ?: type.label()
    val hint: String? get() = entry?.hint?.ifBlank { null }

    var label by mutableStateOf("")
    var placeholder by mutableStateOf("")
    var helpText by mutableStateOf("")
    var required by mutableStateOf(true)
    var minText by mutableStateOf("")
    var maxText by mutableStateOf("")
    var maxSelectionsText by mutableStateOf("")

    private val _options = mutableStateListOf<String>()
    val options: List<String> get() = _options

    /** A row that should take focus once, set when an option is added. */
    private var focusRequest by mutableStateOf<Int?>(null)
    val focusOptionIndex: Int? get() = focusRequest

    var saving by mutableStateOf(false)
        private set
    private var serverError by mutableStateOf<String?>(null)

    /** The server's refusal of the last save, or, while any problem above remains, a pointer to it. */
    val saveError: String? get() = serverError ?: if (hasProblem) "Please fix the problems above." else null

    /** Set by the first save attempt; empty label and options are reported only from then on. */
    private var submitted by mutableStateOf(false)

    val supportsPlaceholder: Boolean get() = type in PLACEHOLDER_TYPES
    val supportsOptions: Boolean get() = FieldRules.supportsOptions(type)
    val supportsMaxSelections: Boolean get() = type == FieldType.CHECKBOX || type == FieldType.MULTI_SELECT

    /** The range card holds min / max for AGE and NUMBER, and max selections for multi-choice. */
    val supportsRange: Boolean get() = type in FieldRules.RANGE_TYPES || supportsMaxSelections

    val labelError: String?
        get() = if (submitted && label.isBlank()) "Please enter the question or label." else null

    val optionsError: String?
        get() = if (submitted && supportsOptions) FieldRules.optionsProblem(type, options) else null

    val rangeError: String?
        get() {
            if (type !in FieldRules.RANGE_TYPES) return null
            val min = minText.trim()
            val max = maxText.trim()
            if ((min.isNotEmpty() && min.toDoubleOrNull() == null) ||
                (max.isNotEmpty() && max.toDoubleOrNull() == null)
            ) return "Enter numbers only."
            val range = FieldRules.rangeOf(type, validation())
            return if (range.min != null && range.max != null && range.min > range.max) {
                "The minimum can't be more than the maximum."
            } else {
                null
            }
        }

    val maxSelectionsError: String?
        get() {
            if (!supportsMaxSelections) return null
            val text = maxSelectionsText.trim()
            if (text.isEmpty()) return null
            val n = text.toIntOrNull()
            return when {
                n == null || n < 1 -> "Enter a whole number of 1 or more."
                n > options.count { it.isNotBlank() } -> "Can't be more than the number of options."
                else -> null
            }
        }

    init {
        if (isNew) {
            val preset = newTypeKey?.let { fieldTypeEntry(it) }
            when {
                formId.isNullOrBlank() -> state = FieldEditorUiState.Error("This form could not be found.")
                preset == null -> state = FieldEditorUiState.Error("Unknown field type.")
                else -> {
                    entry = preset
                    type = preset.type
                    label = preset.presetLabel.orEmpty()
                    _options.addAll(
                        preset.presetOptions
                            ?: if (preset.type == FieldType.GENDER) FieldRules.DEFAULT_GENDER_OPTIONS else emptyList()
                    )
                    state = FieldEditorUiState.Ready
                }
            }
        } else {
            load()
        }
    }

    fun load() {
        if (isNew) return
        viewModelScope.launch {
            state = FieldEditorUiState.Loading
            when (val result = formRepository.getForm(formId)) {
                is UiResult.Success -> {
                    val field = result.data.form.fields.firstOrNull { it.id == fieldId }
                    if (field == null) {
                        state = FieldEditorUiState.Error("This field no longer exists.")
                    } else {
                        fill(field)
                        state = FieldEditorUiState.Ready
                    }
                }
                is UiResult.Error -> state = FieldEditorUiState.Error(result.message)
            }
        }
    }

    private fun fill(field: FormFieldDto) {
        type = field.fieldType
        entry = FieldTypeCatalog.firstOrNull { it.type == field.fieldType }
        label = field.label
        placeholder = field.placeholder.orEmpty()
        helpText = field.description.orEmpty()
        required = field.required
        _options.clear()
        if (supportsOptions) _options.addAll(FieldRules.optionsOf(field.fieldType, field.options))
        minText = field.validation?.min?.let(::plain).orEmpty()
        maxText = field.validation?.max?.let(::plain).orEmpty()
        maxSelectionsText = field.validation?.maxSelections?.toString().orEmpty()
    }

    // ─── Options ───────────────────────────────────────────────────────────

    fun setOption(index: Int, text: String) {
        if (index in _options.indices) _options[index] = text.take(191)
    }

    fun moveOption(from: Int, to: Int) {
        if (from !in _options.indices || to !in _options.indices || from == to) return
        _options.add(to, _options.removeAt(from))
    }

    fun removeOption(index: Int) {
        if (index in _options.indices) _options.removeAt(index)
    }

    fun addOption() {
        if (_options.size >= FieldRules.OPTIONS_HARD_CAP) return
        _options.add("")
        focusRequest = _options.lastIndex
    }

    fun setFocusOptionIndex(index: Int?) {
        focusRequest = index
    }

    private val hasProblem: Boolean
        get() = submitted && (labelError != null || optionsError != null || rangeError != null ||
            maxSelectionsError != null || options.indices.any { optionRowProblem(it) != null })

    /** This row's own problem: blank (after a save attempt), < or >, or the same as a row above. */
    fun optionRowProblem(index: Int): String? {
        val option = options.getOrNull(index)?.trim() ?: return null
        return when {
            option.isEmpty() -> if (submitted) "Options can't be empty." else null
            option.any { it == '<' || it == '>' } -> "Options can't contain < or >."
            options.take(index).any { it.trim().equals(option, ignoreCase = true) } -> "Listed twice."
            else -> null
        }
    }

    // ─── Preview and save ──────────────────────────────────────────────────

    private fun validation(): FieldValidationDto? = when {
        type in FieldRules.RANGE_TYPES ->
            FieldValidationDto(min = minText.trim().toDoubleOrNull(), max = maxText.trim().toDoubleOrNull())
        supportsMaxSelections -> FieldValidationDto(maxSelections = maxSelectionsText.trim().toIntOrNull())
        else -> null
    }

    /** The field as it would be saved now, for the live preview. */
    fun previewField(): FormFieldDto = FormFieldDto(
        id = "preview",
        fieldType = type,
        label = label.ifBlank { typeLabel },
        placeholder = placeholder.ifBlank { null },
        description = helpText.ifBlank { null },
        required = required,
        options = FieldRules.optionsOf(type, options),
        validation = validation(),
    )

    fun save(onSaved: () -> Unit) {
        if (saving || state != FieldEditorUiState.Ready) return
        submitted = true
        serverError = null
        if (hasProblem) return
        val cleanOptions = if (supportsOptions) options.map { it.trim() } else null
        viewModelScope.launch {
            saving = true
            val result = if (isNew) {
                formRepository.createField(
                    formId.orEmpty(), type, label.trim(),
                    placeholder = placeholder.trim().ifBlank { null },
                    description = helpText.trim().ifBlank { null },
                    required = required,
                    options = cleanOptions,
                    validation = validation(),
                )
            } else {
                // Blank texts go out as "" so a cleared placeholder or help text is cleared on the
                // server too.
                formRepository.updateField(
                    fieldId.orEmpty(), label.trim(),
                    placeholder = placeholder.trim(),
                    description = helpText.trim(),
                    required = required,
                    options = cleanOptions,
                    validation = validation(),
                )
            }
            saving = false
            when (result) {
                is UiResult.Success -> {
                    AppMessages.show(if (isNew) "Field added" else "Field saved")
                    onSaved()
                }
                is UiResult.Error -> serverError = result.message
            }
        }
    }

    private companion object {
        /** Types shown as a text box or a dropdown, where a placeholder appears. */
        val PLACEHOLDER_TYPES = setOf(
            FieldType.NAME, FieldType.FIRST_NAME, FieldType.LAST_NAME, FieldType.MOBILE,
            FieldType.WHATSAPP, FieldType.EMAIL, FieldType.AGE, FieldType.ADDRESS, FieldType.CITY,
            FieldType.STATE, FieldType.COUNTRY, FieldType.PINCODE, FieldType.SHORT_TEXT,
            FieldType.LONG_TEXT, FieldType.NUMBER, FieldType.URL, FieldType.DROPDOWN,
        )

        /** 18.0 gives "18"; 2.5 stays "2.5". */
        fun plain(n: Double): String = if (n % 1.0 == 0.0) n.toLong().toString() else n.toString()
    }
}
