/*
 * Fetches the raw catalog JSON text from a fixed URL, optionally with a bearer token, for
 * AppCatalogParser to parse. It blocks the caller for up to 10 seconds to connect and 10 more per
 * read.
 */
package dk.renlevo.myplay.data

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class RemoteAppRepository(private val catalogUrl: String) {
  @Throws(IOException::class)
  fun getAppsJson(bearerToken: String? = null): String {
    val connection = (URL(catalogUrl).openConnection() as HttpURLConnection).apply {
      requestMethod = "GET"
      connectTimeout = 10_000
      readTimeout = 10_000
      setRequestProperty("Accept", "application/json")
      if (!bearerToken.isNullOrBlank()) {
        setRequestProperty("Authorization", "Bearer $bearerToken")
      }
    }

    try {
      // Reading responseCode opens the connection implicitly. A non-2xx status throws
      // IllegalStateException.
      val statusCode = connection.responseCode
      if (statusCode !in 200..299) {
        error("HTTP $statusCode")
      }

      // The whole body is read into memory, and the connection is disconnected afterwards on every
      // path.
      return connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
      connection.disconnect()
    }
  }
}
