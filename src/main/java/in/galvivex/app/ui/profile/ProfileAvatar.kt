package `in`.galvivex.app.ui.profile

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The profile photo in a circle, or the name's initials while there is none or it can't be
 * fetched. [uploading] dims it under a spinner; [editable] adds a camera badge.
 */
@Composable
fun ProfileAvatar(
    picture: String?,
    name: String,
    size: Dp,
    uploading: Boolean,
    editable: Boolean,
    onClick: () -> Unit,
) {
    // Keyed on the address, so a newly uploaded photo is fetched and an old one never lingers.
    val image by produceState<ImageBitmap?>(null, picture) {
        value = picture?.let { loadImage(it) }
    }
    Box(Modifier.size(size)) {
        Box(
            Modifier.fillMaxSize().clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer)
                .clickable(enabled = !uploading, onClickLabel = if (editable) "Change photo" else "Open profile", onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            val current = image
            if (current != null) {
                Image(current, contentDescription = "Profile photo", contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
            } else {
                Text(
                    initialsOf(name),
                    color = MaterialTheme.colorScheme.onPrimaryContainer,
                    fontWeight = FontWeight.Bold,
                    fontSize = (size.value * 0.36f).sp,
                )
            }
            if (uploading) {
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.35f)), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(Modifier.size(size / 3), color = Color.White, strokeWidth = 2.dp)
                }
            }
        }
        if (editable) {
            Box(
                Modifier.align(Alignment.BottomEnd).size(size * 0.3f).clip(CircleShape).background(MaterialTheme.colorScheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.CameraAlt, contentDescription = null, tint = MaterialTheme.colorScheme.onPrimary, modifier = Modifier.size(size * 0.17f))
            }
        }
    }
}

/** Up to two initials, from the first two words; "?" for a blank name. */
private fun initialsOf(name: String): String =
    name.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
        .joinToString("") { it.first().uppercase() }.ifEmpty { "?" }

// Any failure (no network, not an image) leaves the initials showing.
private suspend fun loadImage(address: String): ImageBitmap? = withContext(Dispatchers.IO) {
    runCatching {
        val connection = URL(address).openConnection().apply { connectTimeout = 10_000; readTimeout = 10_000 }
        connection.getInputStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
    }.getOrNull()
}
