/*
 * Marks each catalog entry with its install state on this device by looking up its package in
 * PackageManager. Returns new AppItem copies in the input order and leaves the input list
 * untouched. The device versionCode comes from the API that matches the platform version.
 */
package dk.renlevo.myplay.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import dk.renlevo.myplay.model.AppItem
import dk.renlevo.myplay.model.InstallStatus

class InstalledAppStatusResolver(private val context: Context) {
  fun resolve(apps: List<AppItem>): List<AppItem> {
    val packageManager = context.packageManager
    return apps.map { app ->
      val packageInfo = try {
        packageManager.getPackageInfo(app.packageName, 0)
      } catch (_: PackageManager.NameNotFoundException) {
        null
      }

      if (packageInfo == null) {
        app.copy(status = InstallStatus.NOT_INSTALLED, installedVersionName = null)
      } else {
        val installedVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          packageInfo.longVersionCode
        } else {
          @Suppress("DEPRECATION")
          packageInfo.versionCode.toLong()
        }

        val installedVersionName = packageInfo.versionName
        // Only a strictly lower installed versionCode counts as an update. For a catalog value of
        // 142, installed 141 gives UPDATE_AVAILABLE, while installed 142 or 150 gives INSTALLED.
        val status = if (installedVersionCode < app.versionCode) {
          InstallStatus.UPDATE_AVAILABLE
        } else {
          InstallStatus.INSTALLED
        }

        app.copy(
          status = status,
          installedVersionName = installedVersionName,
        )
      }
    }
  }
}
