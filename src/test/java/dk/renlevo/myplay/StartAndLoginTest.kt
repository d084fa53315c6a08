package dk.renlevo.myplay

import android.content.Context
import android.view.View
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowPopupMenu
import stubserver.MyPlayServer
import java.net.InetSocketAddress
import java.net.URI

class StartAndLoginTest : AppTestBase() {
    private fun MainActivity.awaitStatus(id: Int, vararg args: Any) =
        await(str(id, *args)) { text(R.id.authStatusText) == str(id, *args) }

    private fun savedDeviceId() = context.getSharedPreferences("myplay", Context.MODE_PRIVATE).getString("deviceId", null)

    @Test
    fun startShowsTheLogInForm() {
        val activity = launch()
        assertTrue(activity.shows(R.id.userInput) && activity.shows(R.id.pinInput) && activity.shows(R.id.loginButton))
        assertEquals(str(R.string.action_login), activity.text(R.id.loginButton))
        assertEquals(str(R.string.auth_not_logged_in), activity.text(R.id.authStatusText))
    }

    @Test
    fun newUserFallsBackToSetupAndWaitsForApproval() {
        val activity = login("bob", "2468")
        activity.awaitStatus(R.string.auth_pending_approval)
        assertEquals("pending", server.status("bob", savedDeviceId()))
        assertEquals(str(R.string.action_check_pending_status), activity.text(R.id.loginButton))
        assertFalse(activity.shows(R.id.pinInputLayout) || activity.shows(R.id.appsRecyclerView) || activity.shows(R.id.adminDevicesButton))
    }

    @Test
    fun adminLogInEndsApproved() {
        val activity = login("admin", "1234")
        activity.awaitStatus(R.string.auth_approved)
        assertTrue(activity.shows(R.id.adminDevicesButton) && activity.shows(R.id.checkUpdatesButton))
        assertFalse(activity.shows(R.id.loginButton))
    }

    @Test
    fun savedLoginComesBackInItsState() {
        login("admin", "1234").awaitStatus(R.string.auth_approved)
        launch().awaitStatus(R.string.auth_approved)
    }

    @Test
    fun pendingDeviceBecomesApprovedOnCheck() {
        val activity = login("bob", "2468")
        activity.awaitStatus(R.string.auth_pending_approval)
        server.setStatus("bob", savedDeviceId(), "approved")
        activity.findViewById<View>(R.id.loginButton)!!.performClick()
        activity.awaitStatus(R.string.auth_approved)
    }

    @Test
    fun logInFailures() {
        val activity = login("bob", "")
        assertEquals(str(R.string.auth_fill_required), activity.text(R.id.authStatusText))
        Thread.sleep(300)
        assertNull(server.status("bob", "d1"))

        server.addUser("carl", "1111", false)
        login("carl", "9999", activity)
        await("wrong PIN") { activity.text(R.id.authStatusText) == "Login fejlede (403)" }

        server.stop()
        login("carl", "1111", activity)
        await("no server") { activity.text(R.id.authStatusText) == "Login fejlede (-1)" }
    }

    @Test
    fun savedLoginThatTheServerNoLongerKnowsIsDropped() {
        login("bob", "2468").awaitStatus(R.string.auth_pending_approval)
        server.stop()
        server = MyPlayServer.start(URI(server.url()).port, "admin", "1234", appsDir)
        launch().awaitStatus(R.string.auth_not_logged_in)
        assertNull(context.getSharedPreferences("myplay", Context.MODE_PRIVATE).getString("deviceToken", null))
    }

    @Test
    fun logOutFromTheButtonAndTheUserMenu() {
        val activity = login("admin", "1234")
        activity.awaitStatus(R.string.auth_approved)
        activity.findViewById<View>(R.id.logoutButton)!!.performClick()
        activity.awaitStatus(R.string.auth_not_logged_in)
        assertEquals(str(R.string.update_status_login_required), activity.text(R.id.updateStatusText))
        assertTrue(activity.shows(R.id.userInput) && !activity.shows(R.id.appsRecyclerView))

        login("admin", "1234", activity).awaitStatus(R.string.auth_approved)
        activity.findViewById<View>(R.id.userMenuButton)!!.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        val titles = (0 until menu.size()).map { menu.getItem(it).title.toString() }
        assertEquals(listOf(R.string.menu_my_devices, R.string.menu_admin_devices, R.string.menu_logout).map { str(it) }, titles)
        menu.performIdentifierAction(menu.getItem(2).itemId, 0)
        activity.awaitStatus(R.string.auth_not_logged_in)
        assertTrue(launch().shows(R.id.userInput))
    }

    @Test
    fun userMenuHasNoAdminEntryForOthers() {
        val activity = login("bob", "2468")
        activity.awaitStatus(R.string.auth_pending_approval)
        activity.findViewById<View>(R.id.userMenuButton)!!.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        assertEquals(listOf(R.string.menu_my_devices, R.string.menu_logout).map { str(it) },
            (0 until menu.size()).map { menu.getItem(it).title.toString() })
    }

    @Test
    fun aPageInsteadOfTheServerIsAFailureNotACrash() {
        val page = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        page.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write("<html>Log ind på netværket</html>".toByteArray()) }
        }
        page.start()
        val prefs = context.getSharedPreferences("myplay", Context.MODE_PRIVATE)
        prefs.edit().putString(MainActivity.KEY_SERVER_URL, "http://127.0.0.1:${page.address.port}").commit()
        val activity = login("bob", "2468")
        await("failed log-in") { activity.text(R.id.authStatusText) == "Login fejlede (200)" }

        prefs.edit().putString("user", "bob").putString("deviceToken", "saved").commit()
        launch().awaitStatus(R.string.update_status_failed, "200")
        page.stop(0)
    }
}
