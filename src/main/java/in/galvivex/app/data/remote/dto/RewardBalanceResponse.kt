/*
 * Carries a user's reward state, as decoded by kotlinx.serialization, in one immutable value:
 * unlock timing, ad limits and counters, points, and transaction history.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the input decodes to that value rather than
 * failing. Timestamps are kept as raw strings and are not parsed here.
 */
@Serializable
data class RewardBalanceResponse(
    val rewardSystemEnabled: Boolean = true,
    val isUnlocked: Boolean = false,
    val remainingUnlockSeconds: Long = 0,
    val lastAdCompletedAt: String? = null,
    val nextAdAvailableAt: String? = null,
    val canWatchNextAd: Boolean = true,
    val hourlyIntervalMinutes: Int = 60,
    val rewardHoursPerAd: Int = 1,
    val autoAdOnAppOpen: Boolean = true,
    val optionalRewardedAdsEnabled: Boolean = true,
    val points: Int = 0,
    val adsWatched: Int = 0,
    val totalAdsCompleted: Int = 0,
    val totalRewardHours: Int = 0,
    val dailyWatched: Int = 0,
    val todayAdsCompleted: Int = 0,
    val todayRewardHours: Int = 0,
    val dailyLimit: Int = 24,
    val rewardPoints: Int = 10,
    val serverTime: String = "",
    val history: List<RewardTransactionDto> = emptyList()
)
