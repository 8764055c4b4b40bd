/*
 * General composables that screens share, all styled from MaterialTheme. They hold no app data:
 * callers pass in values and callbacks. The only internal state is the expanded flag inside
 * DropdownBox. SimpleDropdownField here and AuthDropdown in AuthComponents both hand off to
 * DropdownBox, and the only difference is whether a placeholder is given, so any change to
 * DropdownBox affects both. ErrorState uses SecondaryButton for its retry action. PrimaryButton's
 * loading flag is how screens disable a button while a request runs.
 */
package `in`.galvivex.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Screen title bar; a null [onBack] shows no back arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GalvivexTopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // All four colours are set to the surface and onSurface pair, so the title, back arrow and
    // action icons match the cards and screen backgrounds instead of using TopAppBar's defaults.
    TopAppBar(
        title = { Text(title, style = MaterialTheme.typography.titleLarge, maxLines = 1) },
        navigationIcon = {
            if (onBack != null) {
                // The back button is composed only when onBack is non-null. Otherwise the
                // navigation slot stays empty and the title moves to the start.
                IconButton(onClick = onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.onSurface,
            navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
            actionIconContentColor = MaterialTheme.colorScheme.onSurface,
        ),
    )
}

/** Outlined surface card with 16 dp padding around a column of [content]. */
@Composable
fun GalvivexCard(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // fillMaxWidth is added to whatever modifier the caller passes, so a card always spans its
    // parent's width.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
    ) {
        Column(Modifier.padding(16.dp), content = content)
    }
}

/**
 * Filled button. While [loading] it is disabled and shows a spinner beside [text]. [accent] and
 * [radius] override the theme's primary colour and medium corner radius.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    accent: Color? = null,
    radius: Dp? = null,
) {
    // When accent is null the button uses primary. Both the enabled and disabled colours come from
    // this one container colour: for example, an accent of red becomes red at half alpha while the
    // button is disabled or loading.
    val container = accent ?: MaterialTheme.colorScheme.primary
    // heightIn only sets a 52 dp minimum, so larger text can make the button taller. enabled &&
    // !loading means that loading = true disables the button even when enabled is true, so taps
    // during a request are dropped.
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = 52.dp),
        enabled = enabled && !loading,
        shape = radius?.let { RoundedCornerShape(it) } ?: MaterialTheme.shapes.medium,
        colors = ButtonDefaults.buttonColors(
            containerColor = container,
            contentColor = Color.White,
            disabledContainerColor = container.copy(alpha = 0.5f),
            disabledContentColor = Color.White.copy(alpha = 0.8f),
        ),
    ) {
        // The 18 dp spinner and a 10 dp gap come before the label, so the label stays visible
        // while loading.
        if (loading) {
            CircularProgressIndicator(Modifier.size(18.dp), color = Color.White, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
        }
        Text(text, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * An outlined button with a 48 dp minimum height, a little shorter than PrimaryButton's 52 dp. It
 * has no loading state.
 */
@Composable
fun SecondaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 48.dp),
        enabled = enabled,
        shape = MaterialTheme.shapes.medium,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
    ) {
        Text(text, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Full-width outlined field. With [isError], [errorMessage] replaces [supportingText] below it.
 */
@Composable
fun GalvivexTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    supportingText: String? = null,
    isError: Boolean = false,
    errorMessage: String? = null,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    // errorMessage takes the line below the field only when isError is true and a message is
    // given. If isError is true and errorMessage is null, supportingText is still shown. If
    // isError is false, any errorMessage is ignored.
    val below = if (isError && errorMessage != null) errorMessage else supportingText
    // maxLines defaults to 1 for a single-line field and to Int.MAX_VALUE otherwise, so a
    // multi-line field grows without limit unless the caller caps it.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        placeholder = placeholder?.let { { Text(it) } },
        supportingText = below?.let { { Text(it) } },
        isError = isError,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        shape = MaterialTheme.shapes.medium,
    )
}

