/*
 * Holds one shared composable lambda that draws ProfilePhotoContent, so every user of lambda_1
 * reuses the same instance.
 */
package `in`.galvivex.app.ui.profile

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Singleton composable lambda instances.
 */
internal object `ComposableSingletons$ProfilePhotoKt` {
    /**
     * The cast to a composer-and-int function is unchecked, so this suppression silences the
     * warning.
     */
    @Suppress("UNCHECKED_CAST")
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(
        key = -1299270637,
        tracked = false,
        block = { composer: Composer, _: Int ->
            ProfilePhotoContent(composer)
        }
    ) as Function2<Composer, Int, Unit>
}
