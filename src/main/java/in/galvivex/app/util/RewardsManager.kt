/*
 * Holds one process-wide reward state (points, ad counts, unlock status and a seconds countdown),
 * exposed as read-only StateFlows and partly mirrored in SharedPreferences. init loads the cached
 * values once and starts a one-second ticker that counts the remaining seconds down and clears the
 * unlock at zero. syncFromServer and awardPoints overwrite the flows from server responses,
 * persist a subset of them and restart the ticker. awardPoints falls back to a local unlock when
 * no server is given or the credit fails. Nothing is persisted until init has run, since every
 * write goes through the nullable prefs.
 */
package `in`.galvivex.app.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import `in`.galvivex.app.data.remote.ApiService
import `in`.galvivex.app.data.remote.dto.CreditRewardRequest
import `in`.galvivex.app.data.remote.dto.RewardTransactionDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.UUID

object RewardsManager {
    private const val TAG = "GalvivexRewardsManager"
    private const val PREFS_NAME = "galvivex_rewards_prefs"
    private const val KEY_POINTS = "user_reward_points"
    private const val KEY_ADS_WATCHED = "user_ads_watched_count"
    private const val KEY_REMAINING_SECS = "user_remaining_unlock_secs"
    private const val KEY_IS_UNLOCKED = "user_is_unlocked"

    /**
     * Null until init; every write uses a ?. chain, so before init the flows still change but
     * nothing reaches disk.
     */
    private var prefs: SharedPreferences? = null
    /**
     * Only one ticker should run; startCountdownTicker cancels this job before launching a
     * replacement.
     */
    private var tickerJob: Job? = null

    // State exposing server rewards status
    private val _pointsFlow = MutableStateFlow(0)
    val pointsFlow: StateFlow<Int> = _pointsFlow.asStateFlow()

    private val _adsWatchedFlow = MutableStateFlow(0)
    val adsWatchedFlow: StateFlow<Int> = _adsWatchedFlow.asStateFlow()

    private val _dailyWatchedFlow = MutableStateFlow(0)
    val dailyWatchedFlow: StateFlow<Int> = _dailyWatchedFlow.asStateFlow()

    /**
     * Stays at 24 until a server sync, and is not persisted, so it returns to 24 after a process
     * restart.
     */
    private val _dailyLimitFlow = MutableStateFlow(24)
    val dailyLimitFlow: StateFlow<Int> = _dailyLimitFlow.asStateFlow()

    private val _remainingSecondsFlow = MutableStateFlow(0L)
    val remainingSecondsFlow: StateFlow<Long> = _remainingSecondsFlow.asStateFlow()

    private val _isUnlockedFlow = MutableStateFlow(false)
    val isUnlockedFlow: StateFlow<Boolean> = _isUnlockedFlow.asStateFlow()

    private val _totalRewardHoursFlow = MutableStateFlow(0)
    val totalRewardHoursFlow: StateFlow<Int> = _totalRewardHoursFlow.asStateFlow()

    private val _todayRewardHoursFlow = MutableStateFlow(0)
    val todayRewardHoursFlow: StateFlow<Int> = _todayRewardHoursFlow.asStateFlow()

    /**
     * Sets the length of the local fallback unlock in awardPoints; only syncFromServer changes it.
     */
    private val _hourlyIntervalMinutesFlow = MutableStateFlow(60)
    val hourlyIntervalMinutesFlow: StateFlow<Int> = _hourlyIntervalMinutesFlow.asStateFlow()

    private val _autoAdOnAppOpenFlow = MutableStateFlow(true)
    val autoAdOnAppOpenFlow: StateFlow<Boolean> = _autoAdOnAppOpenFlow.asStateFlow()

    private val _optionalRewardedAdsEnabledFlow = MutableStateFlow(true)
    val optionalRewardedAdsEnabledFlow: StateFlow<Boolean> = _optionalRewardedAdsEnabledFlow.asStateFlow()

