/*
 * Supplies the starting values for AdManager's production app and unit ID fields, which it uses
 * only outside test mode.
 */
package `in`.galvivex.app.util

/**
 * Galvivex-specific production ad unit IDs.
 */
object AdMobConstants {
    const val APP_ID = "ca-app-pub-0000000000000000~0000000000"
    const val BANNER_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    const val NATIVE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    const val REWARDED_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
}
