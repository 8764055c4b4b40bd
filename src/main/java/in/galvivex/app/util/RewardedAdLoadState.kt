package `in`.galvivex.app.util

/** Where the rewarded ad's load stands, as AdManager reports it to the screens. */
enum class RewardedAdLoadState { IDLE, LOADING, READY, NO_FILL, NETWORK_ERROR, ERROR }