    private val _historyFlow = MutableStateFlow<List<RewardTransactionDto>>(emptyList())
    val historyFlow: StateFlow<List<RewardTransactionDto>> = _historyFlow.asStateFlow()

    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    fun init(context: Context) {
        // Makes init run once; later calls do nothing, including the ad preload below.
        if (prefs == null) {
            val appCtx = context.applicationContext
            prefs = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            
            // Initial loads from disk
            val savedPoints = prefs?.getInt(KEY_POINTS, 0) ?: 0
            val savedAdsWatched = prefs?.getInt(KEY_ADS_WATCHED, 0) ?: 0
            val savedRemaining = prefs?.getLong(KEY_REMAINING_SECS, 0L) ?: 0L
            val savedIsUnlocked = prefs?.getBoolean(KEY_IS_UNLOCKED, false) ?: false

            _pointsFlow.value = savedPoints
            _adsWatchedFlow.value = savedAdsWatched
            _remainingSecondsFlow.value = savedRemaining
            // Restores the unlock only if the saved flag is set and seconds remain: a saved true
            // with 0 seconds starts locked.
            _isUnlockedFlow.value = savedIsUnlocked && savedRemaining > 0

            startCountdownTicker()
            AdManager.loadRewardedAd(context)
        }
    }

    private fun startCountdownTicker() {
        tickerJob?.cancel()
        tickerJob = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                // Counts delays rather than reading a clock, so after a restart the countdown
                // resumes from the last persisted value, not from elapsed wall time.
                delay(1000)
                val current = _remainingSecondsFlow.value
                if (current > 0) {
                    val next = current - 1
                    _remainingSecondsFlow.value = next
                    // Disk is written only at expiry; the per-second values are never persisted.
                    if (next <= 0) {
                        _isUnlockedFlow.value = false
                        prefs?.edit()?.putBoolean(KEY_IS_UNLOCKED, false)?.putLong(KEY_REMAINING_SECS, 0L)?.apply()
                    }
                } else {
                    // Forces the lock whenever the counter is at zero, so a response with
                    // isUnlocked true but 0 seconds stays unlocked for at most about one tick.
                    _isUnlockedFlow.value = false
                }
            }
        }
    }

    suspend fun syncFromServer(apiService: ApiService) {
        _isSyncing.value = true
        try {
            val response = apiService.getRewards()
            // Points mirror totalRewardHours, the same value fed to _totalRewardHoursFlow below.
            _pointsFlow.value = response.totalRewardHours
            _adsWatchedFlow.value = response.totalAdsCompleted
            _dailyWatchedFlow.value = response.todayAdsCompleted
            _dailyLimitFlow.value = response.dailyLimit
            _remainingSecondsFlow.value = response.remainingUnlockSeconds
            _isUnlockedFlow.value = response.isUnlocked
            _totalRewardHoursFlow.value = response.totalRewardHours
            _todayRewardHoursFlow.value = response.todayRewardHours
            _hourlyIntervalMinutesFlow.value = response.hourlyIntervalMinutes
            _autoAdOnAppOpenFlow.value = response.autoAdOnAppOpen
            _optionalRewardedAdsEnabledFlow.value = response.optionalRewardedAdsEnabled
            _historyFlow.value = response.history

            // Only these four values are cached; the daily counts, limits, settings and history
            // return to their defaults after a restart until the next sync.
            prefs?.edit()
                ?.putInt(KEY_POINTS, response.totalRewardHours)
                ?.putInt(KEY_ADS_WATCHED, response.totalAdsCompleted)
                ?.putLong(KEY_REMAINING_SECS, response.remainingUnlockSeconds)
                ?.putBoolean(KEY_IS_UNLOCKED, response.isUnlocked)
                ?.apply()

            // Restarting the ticker makes the first decrement of the new value come a full second
            // later.
            startCountdownTicker()
            Log.d(TAG, "Synced rewards: isUnlocked=${response.isUnlocked}, remainingSecs=${response.remainingUnlockSeconds}, totalHours=${response.totalRewardHours}")
        } catch (e: Exception) {
            // On failure the flows keep their previous values; the finally block still clears
            // isSyncing.
            Log.w(TAG, "Could not sync rewards from server: ${e.message}")
            // Rely on current local caches
        } finally {
            _isSyncing.value = false
        }
    }

    suspend fun awardPoints(
        apiService: ApiService?,
        adUnitId: String? = null,
        amount: Int = 1
    ) : Int {
        // A fresh id is made on every call, so each call is sent as a separate credit request.
        val requestId = UUID.randomUUID().toString()
        
        if (apiService != null) {
            try {
                val resp = apiService.creditReward(
                    CreditRewardRequest(
                        requestId,
                        adUnitId,
                        amount,
                        "android",
                        "3.6"
                    )
                )
                // When success is false the code falls through to the local fallback below, just
                // as it does on an exception.
                if (resp.success) {
                    _pointsFlow.value = resp.totalRewardHours
                    _adsWatchedFlow.value = resp.totalAdsCompleted
                    _dailyWatchedFlow.value = resp.todayAdsCompleted
                    _remainingSecondsFlow.value = resp.remainingUnlockSeconds
                    _isUnlockedFlow.value = resp.isUnlocked
                    _totalRewardHoursFlow.value = resp.totalRewardHours
                    
                    prefs?.edit()
                        ?.putInt(KEY_POINTS, resp.totalRewardHours)
                        ?.putInt(KEY_ADS_WATCHED, resp.totalAdsCompleted)
                        ?.putLong(KEY_REMAINING_SECS, resp.remainingUnlockSeconds)
                        ?.putBoolean(KEY_IS_UNLOCKED, resp.isUnlocked)
                        ?.apply()
                    
                    startCountdownTicker()
                    // Refresh rewards history in the background
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            val freshBalance = apiService.getRewards()
                            _historyFlow.value = freshBalance.history
                            _dailyWatchedFlow.value = freshBalance.todayAdsCompleted
                            _todayRewardHoursFlow.value = freshBalance.todayRewardHours
                        } catch (_: Exception) {}
                    }
                    
                    return resp.totalRewardHours
                }
            } catch (e: Exception) {
                Log.e(TAG, "Server credit failed: ${e.message}")
            }
        }

        // Local fallback when the server credit is unavailable or unsuccessful
        val intervalMinutes = _hourlyIntervalMinutesFlow.value
        // For example, 60 minutes gives 3600 seconds; this replaces any remaining time rather than
        // adding to it.
        val unlockSeconds = (intervalMinutes * 60).toLong()
        
        _remainingSecondsFlow.value = unlockSeconds
        _isUnlockedFlow.value = true
        _adsWatchedFlow.value += 1
        // The points flow copies the new total. It is not written to KEY_POINTS, so after a
        // restart the points revert to the last value the server supplied.
        _totalRewardHoursFlow.value += amount
        _pointsFlow.value = _totalRewardHoursFlow.value
        
        startCountdownTicker()
        
        // Unlike the server path, KEY_POINTS is left out, so only the unlock state and the ad
        // count survive a restart.
        prefs?.edit()
            ?.putLong(KEY_REMAINING_SECS, unlockSeconds)
            ?.putBoolean(KEY_IS_UNLOCKED, true)
            ?.putInt(KEY_ADS_WATCHED, _adsWatchedFlow.value)
            ?.apply()

        return _totalRewardHoursFlow.value
    }

    /**
     * Hours are not wrapped at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00; zero or negative
     * input gives 00:00:00.
     */
    fun formatCountdown(seconds: Long): String {
        if (seconds <= 0) return "00:00:00"
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return "%02d:%02d:%02d".format(h, m, s)
    }
}
