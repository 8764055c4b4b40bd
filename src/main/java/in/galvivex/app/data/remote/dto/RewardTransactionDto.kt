package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Reward transaction as returned by the backend.
 *
 * All fields have defaults, so fields missing from the payload fall back
 * to them instead of failing deserialisation.
 */
@Serializable
data class RewardTransactionDto(
    val id: String = "",
    val transactionId: String = "",
    val rewardType: String = "HOURLY_UNLOCK",
    val rewardAmount: Int = 1,
    val status: String = "COMPLETED",
    val verificationStatus: String = "VERIFIED",
    val platform: String = "android",
    val createdAt: String = ""
)
