/*
 * Turns a downloaded APK file into an activity launch that opens the system package installer.
 * canInstallPackages and openInstallPermissionSettings deal with the per-app "install unknown
 * apps" permission that Android O introduced. createInstallIntent shares the file as a
 * FileProvider content URI and picks an intent that some activity can handle, and install launches
 * that intent from the context.
 */
package dk.renlevo.myplay.data

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File

class ApkInstallManager(private val context: Context) {
  fun canInstallPackages(): Boolean {
    // Before Android O there is no per-app install permission, so the check reports true.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      context.packageManager.canRequestPackageInstalls()
    } else {
      true
    }
  }

  fun openInstallPermissionSettings() {
    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${context.packageName}"))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
  }

  fun createInstallIntent(file: File, returnResult: Boolean = false): Intent? {
    if (!file.exists()) return null

    // The authority must match a FileProvider declared as packageName.fileprovider. getUriForFile
    // throws IllegalArgumentException for files outside that provider's configured paths.
    val uri = FileProvider.getUriForFile(
      context,
      "${context.packageName}.fileprovider",
      file
    )

    val systemInstallIntent = Intent(Intent.ACTION_INSTALL_PACKAGE).apply {
      data = uri
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      putExtra(Intent.EXTRA_RETURN_RESULT, returnResult)
    }

    // ACTION_INSTALL_PACKAGE is preferred. If nothing resolves it, ACTION_VIEW with the APK MIME
    // type is tried, and null is returned when neither resolves.
    if (systemInstallIntent.resolveActivity(context.packageManager) != null) {
      return systemInstallIntent
    }

    val fallbackViewIntent = Intent(Intent.ACTION_VIEW).apply {
      setDataAndType(uri, "application/vnd.android.package-archive")
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    return fallbackViewIntent.takeIf { it.resolveActivity(context.packageManager) != null }
  }

  fun install(file: File): Boolean {
    val intent = createInstallIntent(file, returnResult = false) ?: return false
    return runCatching {
      // NEW_TASK is needed because the context may not be an Activity. Any exception from
      // startActivity turns into a false result.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    }.isSuccess
  }
}
