/*
 * Fetches a catalog entry's APK into a per-app file, either through the system download service or
 * by a direct HTTP read. Both paths get the file name from getDestinationFile, so the same entry
 * always lands in a file named id-versionName.apk. enqueue hands the work to the service and
 * returns its download id. downloadDirect blocks, hashes the body while writing it to disk, and
 * checks the hash when the entry carries one.
 */
package dk.renlevo.myplay.data

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import dk.renlevo.myplay.model.AppItem
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.DigestInputStream
import java.security.MessageDigest

class ApkDownloadManager(private val context: Context) {
  private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

  fun getDestinationFile(app: AppItem): File {
    // Falls back to internal storage when external storage is unavailable.
    val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
      ?: context.filesDir
    return File(downloadsDir, "${app.id}-${app.versionName}.apk")
  }

  fun enqueue(app: AppItem, bearerToken: String? = null): Long {
    // Only the name is reused here, because the service itself places the file in the app's
    // external Downloads directory.
    val destinationFileName = getDestinationFile(app).name
    val request = DownloadManager.Request(Uri.parse(app.apkUrl))
      .setTitle(app.name)
      .setDescription("Henter ${app.versionName}")
      .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
      .setMimeType("application/vnd.android.package-archive")
      .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, destinationFileName)

    // A null or blank token sends no Authorization header.
    if (!bearerToken.isNullOrBlank()) {
      request.addRequestHeader("Authorization", "Bearer $bearerToken")
    }

    return downloadManager.enqueue(request)
  }

  @Throws(IOException::class)
  fun downloadDirect(app: AppItem, bearerToken: String? = null): File {
    val destinationFile = getDestinationFile(app)
    destinationFile.parentFile?.mkdirs()

    val connection = (URL(app.apkUrl).openConnection() as HttpURLConnection).apply {
      instanceFollowRedirects = true
      connectTimeout = 15_000
      readTimeout = 60_000
      requestMethod = "GET"
      if (!bearerToken.isNullOrBlank()) {
        setRequestProperty("Authorization", "Bearer $bearerToken")
      }
    }

    try {
      connection.connect()
      val statusCode = connection.responseCode
      // A non-2xx status such as 404 raises IllegalStateException through error(), not
      // IOException.
      if (statusCode !in 200..299) {
        error("HTTP $statusCode ved download")
      }
      val digest = MessageDigest.getInstance("SHA-256")
      // The digest is updated as bytes pass through DigestInputStream, so it covers exactly the
      // bytes written to the file.
      connection.inputStream.use { input ->
        DigestInputStream(input, digest).use { digestInput ->
          FileOutputStream(destinationFile).use { output -> digestInput.copyTo(output) }
        }
      }
      val expectedSha256 = app.sha256
      if (expectedSha256 != null) {
        // Each byte becomes two lowercase hex digits, which gives 64 characters for SHA-256. The
        // expected value is trimmed and compared ignoring case, so an uppercase catalog hash still
        // matches.
        val actualSha256 = digest.digest().joinToString("") { "%02x".format(it) }
        if (!actualSha256.equals(expectedSha256.trim(), ignoreCase = true)) {
          // The mismatching file is deleted before throwing, so it is not left behind for
          // installation.
          destinationFile.delete()
          throw IOException("SHA-256 stemmer ikke for ${app.name}")
        }
      }
    } finally {
      connection.disconnect()
    }

    return destinationFile
  }
}
