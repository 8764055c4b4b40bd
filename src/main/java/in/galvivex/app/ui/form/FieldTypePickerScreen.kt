/*
 * Shows the field-type catalog as one titled section per category and hands the tapped entry back
 * through onPick. Categories appear in FieldCategory.entries declaration order, and each section's
 * rows are the FieldTypeCatalog entries whose category matches. The two iconFor overloads pick
 * each row's icon: the entry-level one checks the catalog key first, then falls back to a mapping
 * by field type. The screen keeps no state, and onBack is wired only to the top bar.
 */
package `in`.galvivex.app.ui.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Notes
import androidx.compose.material.icons.automirrored.filled.ShortText
import androidx.compose.material.icons.filled.AlternateEmail
import androidx.compose.material.icons.filled.ArrowDropDownCircle
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.RadioButtonChecked
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbsUpDown
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material.icons.filled.Wc
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import `in`.galvivex.app.data.model.FieldCategory
import `in`.galvivex.app.data.model.FieldType
import `in`.galvivex.app.data.model.FieldTypeInfo
import `in`.galvivex.app.data.model.FieldTypeCatalog
import `in`.galvivex.app.ui.components.MenuDivider
import `in`.galvivex.app.ui.components.MenuRow
import `in`.galvivex.app.ui.components.MenuSection
import `in`.galvivex.app.ui.components.GalvivexTopBar

/**
 * Field-type catalog, grouped by category.
 */
@Composable
fun FieldTypePickerScreen(
    onBack: () -> Unit,
    onPick: (FieldTypeInfo) -> Unit,
) {
    Column(Modifier.fillMaxSize()) {
        GalvivexTopBar("Add Field", onBack = onBack)
        LazyColumn(
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // The intro text is a separate unkeyed item placed before the category sections, so it
            // scrolls along with them.
            item {
                Text("A field gathers one piece of information.")
            }
            // The catalog is filtered once per category, so each entry lands in the section of its
            // own category. A category with no matching entries still gets a section, with a title
            // and no rows.
            FieldCategory.entries.forEach { category ->
                val entries = FieldTypeCatalog.filter { it.category == category }
                // Enum names are unique, so each category item gets a distinct, stable key for the
                // lazy list.
                item(key = category.name) {
                    MenuSection(title = category.label) {
                        // A divider goes before every row except the first, so only neighbouring
                        // rows are separated: three entries give two dividers.
                        entries.forEachIndexed { i, info ->
                            if (i > 0) MenuDivider()
                            // The whole FieldTypeInfo is passed to onPick, not just its type, so
                            // the caller also gets the key, label and hint. A blank hint is passed
                            // as null rather than as an empty or whitespace-only description.
                            MenuRow(
                                icon = iconFor(info),
                                title = info.label,
                                onClick = { onPick(info) },
                                description = info.hint.ifBlank { null },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** The catalog's "CATEGORY" entry gets its own icon; everything else goes by field type. */
fun iconFor(entry: FieldTypeInfo): ImageVector =
    if (entry.key == "CATEGORY") Icons.Filled.Category else iconFor(entry.type)

/**
 * The when has no else branch, so every FieldType value must be listed here. A new value will not
 * compile until it is given an icon. Several related types share one icon, such as the name types
 * or the location types.
 */
fun iconFor(type: FieldType): ImageVector = when (type) {
    FieldType.NAME, FieldType.FIRST_NAME, FieldType.LAST_NAME -> Icons.Filled.Person
    FieldType.MOBILE, FieldType.WHATSAPP -> Icons.Filled.Phone
    FieldType.EMAIL -> Icons.Filled.AlternateEmail
    FieldType.AGE, FieldType.NUMBER -> Icons.Filled.Numbers
    FieldType.GENDER -> Icons.Filled.Wc
    FieldType.DATE_OF_BIRTH -> Icons.Filled.Cake
    FieldType.ADDRESS, FieldType.CITY, FieldType.STATE, FieldType.COUNTRY, FieldType.PINCODE -> Icons.Filled.LocationOn
    FieldType.SHORT_TEXT -> Icons.AutoMirrored.Filled.ShortText
    FieldType.LONG_TEXT -> Icons.AutoMirrored.Filled.Notes
    FieldType.URL -> Icons.Filled.Link
    FieldType.DROPDOWN -> Icons.Filled.ArrowDropDownCircle
    FieldType.RADIO -> Icons.Filled.RadioButtonChecked
    FieldType.CHECKBOX, FieldType.MULTI_SELECT -> Icons.Filled.CheckBox
    FieldType.YES_NO -> Icons.Filled.ThumbsUpDown
    FieldType.DATE, FieldType.DATE_TIME -> Icons.Filled.CalendarMonth
    FieldType.TIME -> Icons.Filled.Schedule
    FieldType.RATING -> Icons.Filled.Star
    FieldType.CONSENT -> Icons.Filled.Verified
}
