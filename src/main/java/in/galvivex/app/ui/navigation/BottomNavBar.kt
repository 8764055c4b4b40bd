/*
 * Draws a floating bottom bar with four tabs and turns taps into tab navigation. The fixed tab
 * list pairs a route pattern, which is compared with currentRoute to find the selected tab, with a
 * target string that navigateToTab receives on tap. The dark or light accent is chosen from the
 * theme surface luminance. Tapping the already selected tab does nothing, except for Leads when
 * its status argument is set to something other than ALL.
 */
package `in`.galvivex.app.ui.navigation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

/**
 * route is only used to detect selection, while target is what gets navigated to; three entries
 * use the same string for both, and Leads takes its target from Routes.leads().
 */
private data class BottomTab(
    val route: String,
    val target: String,
    val label: String,
    val icon: ImageVector,
)

/**
 * List order is the left-to-right tab order, and each route must equal currentRoute exactly,
 * placeholder included, for its tab to show as selected.
 */
private val bottomTabs = listOf(
    BottomTab("dashboard", "dashboard", "Dashboard", Icons.Filled.Dashboard),
    BottomTab("form", "form", "Forms", Icons.Filled.Description),
    BottomTab("leads?status={status}", Routes.leads(), "Leads", Icons.Filled.Group),
    BottomTab("profile", "profile", "Profile", Icons.Filled.Person),
)

private val SelectedAccentDark = Color(0xFF60A5FA)

@Composable
fun GalvivexBottomBar(navController: NavHostController, currentRoute: String?) {
    val scheme = MaterialTheme.colorScheme
    /**
     * A surface luminance below 0.5 counts as dark: a black surface (0.0) uses the fixed
     * light-blue accent, and a white surface (1.0) uses scheme.primary.
     */
    val isDark = scheme.surface.luminance() < 0.5f
    val selectedColor = if (isDark) SelectedAccentDark else scheme.primary
    /**
     * The selected pill is the accent at 22% alpha on dark surfaces and 14% on light ones.
     */
    val selectedBackground = selectedColor.copy(alpha = if (isDark) 0.22f else 0.14f)
    val containerColor = scheme.surface

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 12.dp),
        color = containerColor,
        shape = RoundedCornerShape(16.dp),
        shadowElevation = 8.dp,
        border = BorderStroke(1.dp, scheme.outlineVariant),
    ) {
        Row(
            modifier = Modifier.padding(6.dp),
            horizontalArrangement = Arrangement.spacedBy(0.dp),
            verticalAlignment = Alignment.Top,
        ) {
            bottomTabs.forEach { tab ->
                val selected = currentRoute == tab.route
                val contentColor = if (selected) selectedColor else scheme.onSurfaceVariant

                Column(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(12.dp))
                        .background(if (selected) selectedBackground else Color.Transparent)
                        .clickable {
                            // A selected Leads tab still navigates while a status filter other than ALL is active.
                            val hasStatusFilter = if (tab.route == "leads?status={status}") {
                                // The status is read from the back stack entry current at tap
                                // time; a missing entry, missing arguments or an absent key all
                                // fall back to "ALL", which means no filter.
                                val status = navController.currentBackStackEntry?.arguments?.getString("status") ?: "ALL"
                                status != "ALL"
                            } else {
                                false
                            }
                            // Unselected tabs always navigate, and a selected tab navigates only
                            // while the Leads filter is active, so a repeat tap on Leads with a
                            // non-ALL status goes to target again.
                            if (!selected || hasStatusFilter) {
                                navController.navigateToTab(tab.target)
                            }
                        }
                        .padding(vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The icon has no content description; the Text below carries the tab's label.
                    Icon(tab.icon, contentDescription = null, tint = contentColor, modifier = Modifier.size(22.dp))
                    Spacer(Modifier.height(2.dp))
                    Text(
                        tab.label,
                        color = contentColor,
                        fontSize = 11.sp,
                        lineHeight = 14.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                    )
                }
            }
        }
    }
}
