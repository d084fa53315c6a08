package dk.renlevo.myplay

import android.app.Dialog
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.MyPlayServer
import java.io.File
import java.nio.file.Path

/** Runs MainActivity in Robolectric against the server stand-in, started on a free port with a copy of its apps. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @get:Rule
    val temp = TemporaryFolder()

    lateinit var server: MyPlayServer
    lateinit var appsDir: Path
    val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        appsDir = temp.newFolder("apps").toPath()
        File("stubs/server/apps").copyRecursively(appsDir.toFile())
        server = MyPlayServer.start(0, "admin", "1234", appsDir)
        context.getSharedPreferences("myplay", Context.MODE_PRIVATE).edit()
            .putString(MainActivity.KEY_SERVER_URL, server.url()).commit()
    }

    @After
    fun stopServer() = server.stop()

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper until the condition holds, while the worker threads talk to the stand-in. */
    fun await(what: String, condition: () -> Boolean) {
        repeat(2000) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("Timed out waiting for $what")
    }

    fun login(user: String, pin: String, activity: MainActivity = launch()): MainActivity {
        activity.findViewById<TextView>(R.id.userInput)!!.text = user
        activity.findViewById<TextView>(R.id.pinInput)!!.text = pin
        activity.findViewById<View>(R.id.loginButton)!!.performClick()
        return activity
    }

    fun MainActivity.text(id: Int): String = findViewById<TextView>(id)!!.text.toString()

    fun MainActivity.shows(id: Int): Boolean = findViewById<View>(id)!!.visibility == View.VISIBLE

    fun str(id: Int, vararg args: Any): String = context.getString(id, *args)

    fun awaitToast(text: String) = await("toast '$text'") { ShadowToast.getTextOfLatestToast() == text }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Clicks the view and returns the list of the new dialog that this opens. */
    fun openList(view: View, listId: Int): RecyclerView {
        val before = latestDialog()
        view.performClick()
        await("a dialog with its list") { latestDialog().let { it !== before && it?.findViewById<RecyclerView>(listId) != null } }
        return latestDialog()!!.findViewById(listId)
    }

    /** The rows of a RecyclerView, each as the texts of the given views. */
    fun rows(list: RecyclerView, vararg ids: Int): List<List<String>> {
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { index ->
            ids.map { list.getChildAt(index).findViewById<TextView>(it).text.toString() }
        }
    }

    /** The row whose text view nameId reads name. */
    fun row(list: RecyclerView, nameId: Int, name: String): View {
        val index = rows(list, nameId).indexOf(listOf(name))
        return list.getChildAt(index)
    }

    fun RecyclerView.click(nameId: Int, name: String, button: Int) =
        row(this, nameId, name).findViewById<View>(button).performClick()

    /** The status of a device row: its meta text up to the first " ·". */
    fun RecyclerView.status(nameId: Int, metaId: Int, name: String) =
        rows(this, nameId, metaId).first { it[0] == name }[1].substringBefore(" ·")

    fun installPackage(packageName: String, versionCode: Long) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            versionName = "v$versionCode"
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName }
        })
    }

    fun loginApproved(): MainActivity {
        val activity = login("admin", "1234")
        await("catalogue") { activity.text(R.id.updateStatusText).startsWith(str(R.string.update_status_server_ok)) }
        return activity
    }
}
