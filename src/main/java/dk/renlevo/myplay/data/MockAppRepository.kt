/*
 * Returns a fixed in-memory catalog of three entries, one of which is this app's own package. None
 * of them carries an icon, hash or other optional field. Because sha256 is null for all three,
 * downloadDirect skips its hash check for them.
 */
package dk.renlevo.myplay.data

import dk.renlevo.myplay.model.AppItem

object MockAppRepository {
  /**
   * A new list is built on every call.
   */
  fun getApps(): List<AppItem> = listOf(
    AppItem(
      id = "myplay",
      name = "MyPlay",
      packageName = "dk.renlevo.myplay",
      versionName = "0.1.0",
      versionCode = 1,
      description = "Intern app store til nordlab-apps.",
      apkUrl = "https://apk.nordlab.example/apps/myplay/0.1.0/myplay.apk"
    ),
    AppItem(
      id = "fieldservice",
      name = "Field Service",
      packageName = "dk.renlevo.fieldservice",
      versionName = "1.4.2",
      versionCode = 142,
      description = "Arbejdsapp til registrering og drift i marken.",
      apkUrl = "https://apk.nordlab.example/apps/fieldservice/1.4.2/fieldservice.apk"
    ),
    AppItem(
      id = "warehouse",
      name = "Warehouse",
      packageName = "dk.renlevo.warehouse",
      versionName = "0.9.5",
      versionCode = 95,
      description = "Lager, scanning og intern varehåndtering.",
      apkUrl = "https://apk.nordlab.example/apps/warehouse/0.9.5/warehouse.apk"
    )
  )
}