@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    // fillMaxSize centres the spinner in whatever space the parent gives it, with 24 dp of
    // padding.
    Box(modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/** The [message] centred, with a Retry button only when [onRetry] is given. */
@Composable
fun ErrorState(message: String, onRetry: (() -> Unit)? = null) {
    // This fills the whole available area and centres the message both ways, so the message works
    // as a full-screen replacement for the content that failed.
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            message,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
        // The Retry button appears only when onRetry is passed. Without it, the error is shown
        // with no action.
        if (onRetry != null) {
            Spacer(Modifier.height(16.dp))
            SecondaryButton("Retry", onRetry)
        }
    }
}

/** [title], an optional [message] and an optional action slot below them. */
@Composable
fun EmptyState(
    title: String,
    message: String? = null,
    onAction: (@Composable () -> Unit)? = null,
) {
    // Unlike ErrorState, this fills only the width and takes its own content height, so it sits
    // wherever the parent places it, for example inside a list.
    Column(
        Modifier.fillMaxWidth().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        if (message != null) {
            Spacer(Modifier.height(6.dp))
            Text(
                message,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }
        // onAction is a composable slot rather than a click callback, so the caller decides which
        // button, if any, to draw, 16 dp below the text.
        if (onAction != null) {
            Spacer(Modifier.height(16.dp))
            onAction()
        }
    }
}

/** Read-only field showing [selected]; tapping it opens a menu of [options]. */
@Composable
fun <T> SimpleDropdownField(
    label: String,
    selected: String,
    options: List<T>,
    optionLabel: (T) -> String,
    onSelected: (T) -> Unit,
) {
    // A null placeholder is passed on, so this field never shows placeholder text. An empty
    // selected shows as an empty field.
    DropdownBox(label, selected, null, options, optionLabel, onSelected)
}

/**
 * The field and its menu, shared with AuthDropdown. A null [selected] leaves the field empty
 * with [placeholder] shown.
 */
@Composable
internal fun <T> DropdownBox(
    label: String,
    selected: String?,
    placeholder: String?,
    options: List<T>,
    optionLabel: (T) -> String,
    onSelect: (T) -> Unit,
) {
    // Each DropdownBox keeps its own expanded flag. It starts closed and resets when the box
    // leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxWidth()) {
        // The field is read-only and its change handler does nothing, so the text only changes
        // when the caller passes a new selected value. A null selected becomes an empty string.
        OutlinedTextField(
            value = selected.orEmpty(),
            onValueChange = {},
            readOnly = true,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(label) },
            placeholder = placeholder?.let { { Text(it) } },
            trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
            singleLine = true,
            shape = MaterialTheme.shapes.medium,
        )
        // A read-only text field still takes the tap for its cursor, so this layer on top opens
        // the menu instead.
        Box(
            Modifier.matchParentSize().clickable(role = Role.DropdownList) { expanded = true }
        )
        // The menu is anchored to this Box. Both a dismissal and a choice close it.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // One item is drawn for each option, in list order. An empty options list opens an
            // empty menu. Choosing an item closes the menu before it calls onSelect.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(optionLabel(option)) },
                    onClick = {
                        expanded = false
                        onSelect(option)
                    },
                )
            }
        }
    }
}

/**
 * A titled radio list: one row per option with its [label] and, when given, a [description]
 * line.
 */
@Composable
fun <T> OptionGroup(
    title: String,
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    label: (T) -> String = { it.toString() },
    description: ((T) -> String)? = null,
) {
    // selectableGroup marks the column as one radio group for accessibility services.
    Column(Modifier.fillMaxWidth().selectableGroup()) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        // The whole row is the tap target. The selected option is found with ==, so T needs
        // equality that fits, such as an enum or a data class. Two equal options would both show
        // as selected.
        options.forEach { option ->
            Row(
                Modifier.fillMaxWidth()
                    .selectable(
                        selected = option == selected,
                        onClick = { onSelect(option) },
                        role = Role.RadioButton,
                    )
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // onClick is null so that only the row's selectable handles the tap, and it isn't
                // handled twice.
                RadioButton(selected = option == selected, onClick = null)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(label(option), style = MaterialTheme.typography.bodyLarge)
                    // With no description function, each row shows only its label line.
                    description?.let {
                        Text(
                            it(option),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}
