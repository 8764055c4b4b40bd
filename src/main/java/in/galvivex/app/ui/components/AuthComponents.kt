/*
 * Small composables styled from MaterialTheme for the sign-in and sign-up screens. Callers own
 * every value and receive taps and edits through callbacks. The only internal state is AuthField's
 * password-visibility flag, held with remember, so it resets when the field leaves the
 * composition. OtpBoxes draws six boxes from a digits string and routes all input through one
 * hidden BasicTextField. AuthDropdown draws nothing itself and passes its arguments through to
 * DropdownBox in Components.kt.
 */
package `in`.galvivex.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import `in`.galvivex.app.ui.theme.Success
import `in`.galvivex.app.ui.theme.SuccessContainer

/**
 * A text link with a leading arrow. By default it shows "Back" and calls onClick.
 */
@Composable
fun AuthBackLink(text: String = "Back", onClick: () -> Unit) {
    // clip comes before clickable, so the ripple follows the small shape. padding comes after
    // clickable, so the padded margin is also part of the tap target.
    Row(
        Modifier.clip(MaterialTheme.shapes.small).clickable(onClick = onClick).padding(vertical = 6.dp, horizontal = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the text next to it already names the
        // action.
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(18.dp),
        )
        Spacer(Modifier.width(6.dp))
        Text(text, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The page title, using the theme's headlineMedium style and the onBackground colour.
 */
@Composable
fun AuthHeading(text: String) {
    Text(
        text,
        style = MaterialTheme.typography.headlineMedium,
        color = MaterialTheme.colorScheme.onBackground,
    )
}

/**
 * Outlined field for the auth pages. [isPassword] hides the text behind an eye toggle; a non-null
 * [error] marks the field and shows below it.
 */
@Composable
fun AuthField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    isPassword: Boolean = false,
    error: String? = null,
    keyboard: KeyboardType = KeyboardType.Text,
) {
    // Each AuthField keeps its own flag, and every field starts hidden. The flag only matters when
    // isPassword is true.
    var visible by remember { mutableStateOf(false) }
    // A password field always gets the password keyboard, whatever the keyboard argument says. The
    // argument only matters for ordinary fields.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = { Text(label, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        placeholder = { Text(placeholder) },
        singleLine = true,
        isError = error != null,
        supportingText = error?.let { { Text(it) } },
        visualTransformation = if (isPassword && !visible) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (isPassword) KeyboardType.Password else keyboard),
        trailingIcon = if (isPassword) {
            {
                // Tapping flips visible, and that flip is what switches visualTransformation above
                // between masked text and plain text.
                IconButton(onClick = { visible = !visible }) {
                    Icon(
                        if (visible) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                        contentDescription = if (visible) "Hide password" else "Show password",
                    )
                }
            }
        } else null,
        shape = MaterialTheme.shapes.medium,
    )
}

/**
 * A full-width message on the error container colour, used for form-level errors such as a failed
 * login.
 */
@Composable
fun AuthErrorText(text: String) {
    Text(
        text,
        color = MaterialTheme.colorScheme.onErrorContainer,
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.fillMaxWidth()
            .clip(MaterialTheme.shapes.small)
            .background(MaterialTheme.colorScheme.errorContainer)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    )
}

/**
 * A fixed help note with an info icon that explains the verification-code step. It takes no
 * parameters.
 */
@Composable
fun AuthHelpBox() {
    Row(
        Modifier.fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(14.dp),
    ) {
        Icon(
            Icons.Filled.Info,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(20.dp),
        )
        Spacer(Modifier.width(10.dp))
        // The text promises a 6-digit code, which matches the six boxes that OtpBoxes draws. If
        // one changes, the other should change with it.
        Text(
            "We'll send a 6-digit code to the email or mobile number on your account. " +
                "Didn't get it? Check your spam folder, or wait 30 seconds and resend.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Dropdown for the auth pages; [placeholder] shows while nothing is [selected]. */
@Composable
fun <T> AuthDropdown(
    label: String,
    selected: String?,
    placeholder: String,
    options: List<T>,
    optionLabel: (T) -> String,
    onSelect: (T) -> Unit,
) {
    // placeholder is passed through, so while selected is null the field shows it instead of a
    // value.
    DropdownBox(label, selected, placeholder, options, optionLabel, onSelect)
}

/**
 * Six digit boxes drawn over one hidden text field, so typing, deleting and pasting all go
 * through [onChange] with the whole code.
 */
@Composable
fun OtpBoxes(digits: String, onChange: (String) -> Unit) {
    // onChange receives the raw new text unfiltered. Nothing here drops non-digits or stops input
    // at six characters, so the caller must limit it. Any characters past the sixth still sit in
    // digits but no box shows them.
    BasicTextField(
        value = digits,
        onValueChange = onChange,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        decorationBox = { inner ->
            Box {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The active box is the one at index digits.length. With "123", the fourth box
                    // (index 3) gets the 2 dp primary border. With six digits no box is active,
                    // because i only runs from 0 to 5.
                    repeat(6) { i ->
                        val active = i == digits.length
                        Box(
                            Modifier.weight(1f).height(54.dp)
                                .clip(MaterialTheme.shapes.medium)
                                .background(MaterialTheme.colorScheme.surface)
                                .border(
                                    if (active) 2.dp else 1.dp,
                                    if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                                    MaterialTheme.shapes.medium,
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // getOrNull returns null past the end of digits, so boxes beyond the
                            // typed length show an empty string.
                            Text(
                                digits.getOrNull(i)?.toString().orEmpty(),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = MaterialTheme.colorScheme.onSurface,
                            )
                        }
                    }
                }
                // The real field stays in the tree for focus and input but draws nothing.
                Box(Modifier.size(1.dp)) { inner() }
            }
        },
        textStyle = MaterialTheme.typography.bodyLarge.copy(color = Color.Transparent),
        cursorBrush = SolidColor(Color.Transparent),
    )
}

/**
 * A tappable bold text link. It is clipped before clickable and padded after it, so the whole 4 dp
 * margin can be tapped and the ripple stays rounded.
 */
@Composable
fun LinkText(text: String, onClick: () -> Unit, color: Color = MaterialTheme.colorScheme.primary) {
    Text(
        text,
        color = color,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clip(MaterialTheme.shapes.extraSmall).clickable(onClick = onClick).padding(4.dp),
    )
}

/**
 * A confirmation mark: an 88 dp circle in SuccessContainer with a 48 dp check in Success.
 */
@Composable
fun SuccessBadge() {
    Box(
        Modifier.size(88.dp).clip(CircleShape).background(SuccessContainer),
        contentAlignment = Alignment.Center,
    ) {
        // The icon has no content description, so the screen around it must say what succeeded.
        Icon(Icons.Filled.Check, contentDescription = null, tint = Success, modifier = Modifier.size(48.dp))
    }
}
