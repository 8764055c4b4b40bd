/*
 * Lays out the article-body part of the blog editor: an outlined toolbar panel above a
 * fixed-height text field, both driven by the same BlogEditorViewModel. Most toolbar clicks call
 * viewModel.wrapSelection with one TextFormatType. Undo and redo call the view model directly, and
 * the two link buttons only set caller-owned MutableState<Boolean> flags. The text field is
 * controlled: it shows formState.value.content, so typed text appears only once the view model
 * updates that state. Its change handler is remembered per viewModel, so the same instance is
 * reused across recompositions and rebuilt only when a different view model is passed.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Code
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.FormatAlignCenter
import androidx.compose.material.icons.filled.FormatAlignLeft
import androidx.compose.material.icons.filled.FormatAlignRight
import androidx.compose.material.icons.filled.FormatBold
import androidx.compose.material.icons.filled.FormatColorFill
import androidx.compose.material.icons.filled.FormatIndentDecrease
import androidx.compose.material.icons.filled.FormatIndentIncrease
import androidx.compose.material.icons.filled.FormatItalic
import androidx.compose.material.icons.filled.FormatListBulleted
import androidx.compose.material.icons.filled.FormatListNumbered
import androidx.compose.material.icons.filled.FormatQuote
import androidx.compose.material.icons.filled.FormatStrikethrough
import androidx.compose.material.icons.filled.FormatUnderlined
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.Redo
import androidx.compose.material.icons.filled.Subscript
import androidx.compose.material.icons.filled.Superscript
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Article Content Section (Rich Text Editor + Text Field)
 */
