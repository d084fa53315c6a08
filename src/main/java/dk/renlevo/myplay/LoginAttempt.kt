/*
 * Posts one JSON body to login-pin and, on a 401, sends the same body to setup, then turns the
 * reply into MainActivity state. On success it stores the credentials, fetches the public version,
 * and sets the approval flag and UI. The catalog is refreshed only for an approved device.
 */
package dk.renlevo.myplay

import org.json.JSONObject

// PIN login run by MainActivity.login; falls back to the setup endpoint when the login is rejected with 401.
internal class LoginAttempt(
    val pin: String,
    val deviceName: String,
    val activity: MainActivity,
    val baseUrl: String,
    val user: String
) : (() -> Unit) {

    override fun invoke() {
                val body = JSONObject()
                    .put("pin", pin)
                    .put("deviceName", deviceName)
                    .put("installationId", activity.getOrCreateInstallationId())
                    .toString()

                // request returns a pair: first is the HTTP status code, and second is the body
                // text that is parsed as JSON below.
                var result = activity.request("POST", "$baseUrl/api/$user/login-pin", body)

                if (result.first == 401) {
                    result = activity.request("POST", "$baseUrl/api/$user/setup", body)
                }

                // Any non-2xx result, including a failed setup, or a reply that is not JSON, leaves
                // the user logged out.
                val payload = runCatching { JSONObject(result.second) }.getOrNull()
                if (result.first !in 200..299 || payload == null) {
                    activity.applyAuthUiState(MainActivity.AuthUiState.NOT_LOGGED_IN)
                    activity.showAuthStatus("Login fejlede (${result.first})")
                    return
                }

                val token = payload.optString("deviceToken")
                val device = payload.optJSONObject("device")
                // Without a device object, status becomes "ukendt" and the id empty, so the device
                // is treated as not approved.
                val status = device?.optString("status") ?: "ukendt"
                val deviceId = device?.optString("id") ?: ""
                activity.isAdminUser = payload.optBoolean("isAdmin", false)

                // saveAuth runs before the approval branch, so credentials are stored for pending
                // devices too.
                activity.saveAuth(baseUrl, user, token, deviceId)
                activity.fetchPublicMyPlayVersion()

                // Only the exact status "approved" unlocks the catalog, and any other value leads
                // to PENDING.
                if (status == "approved") {
                    activity.isApprovedDevice = true
                    activity.setCatalogAccessUi(true)
                    activity.applyAuthUiState(MainActivity.AuthUiState.APPROVED)
                    activity.refreshCatalog()
                } else {
                    activity.isApprovedDevice = false
                    activity.setCatalogAccessUi(false)
                    activity.applyAuthUiState(MainActivity.AuthUiState.PENDING)
                }
    }

}
