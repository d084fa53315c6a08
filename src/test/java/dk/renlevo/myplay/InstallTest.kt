package dk.renlevo.myplay

import android.app.Activity
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

class InstallTest : AppTestBase() {
    @Before
    fun systemInstaller() {
        val installer = ComponentName("com.android.packageinstaller", "InstallActivity")
        shadowOf(context.packageManager).addActivityIfNotPresent(installer)
        shadowOf(context.packageManager).addIntentFilterForActivity(
            installer, IntentFilter(Intent.ACTION_INSTALL_PACKAGE).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("content")
            })
        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        // FileProvider keeps its roots in a static cache, which would point at an earlier test's folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    private fun MainActivity.clickPrimary(name: String) =
        row(findViewById<RecyclerView>(R.id.appsRecyclerView)!!, R.id.appNameText, name)
            .findViewById<View>(R.id.primaryActionButton).performClick()

    private fun awaitPrompt(name: String, version: String): AlertDialog {
        val message = str(R.string.install_prompt_message, name, version)
        await("install prompt") {
            latestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == message
        }
        return latestDialog() as AlertDialog
    }

    /** Acts as the system's download service for the latest request: fetches it with its headers, or writes bytes. */
    private fun completeSystemDownload(bytes: ByteArray? = null) {
        val downloads = shadowOf(context.getSystemService(DownloadManager::class.java))
        val id = (0L..9L).last { downloads.getRequest(it) != null }
        val request = shadowOf(downloads.getRequest(id))
        val connection = URL(request.uri.toString()).openConnection()
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        File(request.destination.path!!).writeBytes(bytes ?: connection.getInputStream().readBytes())
        request.status = DownloadManager.STATUS_SUCCESSFUL
        context.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    @Test
    fun installingDownloadsVerifiesAndHandsTheFileToTheInstaller() {
        val activity = loginApproved()
        activity.clickPrimary("Field Service")
        awaitPrompt("Field Service", "1.4.2").getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await("installer") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val install = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.action)
        assertEquals("content://dk.renlevo.myplay.fileprovider/downloads/fieldservice-1.4.2.apk", install.data.toString())
        val file = File(context.getExternalFilesDir("Download"), "fieldservice-1.4.2.apk")
        assertEquals(appsDir.resolve("fieldservice.apk").toFile().readText(), file.readText())

        shadowOf(activity).receiveResult(install, Activity.RESULT_CANCELED, null)
        awaitToast(str(R.string.install_result_cancelled_message))
        shadowOf(activity).receiveResult(install, Activity.RESULT_OK, null)
        awaitToast(str(R.string.install_result_ok_message))
    }

    @Test
    fun installErrorPaths() {
        shadowOf(context.packageManager).setCanRequestPackageInstalls(false)
        val activity = loginApproved()
        activity.clickPrimary("Field Service")
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).nextStartedActivity.action)
        awaitToast(str(R.string.enable_unknown_apps_message))

        shadowOf(context.packageManager).setCanRequestPackageInstalls(true)
        appsDir.resolve("fieldservice.apk").toFile().writeText("other bytes")
        activity.clickPrimary("Field Service")
        awaitToast(str(R.string.install_checksum_mismatch_message, "Field Service"))
        assertFalse(File(context.getExternalFilesDir("Download"), "fieldservice-1.4.2.apk").exists())
        assertFalse(activity.shows(R.id.installDownloadedButton))
    }

    @Test
    fun newerMyPlayIsDownloadedCheckedAndInstalledFromTheReadyCard() {
        val activity = loginApproved()
        await("MyPlay update") { activity.shows(R.id.updateMyPlayButton) }
        assertEquals(str(R.string.server_version_label, "1.0.0"), activity.text(R.id.serverVersionText))
        activity.findViewById<View>(R.id.updateMyPlayButton)!!.performClick()
        completeSystemDownload()
        awaitPrompt("MyPlay", "1.1.0").getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(str(R.string.install_ready_message, "MyPlay", "1.1.0"), activity.text(R.id.downloadReadyText))

        activity.findViewById<View>(R.id.installDownloadedButton)!!.performClick()
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.action)
        assertTrue(install.data.toString().endsWith("/myplay-1.1.0.apk"))
    }

    @Test
    fun myPlayUpdateOutlivesARotation() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        login("admin", "1234", screen.get())
        // The button can show from the start's version check, before the log-in has saved its token.
        await("MyPlay update after log-in") {
            screen.get().shows(R.id.updateMyPlayButton) && screen.get().text(R.id.authStatusText) == str(R.string.auth_approved)
        }
        screen.get().findViewById<View>(R.id.updateMyPlayButton)!!.performClick()
        screen.configurationChange(Configuration(context.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
            screenWidthDp = 800
            screenHeightDp = 400
        })
        completeSystemDownload()
        awaitPrompt("MyPlay", "1.1.0")
        assertTrue(screen.get().shows(R.id.installDownloadedButton))
    }

    @Test
    fun systemDownloadThatIsEmptyIsNotOffered() {
        val activity = loginApproved()
        await("MyPlay update") { activity.shows(R.id.updateMyPlayButton) }
        activity.findViewById<View>(R.id.updateMyPlayButton)!!.performClick()
        completeSystemDownload(ByteArray(0))
        awaitToast(str(R.string.install_file_empty_message, "MyPlay"))
        assertFalse(activity.shows(R.id.installDownloadedButton))
    }

    @Test
    fun noMyPlayUpdateWhenTheServersIsNotNewer() {
        val properties = appsDir.resolve("myplay.properties").toFile()
        properties.writeText(properties.readText().replace("versionCode=2", "versionCode=1"))
        val activity = launch()
        await("server version") { activity.text(R.id.serverVersionText).isNotEmpty() }
        assertFalse(activity.shows(R.id.updateMyPlayButton))
        assertEquals(str(R.string.myplay_version_summary, "1.0.0", "1.1.0"), activity.text(R.id.myPlayVersionText))
    }
}
