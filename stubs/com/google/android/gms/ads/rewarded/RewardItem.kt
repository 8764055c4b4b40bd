// Stand-in for the Google Mobile Ads SDK's RewardItem (the ads SDK can't be had here).
package com.google.android.gms.ads.rewarded

class RewardItem(val amount: Int, val type: String)
