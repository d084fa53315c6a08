package dk.renlevo.myplay

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CatalogTest : AppTestBase() {
    private fun MainActivity.apps() = findViewById<RecyclerView>(R.id.appsRecyclerView)!!

    @Test
    fun approvedDeviceListsTheServersAppsWithTheirInstallStatus() {
        installPackage("dk.renlevo.fieldservice", 141)
        installPackage("dk.renlevo.warehouse", 95)
        val activity = loginApproved()
        assertEquals(
            listOf(
                listOf("Field Service", str(R.string.status_update_available), str(R.string.action_update)),
                listOf("MyPlay", str(R.string.status_update_available), str(R.string.action_update)),
                listOf("Warehouse", str(R.string.status_installed), str(R.string.action_open)),
            ),
            rows(activity.apps(), R.id.appNameText, R.id.appStatusChip, R.id.primaryActionButton),
        )
        assertEquals(
            "${str(R.string.update_status_server_ok)} ${str(R.string.update_status_updates_found, 2)}",
            activity.text(R.id.updateStatusText),
        )
    }

    @Test
    fun serverDownShowsTheAssetCatalogue() {
        val activity = loginApproved()
        server.stop()
        activity.findViewById<View>(R.id.checkUpdatesButton)!!.performClick()
        await("fallback") { activity.text(R.id.updateStatusText).endsWith(str(R.string.update_status_fallback)) }
        assertEquals(listOf(listOf("Field Service"), listOf("Warehouse")), rows(activity.apps(), R.id.appNameText))
    }

    @Test
    fun tappingAnAppShowsItsDetails() {
        val activity = loginApproved()
        row(activity.apps(), R.id.appNameText, "Warehouse").performClick()
        assertEquals(
            str(R.string.mock_details_message, "Lager og scanning", "dk.renlevo.warehouse", "0.9.5",
                str(R.string.not_available_short), "Lager, scanning og intern varehåndtering."),
            latestDialog()!!.findViewById<TextView>(android.R.id.message).text.toString(),
        )
    }

    @Test
    fun openStartsTheLaunchIntentOrSaysItCant() {
        installPackage("dk.renlevo.warehouse", 95)
        installPackage("dk.renlevo.fieldservice", 142)
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("dk.renlevo.warehouse"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "dk.renlevo.warehouse"; name = "Main" } },
        )
        val activity = loginApproved()
        row(activity.apps(), R.id.appNameText, "Warehouse").findViewById<View>(R.id.primaryActionButton).performClick()
        assertEquals("dk.renlevo.warehouse", shadowOf(activity).nextStartedActivity.component?.packageName)

        row(activity.apps(), R.id.appNameText, "Field Service").findViewById<View>(R.id.primaryActionButton).performClick()
        awaitToast(str(R.string.app_open_failed_message, "Field Service"))
    }
}
