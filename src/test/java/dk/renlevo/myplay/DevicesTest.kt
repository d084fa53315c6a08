package dk.renlevo.myplay

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DevicesTest : AppTestBase() {
    private lateinit var phone: String
    private lateinit var laptop: String

    /** bob, logged in here on an approved device, with a pending Phone and approved Tablet and Laptop. */
    private fun bobWithDevices(): MainActivity {
        val activity = login("bob", "2468")
        await("pending") { activity.text(R.id.authStatusText) == str(R.string.auth_pending_approval) }
        val current = context.getSharedPreferences("myplay", Context.MODE_PRIVATE).getString("deviceId", null)
        server.setStatus("bob", current, "approved")
        server.addDevice("bob", "Tablet", "approved")
        phone = server.addDevice("bob", "Phone", "pending")
        laptop = server.addDevice("bob", "Laptop", "approved")
        activity.findViewById<View>(R.id.loginButton)!!.performClick()
        await("approved") { activity.text(R.id.authStatusText) == str(R.string.auth_approved) }
        return activity
    }

    private fun openDevices(activity: MainActivity) =
        openList(activity.findViewById(R.id.manageDevicesButton)!!, R.id.deviceRecyclerView)

    @Test
    fun devicesShowCurrentFirstThenByStatusThenByName() {
        val list = openDevices(bobWithDevices())
        val rows = rows(list, R.id.deviceNameText, R.id.deviceMetaText)
        assertTrue(rows[0][1].endsWith(str(R.string.device_current)))
        assertEquals(listOf("Phone", "Laptop", "Tablet"), rows.drop(1).map { it[0] })
    }

    @Test
    fun removeUndeleteApproveAndPurge() {
        val list = openDevices(bobWithDevices())
        list.click(R.id.deviceNameText, "Phone", R.id.removeButton)
        await("removed") { list.status(R.id.deviceNameText, R.id.deviceMetaText, "Phone") == "deleted" }
        assertEquals("deleted", server.status("bob", phone))
        list.click(R.id.deviceNameText, "Phone", R.id.removeButton)
        await("undeleted") { list.status(R.id.deviceNameText, R.id.deviceMetaText, "Phone") == "pending" }
        assertEquals("pending", server.status("bob", phone))
        list.click(R.id.deviceNameText, "Phone", R.id.approveButton)
        await("approved") { list.status(R.id.deviceNameText, R.id.deviceMetaText, "Phone") == "approved" }
        assertEquals("approved", server.status("bob", phone))

        val devices = latestDialog() as AlertDialog
        list.click(R.id.deviceNameText, "Laptop", R.id.removeButton)
        await("purge offered") { devices.getButton(AlertDialog.BUTTON_NEUTRAL).visibility == View.VISIBLE }
        devices.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("purged") { rows(list, R.id.deviceNameText).none { it[0] == "Laptop" } }
        assertNull(server.status("bob", laptop))
        assertEquals(4 - 1, rows(list, R.id.deviceNameText).size)
    }

    @Test
    fun refusedActionAndFailedLoad() {
        val activity = bobWithDevices()
        val list = openDevices(activity)
        server.setStatus("bob", phone, "deleted")
        list.click(R.id.deviceNameText, "Phone", R.id.approveButton)
        awaitToast(str(R.string.device_action_failed))
        assertEquals("pending", list.status(R.id.deviceNameText, R.id.deviceMetaText, "Phone"))

        server.stop()
        activity.findViewById<View>(R.id.manageDevicesButton)!!.performClick()
        awaitToast(str(R.string.devices_load_failed))
    }
}
