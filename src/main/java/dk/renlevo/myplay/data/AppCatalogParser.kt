/*
 * Parses a JSON array of catalog entries into AppItem objects, keeping their order. Each element
 * must be an object holding id, name, packageName, versionName, versionCode, description and
 * apkUrl. If any required field is missing, JSONException is thrown and no partial list is
 * returned. Optional fields become null when they are absent or blank.
 */
package dk.renlevo.myplay.data

import dk.renlevo.myplay.model.AppItem
import org.json.JSONArray
import org.json.JSONException

object AppCatalogParser {
  @Throws(JSONException::class)
  fun parse(json: String): List<AppItem> {
    val array = JSONArray(json)
    val result = mutableListOf<AppItem>()

    for (index in 0 until array.length()) {
      val item = array.getJSONObject(index)
      result += AppItem(
        id = item.getString("id"),
        name = item.getString("name"),
        packageName = item.getString("packageName"),
        versionName = item.getString("versionName"),
        versionCode = item.getLong("versionCode"),
        description = item.getString("description"),
        apkUrl = item.getString("apkUrl"),
        iconUrl = item.optString("iconUrl").takeIf { it.isNotBlank() },
        sha256 = item.optString("sha256").takeIf { it.isNotBlank() },
        minSdk = item.optInt("minSdk").takeIf { it > 0 },
        updatedAt = item.optString("updatedAt").takeIf { it.isNotBlank() },
        shortDescription = item.optString("shortDescription").takeIf { it.isNotBlank() },
        fullDescription = item.optString("fullDescription").takeIf { it.isNotBlank() },
        bannerUrl = item.optString("bannerUrl").takeIf { it.isNotBlank() },
        backdropUrl = item.optString("backdropUrl").takeIf { it.isNotBlank() },
        accentColor = item.optString("accentColor").takeIf { it.isNotBlank() },
        releasesUrl = item.optString("releasesUrl").takeIf { it.isNotBlank() },
      )
    }

    return result
  }
}
