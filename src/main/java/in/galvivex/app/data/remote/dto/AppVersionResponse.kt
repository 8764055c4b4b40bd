/*
 * Version payload where versionCode, versionName and apkUrl are required, while forceUpdate
 * defaults to false.
 */
package `in`.galvivex.app.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class AppVersionResponse(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val forceUpdate: Boolean = false
)
