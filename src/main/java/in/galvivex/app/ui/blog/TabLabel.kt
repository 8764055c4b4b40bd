/*
 * Draws a tab's label in bold when it is the selected tab and in medium weight otherwise.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

@Composable
private fun TabLabel(label: String, index: Int, selectedTab: Int) {
    Text(
        text = label,
        fontWeight = if (selectedTab == index) FontWeight.Bold else FontWeight.Medium
    )
}
