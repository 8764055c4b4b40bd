/*
 * Carries remote ad settings decoded with kotlinx.serialization, where every property has a
 * default, so keys missing from the payload keep those values.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * An empty JSON object decodes to all flags true, test mode on, a blank rewardedAdUnitId, and
 * dailyRewardLimit 24.
 */
@Serializable
data class AdsConfigResponse(
    val enabled: Boolean = true,
    val watchAdsEnabled: Boolean = true,
    val nativeAdsEnabled: Boolean = true,
    val rewardedAdsEnabled: Boolean = true,
    val appBannerAdsEnabled: Boolean = true,
    val adFrequency: Int = 3,
    val rewardPoints: Int = 10,
    val rewardHoursPerAd: Int = 1,
    val hourlyIntervalMinutes: Int = 60,
    val autoAdOnAppOpen: Boolean = true,
    val optionalRewardedAdsEnabled: Boolean = true,
    val rewardedAdUnitId: String = "",
    val rewardedAdsTestMode: Boolean = true,
    val dailyRewardLimit: Int = 24
)
