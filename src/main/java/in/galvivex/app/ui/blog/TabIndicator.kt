/*
 * Draws the secondary tab-row indicator in the theme's primary color under the selected tab.
 */
package `in`.galvivex.app.ui.blog

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
private fun TabIndicator(
    tabPositions: List<TabPosition>,
    selectedTab: Int
) {
    // selectedTab must be a valid index into tabPositions, or the lookup throws.
    TabRowDefaults.SecondaryIndicator(
        Modifier.tabIndicatorOffset(tabPositions[selectedTab]),
        color = MaterialTheme.colorScheme.primary
    )
}
