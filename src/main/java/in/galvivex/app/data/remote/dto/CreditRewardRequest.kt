package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Request body for crediting an ad reward, identified by [transactionId].
 */
@Serializable
data class CreditRewardRequest(
    val transactionId: String,
    val adUnitId: String? = null,
    val rewardAmount: Int? = null,
    val platform: String = "android",
    val appVersion: String? = null,
)