@Composable
private fun BlogEditorArticleContentColumn(
    viewModel: BlogEditorViewModel,
    formState: State<BlogEditorFormState>,
    showAddLinkDialog: MutableState<Boolean>,
    showInsertBlogLinkDialog: MutableState<Boolean>,
) {
    // Stacks the heading label, the toolbar surface and the text field in that order with 12dp
    // gaps. The 16dp padding surrounds all three, and the text field is not part of the Surface,
    // so the panel border wraps only the toolbar.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The asterisk marks the body as required in the label text only; nothing in this
        // composable checks for empty content.
        Text(
            text = "Article Content *",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Bold
        )
        // Draws a rounded, half-transparent surfaceVariant panel with a 1dp outlineVariant border
        // around the toolbar row and its divider, grouping them as one control.
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
        ) {
            // Remembered inside the Surface, so it survives recomposition but starts again at
            // PARAGRAPH when this composable re-enters composition. Only the dropdown changes it,
            // so the button label shows the last format picked, not the format at the cursor in
            // the text.
            var currentFormat by remember { mutableStateOf(TextFormatType.PARAGRAPH) }
            // Puts the horizontally scrolling toolbar row above the divider. The scroll lets the
            // long row of buttons slide sideways on narrow screens instead of being cut off.
            Column {
                // Formatting Toolbar Button Bar
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // 1. TEXT FORMAT dropdown (Title, Subtitle, Paragraph, Headings)
                    var formatMenuExpanded by remember { mutableStateOf(false) }
                    // The Box gives the DropdownMenu the button as its parent, so the menu opens
                    // next to the button rather than elsewhere in the panel.
                    Box {
                        // Clicking only opens the menu; no format is applied until an item is
                        // chosen.
                        OutlinedButton(
                            onClick = { formatMenuExpanded = true },
                            contentPadding = PaddingValues(horizontal = 10.dp, vertical = 6.dp)
                        ) {
                            // Maps the remembered format to the name used in the menu. The else
                            // branch covers PARAGRAPH and every other TextFormatType, so an inline
                            // type such as BOLD would also read "Paragraph".
                            Text(
                                text = when(currentFormat) {
                                    TextFormatType.TITLE -> "Title"
                                    TextFormatType.SUBTITLE -> "Subtitle"
                                    // HEADINGS, SUBHEADINGS and SMALL_HEADINGS are shown as
                                    // Heading 1, 2 and 3, the same names the menu list below uses.
                                    TextFormatType.HEADINGS -> "Heading 1"
                                    TextFormatType.SUBHEADINGS -> "Heading 2"
                                    TextFormatType.SMALL_HEADINGS -> "Heading 3"
                                    else -> "Paragraph"
                                },
                                style = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold),
                                color = MaterialTheme.colorScheme.onSurface
                            )
                            Spacer(Modifier.width(2.dp))
                            Icon(Icons.Default.ExpandMore, contentDescription = "Dropdown Arrow", modifier = Modifier.size(14.dp))
                        }
                        // Visibility follows formatMenuExpanded. Tapping outside calls
                        // onDismissRequest, which closes the menu without touching currentFormat
                        // or the text.
                        DropdownMenu(
                            expanded = formatMenuExpanded,
                            onDismissRequest = { formatMenuExpanded = false }
                        ) {
                            // Each pair holds the shown name and its TextFormatType, and the list
                            // order is the menu order. A click updates the label, closes the menu,
                            // then applies the format. For example, picking "Heading 2" sets
                            // currentFormat to SUBHEADINGS and calls wrapSelection(SUBHEADINGS).
                            listOf(
                                "Title" to TextFormatType.TITLE,
                                "Subtitle" to TextFormatType.SUBTITLE,
                                "Paragraph" to TextFormatType.PARAGRAPH,
                                "Heading 1" to TextFormatType.HEADINGS,
                                "Heading 2" to TextFormatType.SUBHEADINGS,
                                "Heading 3" to TextFormatType.SMALL_HEADINGS
                            ).forEach { (name, format) ->
                                DropdownMenuItem(
                                    text = { Text(name) },
                                    onClick = {
                                        currentFormat = format
                                        formatMenuExpanded = false
                                        viewModel.wrapSelection(format)
                                    }
                                )
                            }
                        }
                    }

                    // 2. INLINE TEXT TOOLS
                    OutlinedToolbarIconButton(Icons.Default.FormatBold, "Bold", sizeDp=32) { viewModel.wrapSelection(TextFormatType.BOLD) }
                    // Each inline style button passes one TextFormatType to wrapSelection, and the
                    // view model decides how the selection is changed. Adding a style means adding
                    // a button here and handling its type there.
                    OutlinedToolbarIconButton(Icons.Default.FormatItalic, "Italic", sizeDp=32) { viewModel.wrapSelection(TextFormatType.ITALIC) }
                    OutlinedToolbarIconButton(Icons.Default.FormatUnderlined, "Underline", sizeDp=32) { viewModel.wrapSelection(TextFormatType.UNDERLINE) }
                    OutlinedToolbarIconButton(Icons.Default.FormatStrikethrough, "Strikethrough", sizeDp=32) { viewModel.wrapSelection(TextFormatType.STRIKETHROUGH) }
                    OutlinedToolbarIconButton(Icons.Default.FormatColorFill, "Highlight", sizeDp=32) { viewModel.wrapSelection(TextFormatType.HIGHLIGHT) }
                    // Subscript and superscript use the same wrapSelection path as the other
                    // inline styles.
                    OutlinedToolbarIconButton(Icons.Default.Subscript, "Subscript", sizeDp=32) { viewModel.wrapSelection(TextFormatType.SUBSCRIPT) }
                    OutlinedToolbarIconButton(Icons.Default.Superscript, "Superscript", sizeDp=32) { viewModel.wrapSelection(TextFormatType.SUPERSCRIPT) }

                    // 3. LINK TOOLS
                    OutlinedToolbarIconButton(Icons.Default.Link, "Insert Link", sizeDp=32) { showAddLinkDialog.value = true }
                    // This button and the link icon before it only set their flag to true. Nothing
                    // here sets the flags back, so showing and closing the dialogs is left to the
                    // caller. The fixed 32dp height matches the sizeDp of 32 given to the icon
                    // buttons around it.
                    OutlinedButton(
                        onClick = { showInsertBlogLinkDialog.value = true },
                        contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp),
                        modifier = Modifier.height(32.dp)
                    ) {
                        Text("📄 Post", fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
                    }

                    // 4. TEXT STRUCTURE TOOLS
                    OutlinedToolbarIconButton(Icons.Default.FormatAlignLeft, "Align Left", sizeDp=32) {}
                    OutlinedToolbarIconButton(Icons.Default.FormatAlignCenter, "Align Center", sizeDp=32) {}
                    OutlinedToolbarIconButton(Icons.Default.FormatAlignRight, "Align Right", sizeDp=32) {}
                    // List buttons go through the same wrapSelection call as the inline styles,
                    // with BULLET_LIST and NUMBERED_LIST.
                    OutlinedToolbarIconButton(Icons.Default.FormatListBulleted, "Bullet List", sizeDp=32) { viewModel.wrapSelection(TextFormatType.BULLET_LIST) }
                    OutlinedToolbarIconButton(Icons.Default.FormatListNumbered, "Numbered List", sizeDp=32) { viewModel.wrapSelection(TextFormatType.NUMBERED_LIST) }
                    OutlinedToolbarIconButton(Icons.Default.FormatIndentDecrease, "Indent", sizeDp=32) {}
                    OutlinedToolbarIconButton(Icons.Default.FormatIndentIncrease, "Outdent", sizeDp=32) {}

                    // 5. INSERT TOOLS
                    OutlinedToolbarIconButton(Icons.Default.Image, "Image", sizeDp=32) { viewModel.wrapSelection(TextFormatType.IMAGE) }
                    // The insert buttons also call wrapSelection directly rather than opening a
                    // picker. Whatever the image, video, code or quote buttons put in the text
                    // comes from the view model.
                    OutlinedToolbarIconButton(Icons.Default.VideoLibrary, "YouTube/Video", sizeDp=32) { viewModel.wrapSelection(TextFormatType.YOUTUBE) }
                    OutlinedToolbarIconButton(Icons.Default.Code, "Code Block", sizeDp=32) { viewModel.wrapSelection(TextFormatType.CODE_BLOCK) }
                    OutlinedToolbarIconButton(Icons.Default.FormatQuote, "Quote / Blockquote", sizeDp=32) { viewModel.wrapSelection(TextFormatType.QUOTE_BLOCK) }

                    // 6. UTILITY TOOLS
                    OutlinedToolbarIconButton(Icons.Default.Undo, "Undo", sizeDp=32) { viewModel.undo() }
                    // Redo, like undo, calls the view model directly instead of going through
                    // wrapSelection.
                    OutlinedToolbarIconButton(Icons.Default.Redo, "Redo", sizeDp=32) { viewModel.redo() }
                    // Clear formatting is sent as TextFormatType.CLEAR through wrapSelection, like
                    // any other format.
                    OutlinedToolbarIconButton(Icons.Default.Delete, "Clear Formatting", sizeDp=32) { viewModel.wrapSelection(TextFormatType.CLEAR) }
                }

                // Draws a rule under the toolbar row inside the same bordered Surface, closing off
                // the panel.
                HorizontalDivider()
            }
        }

        // Core text edit field
        OutlinedTextField(
            value = formState.value.content,
            onValueChange = remember(viewModel) { ContentChangeHandler(viewModel) },
            modifier = Modifier
                .fillMaxWidth()
                .height(340.dp),
            placeholder = { Text("Type your article markdown, paragraphs, bullet points, and text content here... Use '## ' for heading 2, and '[ad:galvivex-ad-1]' for any automated ads placement.") },
            shape = RoundedCornerShape(12.dp)
        )
    }
}
