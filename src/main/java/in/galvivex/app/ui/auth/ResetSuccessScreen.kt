/*
 * Shows the confirmation after a password reset: a success badge, a bold heading and a short
 * explanation, centred in a full-screen column with 24dp padding, then a full-width "Go to Login"
 * button. The screen holds no state, and leaving it is up to the onBackToLogin callback its caller
 * supplies.
 */
package `in`.galvivex.app.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import `in`.galvivex.app.ui.components.PrimaryButton
import `in`.galvivex.app.ui.components.SuccessBadge

@Composable
fun ResetSuccessScreen(onBackToLogin: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        SuccessBadge()
        // The spacers set the vertical rhythm: 24dp under the badge, 10dp under the heading and
        // 28dp above the button.
        Spacer(Modifier.height(24.dp))
        Text(
            "Password Updated!",
            fontSize = 26.sp,
            fontWeight = FontWeight.ExtraBold,
            textAlign = TextAlign.Center,
            lineHeight = 32.sp,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            "Your password has been reset. You can now log in with your new password.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(28.dp))
        // onBackToLogin goes to the button unchanged, so the caller decides what navigation or
        // back-stack clearing happens.
        PrimaryButton("Go to Login", onBackToLogin, Modifier.fillMaxWidth())
    }
}
