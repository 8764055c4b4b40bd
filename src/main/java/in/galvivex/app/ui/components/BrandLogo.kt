/*
 * Draws the brand logo, either a square drawable mark on its own or a row that pairs the mark with
 * an extra-bold wordmark. BrandLogo passes its size on to the mark and derives the gap between
 * mark and text from it.
 */
package `in`.galvivex.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.galvivex.app.R

@Composable
fun LogoMark(
    size: Dp = 32.dp,
    @Suppress("UNUSED_PARAMETER") enabled: Boolean = false,
) {
    // A null contentDescription makes accessibility services skip the image, so the mark counts as
    // decorative.
    Image(
        painter = painterResource(R.drawable.brand_mark),
        contentDescription = null,
        modifier = Modifier.size(size)
    )
}

@Composable
fun BrandLogo(
    size: Dp = 32.dp,
    fontSize: TextUnit = 22.sp,
    color: Color = MaterialTheme.colorScheme.onSurface,
    enabled: Boolean = false,
) {
    // The gap scales with the mark size: the default 32.dp times 0.3 gives 9.6.dp between mark and
    // text.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(size * 0.3f)
    ) {
        LogoMark(size = size, enabled = enabled)
        // Setting lineHeight to fontSize adds no extra leading, so the text centres tightly
        // against the mark. The default 22.sp gives a 22.sp line.
        Text(
            text = "GALVIVEX",
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.ExtraBold,
            letterSpacing = 1.5.sp,
            lineHeight = fontSize
        )
    }
}
