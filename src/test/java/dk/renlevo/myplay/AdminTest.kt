package dk.renlevo.myplay

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class AdminTest : AppTestBase() {
    private lateinit var bobPhone: String
    private lateinit var bobTablet: String

    private fun adminWithUsers(): MainActivity {
        server.addUser("carl", "1111", false)
        server.addDevice("carl", "Carls phone", "pending")
        server.addUser("bob", "2468", false)
        bobTablet = server.addDevice("bob", "Tablet", "approved")
        bobPhone = server.addDevice("bob", "Phone", "pending")
        server.addDevice("bob", "Laptop", "pending")
        return loginApproved()
    }

    private fun openUsers(activity: MainActivity) =
        openList(activity.findViewById(R.id.adminDevicesButton)!!, R.id.adminUsersRecyclerView)

    private fun openUser(activity: MainActivity, user: String) =
        openList(row(openUsers(activity), R.id.adminUserNameText, user), R.id.deviceRecyclerView)

    @Test
    fun adminSeesEveryUserMostPendingFirstAndTheirDevicesInOrder() {
        val activity = adminWithUsers()
        val users = rows(openUsers(activity), R.id.adminUserNameText, R.id.adminUserMetaText)
        assertEquals(listOf("bob", "carl", "admin"), users.map { it[0] })
        assertEquals(str(R.string.admin_user_meta, 3, 2, str(R.string.device_seen_never)), users[0][1])
        val devices = rows(openUser(activity, "bob"), R.id.adminDeviceNameText)
        assertEquals(listOf("Laptop", "Phone", "Tablet"), devices.map { it[0] })
    }

    @Test
    fun approvingAnotherUsersDeviceReachesThatUser() {
        val bob = login("bob", "2468")
        await("bob pending") { bob.text(R.id.authStatusText) == str(R.string.auth_pending_approval) }
        val prefs = context.getSharedPreferences("myplay", Context.MODE_PRIVATE)
        val bobsLogin = prefs.all.toMap()
        val bobsDevice = bobsLogin["deviceId"] as String
        prefs.edit().remove("deviceToken").commit()

        val list = openUser(loginApproved(), "bob")
        list.click(R.id.adminDeviceNameText, "robolectric robolectric", R.id.adminApproveButton)
        await("approved") { list.status(R.id.adminDeviceNameText, R.id.adminDeviceMetaText, "robolectric robolectric") == "approved" }
        assertEquals("approved", server.status("bob", bobsDevice))

        bobsLogin.forEach { (key, value) -> prefs.edit().putString(key, value as String).commit() }
        bob.findViewById<View>(R.id.loginButton)!!.performClick()
        await("bob approved") { bob.text(R.id.authStatusText) == str(R.string.auth_approved) }
    }

    @Test
    fun removeUndeleteAndPurgeForAUser() {
        val activity = adminWithUsers()
        val list = openUser(activity, "bob")
        list.click(R.id.adminDeviceNameText, "Phone", R.id.adminRemoveButton)
        await("removed") { list.status(R.id.adminDeviceNameText, R.id.adminDeviceMetaText, "Phone") == "deleted" }
        list.click(R.id.adminDeviceNameText, "Phone", R.id.adminRemoveButton)
        await("undeleted") { list.status(R.id.adminDeviceNameText, R.id.adminDeviceMetaText, "Phone") == "pending" && server.status("bob", bobPhone) == "pending" }
        list.click(R.id.adminDeviceNameText, "Tablet", R.id.adminRemoveButton)
        await("removed") { list.status(R.id.adminDeviceNameText, R.id.adminDeviceMetaText, "Tablet") == "deleted" }

        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        val confirm = (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
        val fresh = rows(openList(confirm, R.id.deviceRecyclerView), R.id.adminDeviceNameText)
        assertEquals(listOf("Laptop", "Phone"), fresh.map { it[0] })
        assertNull(server.status("bob", bobTablet))
    }

    @Test
    fun othersSeeNoAdminEntryAndAreRefused() {
        val activity = login("bob", "2468")
        await("pending") { activity.text(R.id.authStatusText) == str(R.string.auth_pending_approval) }
        assertFalse(activity.shows(R.id.adminDevicesButton))
        activity.findViewById<View>(R.id.adminDevicesButton)!!.performClick()
        awaitToast(str(R.string.admin_devices_load_failed))
    }
}
