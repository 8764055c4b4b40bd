// Stand-in for the Google Mobile Ads SDK's AdSize (the ads SDK can't be had here): the banner
// size, in dp, that the stand-in AdView gives its box.
package com.google.android.gms.ads

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)
    }
}
