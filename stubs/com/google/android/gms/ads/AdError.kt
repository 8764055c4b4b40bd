// Stand-in for the Google Mobile Ads SDK's AdError and LoadAdError (the ads SDK can't be had here).
package com.google.android.gms.ads

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)
