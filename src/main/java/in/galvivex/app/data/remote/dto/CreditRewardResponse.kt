/*
 * Holds a reward-credit reply decoded with kotlinx.serialization, with unlock state, reward hours,
 * points, ad counts and optional message or error text.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a reply missing keys still decodes, reading as a credited,
 * unlocked reward with 3600 seconds left.
 */
@Serializable
data class CreditRewardResponse(
    val success: Boolean = true,
    val status: String = "REWARD_CREDITED",
    val isUnlocked: Boolean = true,
    val remainingUnlockSeconds: Long = 3600,
    val rewardHoursAdded: Int = 1,
    val points: Int = 0,
    val totalRewardHours: Int = 0,
    val adsWatched: Int = 0,
    val totalAdsCompleted: Int = 0,
    val todayAdsCompleted: Int = 0,
    val alreadyProcessed: Boolean? = null,
    val message: String? = null,
    val error: String? = null
)
