/*
 * Immutable description of one app, covering identity, version, APK location and display text,
 * plus its install status and installed version name.
 */
package dk.renlevo.myplay.model

data class AppItem(
    val id: String,
    val name: String,
    val packageName: String,
    val versionName: String,
    val versionCode: Long,
    val description: String,
    val apkUrl: String,
    val iconUrl: String? = null,
    val sha256: String? = null,
    val minSdk: Int? = null,
    val updatedAt: String? = null,
    val shortDescription: String? = null,
    val fullDescription: String? = null,
    val bannerUrl: String? = null,
    val backdropUrl: String? = null,
    val accentColor: String? = null,
    val releasesUrl: String? = null,
    val status: InstallStatus = InstallStatus.NOT_INSTALLED,
    val installedVersionName: String? = null,
)
