/*
 * Reads the bundled apps.json asset in full and parses it with AppCatalogParser, letting I/O and
 * JSON errors propagate.
 */
package dk.renlevo.myplay.data

import android.content.Context
import dk.renlevo.myplay.model.AppItem
import org.json.JSONException
import java.io.IOException

class AssetAppRepository(private val context: Context) {
  @Throws(IOException::class, JSONException::class)
  fun getApps(): List<AppItem> {
    val json = context.assets.open("apps.json").bufferedReader().use { it.readText() }
    return AppCatalogParser.parse(json)
  }
}
