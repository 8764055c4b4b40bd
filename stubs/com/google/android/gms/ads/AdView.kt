// Stand-in for the Google Mobile Ads SDK's AdView (the ads SDK can't be had here). Loading fetches
// nothing: the view shows a plain grey box of the banner's size labelled as an ad.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String = ""

    fun loadAd(adRequest: AdRequest) {
        val size = adSize ?: AdSize.BANNER
        val density = resources.displayMetrics.density
        removeAllViews()
        addView(
            TextView(context).apply {
                text = "Ad · test banner"
                gravity = Gravity.CENTER
                setTextColor(Color.DKGRAY)
                setBackgroundColor(Color.LTGRAY)
            },
            LayoutParams((size.width * density).toInt(), (size.height * density).toInt(), Gravity.CENTER),
        )
    }
}
