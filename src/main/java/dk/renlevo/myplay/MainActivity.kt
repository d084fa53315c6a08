/*
 * The main screen of the app. It logs a user and this device in against a server, keeps the login
 * in shared preferences and shows the app catalogue only while the server lists the saved device
 * as approved. It downloads APKs, either on its own or through the system DownloadManager, checks
 * their SHA-256 against the catalogue and hands them to the installer. It also opens
 * device-management dialogs for the user and, for admins, for every user. Network calls run on a
 * worker pool through background(), and every view change is posted back with runOnUiThread. The
 * saved token, user and device id, the two @Volatile flags and the download bookkeeping are shared
 * between those threads.
 */
package dk.renlevo.myplay

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.PackageInfoCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.renlevo.myplay.data.ApkDownloadManager
import dk.renlevo.myplay.data.ApkInstallManager
import dk.renlevo.myplay.data.AppCatalogParser
import dk.renlevo.myplay.data.AssetAppRepository
import dk.renlevo.myplay.data.InstalledAppStatusResolver
import dk.renlevo.myplay.data.MockAppRepository
import dk.renlevo.myplay.data.RemoteAppRepository
import dk.renlevo.myplay.databinding.ActivityMainBinding
import dk.renlevo.myplay.databinding.DialogAdminUsersBinding
import dk.renlevo.myplay.databinding.DialogDeviceListBinding
import dk.renlevo.myplay.model.AdminUserListItem
import dk.renlevo.myplay.model.AppItem
import dk.renlevo.myplay.model.DeviceListItem
import dk.renlevo.myplay.model.InstallStatus
import dk.renlevo.myplay.ui.AdminDeviceListAdapter
import dk.renlevo.myplay.ui.AdminUserListAdapter
import dk.renlevo.myplay.ui.AppListAdapter
import dk.renlevo.myplay.ui.DeviceListAdapter
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Implements AppListAdapter.AppActionListener, so the catalogue rows call onPrimaryAction and
 * onSecondaryAction here.
 */
class MainActivity : AppCompatActivity(), AppListAdapter.AppActionListener {

    /**
     * NOT_LOGGED_IN means no saved login. PENDING means logged in, but the current device is not
     * approved or the session check failed. APPROVED means the current device has status
     * "approved".
     */
    enum class AuthUiState { NOT_LOGGED_IN, PENDING, APPROVED }

    /** A device as the server lists it; isCurrent marks the device with the saved device id. */
    data class DeviceItemUi(
        val id: String,
        val name: String,
        val status: String,
        val lastSeenAt: String,
        val deletedAt: String,
        val message: String,
        val isCurrent: Boolean,
    )

    /**
     * One user's devices from the admin endpoint. They go through parseDevices, so isCurrent is
     * also set where an id equals this device's saved id.
     */
    data class AdminUserDevicesUi(val user: String, val devices: List<DeviceItemUi>)

    private lateinit var binding: ActivityMainBinding
    private lateinit var appListAdapter: AppListAdapter
    private lateinit var apkDownloadManager: ApkDownloadManager
    private lateinit var apkInstallManager: ApkInstallManager
    /**
     * Lazy, so the preferences are opened on first use, after the Activity has a context. Every
     * key lives in the companion object.
     */
    private val prefs by lazy { getSharedPreferences(PREFS, Context.MODE_PRIVATE) }
    private val worker = Executors.newCachedThreadPool()
    /**
     * Written only inside applyAuthUiState on the main thread and read by the login button's click
     * handler.
     */
    private var authState = AuthUiState.NOT_LOGGED_IN

    /**
     * Written by checkSession on a worker thread and read on the main thread by applyAuthUiState
     * and showUserMenu.
     */
    @Volatile
    var isAdminUser = false

    /**
     * refreshCatalog reads this on the main thread before showing results, so a logout during a
     * fetch makes the results be dropped.
     */
    @Volatile
    var isApprovedDevice = false

    /**
     * Ids of items with a download in progress. The add in mayInstall returns false for an id
     * already present, which refuses a second download of the same item.
     */
    private val runningDownloads = ConcurrentHashMap.newKeySet<String>()
    /**
     * Maps each DownloadManager id to the item it is fetching. The receiver removes the entry, so
     * each completion is handled at most once.
     */
    private val systemDownloads = ConcurrentHashMap<Long, AppItem>()
    /**
     * The last verified download waiting to be installed. It is cleared only when the installer
     * reports RESULT_OK.
     */
    private var readyDownload: Pair<AppItem, File>? = null
    /**
     * Set only when the server offers this app with a higher versionCode than the installed one.
     * The update button reads it.
     */
    private var newerMyPlay: AppItem? = null

    /**
     * Receives DOWNLOAD_COMPLETE broadcasts. Ids not in systemDownloads are ignored, so only
     * downloads enqueued here lead on to checking and installing.
     */
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            systemDownloads.remove(downloadId)?.let { onSystemDownloadFinished(downloadId, it) }
        }
    }

    /**
     * The views and managers are built before the listeners and the receiver that use them. The UI
     * starts as NOT_LOGGED_IN, and checkSession may then move it on.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        apkDownloadManager = ApkDownloadManager(this)
        apkInstallManager = ApkInstallManager(this)
        appListAdapter = AppListAdapter(emptyList(), this)
        binding.appsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.appsRecyclerView.adapter = appListAdapter
        // A first label that fetchPublicMyPlayVersion replaces once the server answers.
        binding.myPlayVersionText.text = getString(R.string.version_label, ownVersionName())

        binding.loginButton.setOnClickListener {
            // In PENDING the same button re-checks the session instead of logging in again.
            if (authState == AuthUiState.PENDING) checkSession() else login()
        }
        binding.logoutButton.setOnClickListener { logout() }
        binding.userMenuButton.setOnClickListener { showUserMenu() }
        binding.manageDevicesButton.setOnClickListener { loadDevices() }
        binding.adminDevicesButton.setOnClickListener { loadAdminUsers(::showAdminUsersDialog) }
        binding.checkUpdatesButton.setOnClickListener { refreshCatalog() }
        // Updates to this app go through the system DownloadManager, while catalogue items use
        // downloadAndInstall.
        binding.updateMyPlayButton.setOnClickListener { newerMyPlay?.let { startSystemDownload(it) } }
        binding.installDownloadedButton.setOnClickListener { installReadyDownload() }

        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // The Context.RECEIVER_EXPORTED flag exists from API 33; older versions use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            registerReceiver(downloadReceiver, filter)
        }

        applyAuthUiState(AuthUiState.NOT_LOGGED_IN)
        // With a saved token the session is checked straight away, and the status line shows both
        // messages joined by a space.
        if (!savedToken().isNullOrBlank()) {
            showAuthStatus("${getString(R.string.auth_token_loaded)} ${getString(R.string.auth_checking_session)}")
            checkSession()
        }
        // Runs whether or not anyone is logged in, because this request carries no token.
        fetchPublicMyPlayVersion()
    }

    /**
     * Matches the registerReceiver call in onCreate.
     */
    override fun onDestroy() {
        unregisterReceiver(downloadReceiver)
        super.onDestroy()
    }

    // ---- Log-in, session and log-out ----

    private fun login() {
        // Both fields are trimmed. If either is empty, a message is shown and no request is sent.
        val user = binding.userInput.text?.toString()?.trim().orEmpty()
        val pin = binding.pinInput.text?.toString()?.trim().orEmpty()
        if (user.isEmpty() || pin.isEmpty()) {
            showAuthStatus(getString(R.string.auth_fill_required))
            return
        }
        // LoginAttempt gets the pin, a device name made of Build.MANUFACTURER and Build.MODEL
        // joined by a space, this Activity, the server URL and the user. It is then run on the
        // worker pool.
        val attempt = LoginAttempt(pin, "${Build.MANUFACTURER} ${Build.MODEL}", this, serverUrl(), user)
        background { attempt() }
    }

    /** Asks the server for this device's status: at start with a saved login, and in PENDING. */
    private fun checkSession() {
        // Without a saved user there is nothing to check, and the UI stays as it is.
        val user = savedUser() ?: return
        background {
            val (status, body) = request("GET", "${serverUrl()}/api/$user/devices", null)
            // A non-2xx status or a body that is not JSON gives null. A 2xx with bad JSON
            // therefore lands in the last branch and shows its status as a failure, for example
            // "200".
            val payload = if (status in 200..299) runCatching { JSONObject(body) }.getOrNull() else null
            if (payload != null) {
                isAdminUser = payload.optBoolean("isAdmin", false)
                // The current device is the one whose id equals the saved device id. If none
                // matches, the status is null and the device counts as not approved.
                val current = parseDevices(payload.optJSONArray("devices")).firstOrNull { it.isCurrent }
                // isAdminUser and isApprovedDevice are set before applyAuthUiState and
                // setCatalogAccessUi post their UI work. The admin button and the catalogue
                // therefore use the fresh values.
                isApprovedDevice = current?.status == "approved"
                setCatalogAccessUi(isApprovedDevice)
                applyAuthUiState(if (isApprovedDevice) AuthUiState.APPROVED else AuthUiState.PENDING)
                if (isApprovedDevice) refreshCatalog()
            } else if (status == 401) {
                // Only 401 clears the saved login. Other errors keep the user logged in.
                logout()
            } else {
                // Any other failure, including -1 for a failed connection, leaves the state
                // PENDING, so the login button can retry the check.
                applyAuthUiState(AuthUiState.PENDING)
                showAuthStatus(getString(R.string.update_status_failed, status.toString()))
            }
        }
    }

    private fun logout() {
        // Removes the token, user and device id. The server URL and installation id stay.
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER).remove(KEY_DEVICE_ID).apply()
        isAdminUser = false
        isApprovedDevice = false
        applyAuthUiState(AuthUiState.NOT_LOGGED_IN)
    }

    /**
     * Stores all four values in one apply(). The server URL written here is used by every later
     * request.
     */
    fun saveAuth(baseUrl: String, user: String, token: String, deviceId: String) {
        prefs.edit()
            .putString(KEY_SERVER_URL, baseUrl)
            .putString(KEY_USER, user)
            .putString(KEY_TOKEN, token)
            .putString(KEY_DEVICE_ID, deviceId)
            .apply()
    }

    /**
     * Creates a random UUID on the first call and stores it. Later calls return the stored value.
     */
    fun getOrCreateInstallationId(): String {
        prefs.getString(KEY_INSTALLATION_ID, null)?.let { return it }
        val id = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_INSTALLATION_ID, id).apply()
        return id
    }

    /**
     * Falls back to the default_server_url resource until saveAuth stores a URL.
     */
    private fun serverUrl(): String = prefs.getString(KEY_SERVER_URL, null) ?: getString(R.string.default_server_url)

    private fun savedUser(): String? = prefs.getString(KEY_USER, null)

    private fun savedToken(): String? = prefs.getString(KEY_TOKEN, null)

    /**
     * Sends one request, with the saved token unless withToken is false, and returns the status and
     * body, for 4xx and 5xx too; a connection that fails gives -1 and the error.
     */
    fun request(method: String, url: String, body: String?, withToken: Boolean = true): Pair<Int, String> {
        // Blocks the calling thread until the response is read, so callers run it inside
        // background().
        return try {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                requestMethod = method
                // Waits at most 10 s to connect and 15 s for each read.
                connectTimeout = 10_000
                readTimeout = 15_000
                setRequestProperty("Accept", "application/json")
                val token = savedToken()
                // With withToken false, or no saved token, no Authorization header is sent.
                if (withToken && !token.isNullOrBlank()) {
                    setRequestProperty("Authorization", "Bearer $token")
                }
                // A null body means no request body at all. Kotlin's toByteArray() encodes UTF-8,
                // which matches the declared charset.
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json; charset=utf-8")
                    outputStream.use { it.write(body.toByteArray()) }
                }
            }
            try {
                val status = connection.responseCode
                // Error statuses are read from errorStream. If that stream is null, the body
                // becomes "".
                val stream = if (status in 200..299) connection.inputStream else connection.errorStream
                status to (stream?.bufferedReader()?.use { it.readText() } ?: "")
            } finally {
                // disconnect() runs even when reading fails. An IOException from reading still
                // reaches the outer catch and becomes -1.
                connection.disconnect()
            }
        } catch (e: IOException) {
            -1 to (e.message ?: "")
        }
    }

    /**
     * Posts to the main thread, so worker threads may call it directly.
     */
    fun applyAuthUiState(state: AuthUiState) = runOnUiThread {
        authState = state
        val loggedIn = state != AuthUiState.NOT_LOGGED_IN
        binding.userInputLayout.show(!loggedIn)
        binding.pinInputLayout.show(!loggedIn)
        // The login button hides only in APPROVED. In PENDING it becomes the check-status button.
        binding.loginButton.show(state != AuthUiState.APPROVED)
        binding.loginButton.setText(
            if (state == AuthUiState.PENDING) R.string.action_check_pending_status else R.string.action_login
        )
        binding.logoutButton.show(loggedIn)
        binding.userMenuButton.show(loggedIn)
        binding.manageDevicesButton.show(loggedIn)
        // Reads isAdminUser at the moment this runs, so checkSession sets the flag first.
        binding.adminDevicesButton.show(loggedIn && isAdminUser)
        binding.authStatusText.setText(
            when (state) {
                AuthUiState.NOT_LOGGED_IN -> R.string.auth_not_logged_in
                AuthUiState.PENDING -> R.string.auth_pending_approval
                AuthUiState.APPROVED -> R.string.auth_approved
            }
        )
        // On logout the pin field is cleared and the catalogue is hidden and emptied.
        if (!loggedIn) {
            binding.pinInput.setText("")
            setCatalogAccessUi(false)
        }
    }

    /**
     * The next applyAuthUiState call replaces this text.
     */
    fun showAuthStatus(message: String) = runOnUiThread { binding.authStatusText.text = message }

    private fun showUserMenu() {
        val popup = PopupMenu(this, binding.userMenuButton)
        popup.menu.add(Menu.NONE, MENU_MY_DEVICES, 0, R.string.menu_my_devices)
        // The admin entry is added only for admins. The order values 0 to 2 keep My devices first
        // and Log out last.
        if (isAdminUser) popup.menu.add(Menu.NONE, MENU_ADMIN_DEVICES, 1, R.string.menu_admin_devices)
        popup.menu.add(Menu.NONE, MENU_LOGOUT, 2, R.string.menu_logout)
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                MENU_MY_DEVICES -> loadDevices()
                MENU_ADMIN_DEVICES -> loadAdminUsers(::showAdminUsersDialog)
                MENU_LOGOUT -> logout()
            }
            // Every click counts as handled, known id or not.
            true
        }
        popup.show()
    }

    // ---- Catalogue ----

    fun setCatalogAccessUi(enabled: Boolean) = runOnUiThread {
        // Disabling also empties the adapter, so no old catalogue remains after logout or loss of
        // approval.
        binding.appsRecyclerView.show(enabled)
        binding.checkUpdatesButton.show(enabled)
        if (!enabled) {
            appListAdapter.updateItems(emptyList())
            binding.updateStatusText.setText(R.string.update_status_login_required)
        }
    }

    /** Loads the server's catalogue with the device token; the asset catalogue, else the mock one, when that fails. */
    fun refreshCatalog() {
        runOnUiThread { binding.updateStatusText.setText(R.string.update_status_checking) }
        // The repository URL and the token are read on the calling thread, before the work moves
        // to a worker.
        val repository = RemoteAppRepository("${serverUrl()}/api/apps")
        val token = savedToken()
        background {
            val resolver = InstalledAppStatusResolver(this)
            // Any exception while fetching, parsing or resolving switches to the fallback
            // catalogue. The failure message is kept in the status line.
            val (items, status) = try {
                val apps = resolver.resolve(AppCatalogParser.parse(repository.getAppsJson(token)))
                // For example, two items with UPDATE_AVAILABLE give the updates-found text with 2;
                // zero gives the up-to-date text.
                val updates = apps.count { it.status == InstallStatus.UPDATE_AVAILABLE }
                val summary = if (updates > 0) {
                    getString(R.string.update_status_updates_found, updates)
                } else {
                    getString(R.string.update_status_up_to_date)
                }
                apps to "${getString(R.string.update_status_server_ok)} $summary"
            } catch (e: Exception) {
                // The bundled asset catalogue is tried first and the mock catalogue second. Either
                // one is still resolved against the installed apps.
                val fallback = try {
                    AssetAppRepository(this).getApps()
                } catch (_: Exception) {
                    MockAppRepository.getApps()
                }
                resolver.resolve(fallback) to
                    "${getString(R.string.update_status_failed, e.message)} ${getString(R.string.update_status_fallback)}"
            }
            runOnUiThread {
                // Checked when the result arrives. If the device stopped being approved meanwhile,
                // the list is not refilled.
                if (isApprovedDevice) {
                    appListAdapter.updateItems(items)
                    binding.updateStatusText.text = status
                }
            }
        }
    }

    /**
     * Only INSTALLED items open. Every other status starts a direct download.
     */
    override fun onPrimaryAction(item: AppItem) {
        if (item.status == InstallStatus.INSTALLED) openApp(item) else downloadAndInstall(item)
    }

    override fun onSecondaryAction(item: AppItem) {
        // Missing short or full descriptions fall back to the name and description, and a missing
        // installed version shows a placeholder.
        AlertDialog.Builder(this)
            .setTitle(item.name)
            .setMessage(
                getString(
                    R.string.mock_details_message,
                    item.shortDescription ?: item.name,
                    item.packageName,
                    item.versionName,
                    item.installedVersionName ?: getString(R.string.not_available_short),
                    item.fullDescription ?: item.description,
                )
            )
            .setPositiveButton(R.string.action_close, null)
            .show()
    }

    private fun openApp(item: AppItem) {
        // A null launch intent is turned into ActivityNotFoundException, so both cases end in the
        // same toast.
        val intent = packageManager.getLaunchIntentForPackage(item.packageName)
        try {
            startActivity(intent ?: throw ActivityNotFoundException(item.packageName))
        } catch (_: ActivityNotFoundException) {
            toast(getString(R.string.app_open_failed_message, item.name))
        }
    }

    // ---- Download, check and install ----

    private fun mayInstall(item: AppItem): Boolean {
        // Without install permission the settings screen opens and nothing is marked as running.
        if (!apkInstallManager.canInstallPackages()) {
            toast(getString(R.string.enable_unknown_apps_message))
            apkInstallManager.openInstallPermissionSettings()
            return false
        }
        // A second tap while the item is downloading is refused here.
        if (!runningDownloads.add(item.id)) {
            toast(getString(R.string.download_already_running_message, item.name))
            return false
        }
        // On true the id stays in runningDownloads. Each caller must remove it on every path where
        // the download ends.
        toast(getString(R.string.download_started_message, item.name))
        return true
    }

    /** Downloads the APK itself, with ApkDownloadManager's own SHA-256 check. */
    private fun downloadAndInstall(item: AppItem) {
        if (!mayInstall(item)) return
        val token = savedToken()
        background {
            try {
                // Blocks the worker until the file is downloaded and checked.
                val file = apkDownloadManager.downloadDirect(item, token)
                runOnUiThread { onVerified(item, file) }
            } catch (e: Exception) {
                // A checksum mismatch is recognised only by this exact message text with the
                // item's name. Every other exception shows the generic failure.
                val mismatch = e is IOException && e.message == "SHA-256 stemmer ikke for ${item.name}"
                toast(
                    getString(
                        if (mismatch) R.string.install_checksum_mismatch_message else R.string.download_failed_message,
                        item.name
                    )
                )
            } finally {
                // In finally, so the id is freed after success and failure alike.
                runningDownloads.remove(item.id)
            }
        }
    }

    /** Hands the download to the system DownloadManager; its completion broadcast comes to downloadReceiver. */
    private fun startSystemDownload(item: AppItem) {
        if (!mayInstall(item)) return
        try {
            // The item is stored under the id that enqueue returns, and the receiver looks it up
            // there.
            systemDownloads[apkDownloadManager.enqueue(item, savedToken())] = item
        } catch (e: RuntimeException) {
            // Undoes the mark set by mayInstall, so the user can try again.
            runningDownloads.remove(item.id)
            toast(getString(R.string.download_failed_message, item.name))
        }
    }

    /**
     * Called from the receiver, on the main thread.
     */
    private fun onSystemDownloadFinished(downloadId: Long, item: AppItem) {
        // Freed first, so a retry is possible even when the checks below fail.
        runningDownloads.remove(item.id)
        val downloads = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // A null cursor or an empty result gives -1, which counts as a failure.
        val status = downloads.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) else -1
        }
        if (status != DownloadManager.STATUS_SUCCESSFUL) {
            toast(getString(R.string.download_failed_message, item.name))
            return
        }
        toast(getString(R.string.download_completed_message, item.name))
        val file = apkDownloadManager.getDestinationFile(item)
        // Checked in order: missing file, empty file, then the hash. The first problem found is
        // reported.
        val problem = when {
            !file.exists() -> R.string.install_file_missing_message
            file.length() == 0L -> R.string.install_file_empty_message
            else -> try {
                val actual = sha256OfFile(file)
                // Without an expected sha256 the file is accepted. Otherwise the trimmed expected
                // value must match the computed hex, ignoring case, so "AB" and "ab" count as
                // equal.
                if (item.sha256 == null || actual.equals(item.sha256.trim(), ignoreCase = true)) {
                    null
                } else {
                    R.string.install_checksum_mismatch_message
                }
            } catch (_: IOException) {
                R.string.install_file_unreadable_message
            }
        }
        if (problem != null) {
            toast(getString(problem, item.name))
        } else {
            onVerified(item, file)
        }
    }

    /**
     * Reads the file in 8 KB chunks, so the whole APK is never held in memory. Each digest byte is
     * mapped through ByteToHex and the results are joined with no separator.
     */
    fun sha256OfFile(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("", transform = ByteToHex)
    }

    /** A downloaded file is ready on the card until it is installed; the user may install it now or later. */
    private fun onVerified(item: AppItem, file: File) {
        // The "verified" toast shows only when a checksum was actually compared.
        if (item.sha256 != null) toast(getString(R.string.install_verified_message, item.name))
        // Replaces any earlier ready download.
        readyDownload = item to file
        binding.downloadReadyText.text = getString(R.string.install_ready_message, item.name, item.versionName)
        binding.installDownloadedButton.show(true)
        // Choosing Later keeps readyDownload and the install button, so installReadyDownload can
        // install it afterwards.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.install_prompt_title, item.name))
            .setMessage(getString(R.string.install_prompt_message, item.name, item.versionName))
            .setPositiveButton(R.string.action_install_now) { _, _ -> startInstall(item, file) }
            .setNegativeButton(R.string.action_later, null)
            .show()
    }

    private fun startInstall(item: AppItem, file: File) {
        try {
            // A null intent is treated like a missing activity.
            val intent = apkInstallManager.createInstallIntent(file, returnResult = true)
                ?: throw ActivityNotFoundException(file.name)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_INSTALL)
            toast(getString(R.string.install_handoff_message, item.name))
        } catch (_: ActivityNotFoundException) {
            toast(getString(R.string.install_start_failed_message))
        }
    }

    private fun installReadyDownload() {
        // Does nothing when no download is ready.
        val (item, file) = readyDownload ?: return
        // This path gets no result through onActivityResult, so the ready state stays after the
        // hand-off.
        if (apkInstallManager.install(file)) {
            toast(getString(R.string.install_handoff_message, item.name))
        } else {
            toast(getString(R.string.install_start_failed_message))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for REQUEST_INSTALL are handled here.
        if (requestCode != REQUEST_INSTALL) return
        when (resultCode) {
            // Success clears the ready download and refreshes the catalogue when the device is
            // approved, so the installed version shows.
            RESULT_OK -> {
                toast(getString(R.string.install_result_ok_message))
                readyDownload = null
                binding.downloadReadyText.setText(R.string.install_ready_placeholder)
                binding.installDownloadedButton.show(false)
                if (isApprovedDevice) refreshCatalog()
            }
            RESULT_CANCELED -> toast(getString(R.string.install_result_cancelled_message))
            else -> toast(getString(R.string.install_result_unknown_message, resultCode))
        }
    }

    // ---- MyPlay itself ----

    /** Asks the server, without a token, for its version and the newest MyPlay. */
    fun fetchPublicMyPlayVersion() {
        val url = "${serverUrl()}/api/public/version"
        background {
            val (status, body) = request("GET", url, null, withToken = false)
            // Any failure leaves the labels and the update button as they are, with no message.
            if (status !in 200..299) return@background
            val payload = runCatching { JSONObject(body) }.getOrNull() ?: return@background
            val myPlay = runCatching {
                // A missing "apps" array is parsed as "[]", and a parse error gives an empty list.
                // This app's entry is found by its own packageName.
                AppCatalogParser.parse(payload.optJSONArray("apps")?.toString() ?: "[]")
            }.getOrDefault(emptyList()).firstOrNull { it.packageName == packageName }
            runOnUiThread {
                // For example, versionCode 12 on the server against 11 installed sets it; equal
                // codes leave it null and hide the button.
                newerMyPlay = myPlay?.takeIf { it.versionCode > ownVersionCode() }
                // optString gives "" when serverVersion is missing.
                binding.serverVersionText.text = getString(R.string.server_version_label, payload.optString("serverVersion"))
                binding.myPlayVersionText.text = if (myPlay == null) {
                    getString(R.string.myplay_version_label, ownVersionName())
                } else {
                    getString(R.string.myplay_version_summary, ownVersionName(), myPlay.versionName)
                }
                binding.updateMyPlayButton.show(newerMyPlay != null)
            }
        }
    }

    /**
     * A null versionName becomes "".
     */
    private fun ownVersionName(): String = packageManager.getPackageInfo(packageName, 0).versionName ?: ""

    /**
     * Reads the long version code through PackageInfoCompat, so the same call works on every API
     * level.
     */
    private fun ownVersionCode(): Long = PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))

    // ---- Devices ----

    fun deviceStatusOrder(status: String): Int = when (status) {
        "pending" -> 0
        "approved" -> 1
        "deleted" -> 2
        else -> 3
    }

    /**
     * A null array gives an empty list.
     */
    fun parseDevices(devices: JSONArray?): List<DeviceItemUi> {
        val currentId = prefs.getString(KEY_DEVICE_ID, null)
        val items = (0 until (devices?.length() ?: 0)).map { index ->
            val device = devices!!.getJSONObject(index)
            DeviceItemUi(
                id = device.getString("id"),
                name = device.optString("name"),
                status = device.optString("status"),
                lastSeenAt = device.optString("lastSeenAt"),
                deletedAt = device.optString("deletedAt"),
                message = device.optString("message"),
                isCurrent = device.getString("id") == currentId,
            )
        }
        // The inner comparator ranks by deviceStatusOrder: pending 0, approved 1, deleted 2,
        // anything else 3. DeviceItemsByName wraps it.
        return items.sortedWith(DeviceItemsByName(compareBy<DeviceItemUi> { deviceStatusOrder(it.status) }))
    }

    private fun DeviceItemUi.toListItem() =
        DeviceListItem(id, name, status, lastSeenAt, deletedAt, message, isCurrentDevice = isCurrent)

    /** The action a device button sends for this row, or null where it doesn't apply. */
    private fun deviceAction(item: DeviceListItem, button: String): String? = when {
        // The current device never gets an action, so its buttons only show the not-available
        // toast.
        item.isCurrentDevice -> null
        // Approve applies only to pending devices and unapprove only to approved ones.
        button == "approve" -> "approve".takeIf { item.status == "pending" }
        button == "unapprove" -> "unapprove".takeIf { item.status == "approved" }
        // The remove button undeletes a deleted device and removes a pending or approved one.
        item.status == "deleted" -> "undelete"
        item.status == "pending" || item.status == "approved" -> "remove"
        else -> null
    }

    /** Posts a device action or purge and, when the server takes it, runs onDone on the main thread. */
    private fun sendDeviceAction(url: String?, onDone: () -> Unit) {
        // A null URL means no action applies. The user gets a toast and no request is sent.
        if (url == null) {
            toast(getString(R.string.device_action_not_available))
            return
        }
        background {
            // Every action is a POST with the body "{}".
            val (status, _) = request("POST", url, "{}")
            runOnUiThread {
                // onDone runs only on a 2xx, before the toast.
                if (status in 200..299) onDone()
                toast(getString(if (status in 200..299) R.string.device_action_done else R.string.device_action_failed))
            }
        }
    }

    private fun confirmPurge(url: String, onDone: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(R.string.purge_deleted_confirm_title)
            .setMessage(R.string.purge_deleted_confirm_message)
            .setPositiveButton(R.string.action_confirm) { _, _ -> sendDeviceAction(url, onDone) }
            .setNegativeButton(R.string.action_close, null)
            .show()
    }

    private fun loadDevices() {
        val user = savedUser() ?: return
        background {
            val (status, body) = request("GET", "${serverUrl()}/api/$user/devices", null)
            val devices = if (status in 200..299) {
                // A parse error turns into null and the load-failed toast.
                runCatching { parseDevices(JSONObject(body).optJSONArray("devices")) }.getOrNull()
            } else {
                null
            }
            runOnUiThread {
                if (devices == null) toast(getString(R.string.devices_load_failed)) else showDeviceListDialog(user, devices)
            }
        }
    }

    fun showDeviceListDialog(user: String, devices: List<DeviceItemUi>) {
        val items = devices.map { it.toListItem() }
            .sortedWith(DeviceListByName(DeviceListByStatus(DeviceListCurrentFirst(), this)))
            .toMutableList()
        val base = "${serverUrl()}/api/$user/devices"
        // lateinit because the send lambda refers to the adapter before it is built. The lambda
        // only runs on a button click, after the assignment below.
        lateinit var adapter: DeviceListAdapter
        val send = { item: DeviceListItem, button: String ->
            val action = deviceAction(item, button)
            sendDeviceAction(action?.let { "$base/${item.id}/$it" }) { applyMyDeviceActionLocally(adapter, item.id, action!!) }
        }
        adapter = DeviceListAdapter(items, { send(it, "approve") }, { send(it, "unapprove") }, { send(it, "remove") })
        // After a purge the server accepts, the deleted rows are dropped from the adapter without
        // reloading.
        showDevicesDialog(getString(R.string.device_manage_title), R.string.device_action_purge, adapter, adapter::hasDeleted) {
            confirmPurge("$base/purge-deleted") { adapter.purgeDeleted() }
        }
    }

    /** A device list dialog whose purge button shows while the list holds deleted devices. */
    private fun showDevicesDialog(
        title: String,
        purgeLabel: Int,
        adapter: RecyclerView.Adapter<*>,
        hasDeleted: () -> Boolean,
        onPurge: (AlertDialog) -> Unit,
    ) {
        val dialogBinding = DialogDeviceListBinding.inflate(layoutInflater)
        dialogBinding.deviceRecyclerView.layoutManager = LinearLayoutManager(this)
        dialogBinding.deviceRecyclerView.adapter = adapter
        val dialog = AlertDialog.Builder(this)
            .setTitle(title)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.action_close, null)
            .setNeutralButton(purgeLabel, null)
            .show()
        // The neutral button is given its own click listener below, so a tap on it does not close
        // the dialog.
        val purgeButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
        purgeButton.show(hasDeleted())
        // Re-checks hasDeleted when rows change or are removed, so the purge button hides once no
        // deleted device remains. Insertions are not observed.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = purgeButton.show(hasDeleted())

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = purgeButton.show(hasDeleted())
        })
        purgeButton.setOnClickListener { onPurge(dialog) }
    }

    /**
     * Updates the row to match the action the server accepted. Any other action, such as
     * "undelete", uses MyDeviceActionPendingCleared.
     */
    fun applyMyDeviceActionLocally(adapter: DeviceListAdapter, deviceId: String, action: String) {
        adapter.updateItem(
            deviceId,
            when (action) {
                "approve" -> MyDeviceActionApproved
                "unapprove" -> MyDeviceActionPending
                "remove" -> MyDeviceActionDeleted
                else -> MyDeviceActionPendingCleared
            }
        )
    }

    // ---- Admin ----

    private fun loadAdminUsers(onLoaded: (String, List<AdminUserDevicesUi>) -> Unit) {
        // The saved user is passed on to onLoaded as the admin user.
        val adminUser = savedUser() ?: return
        background {
            val (status, body) = request("GET", "${serverUrl()}/api/admin/users", null)
            val groups = if (status in 200..299) runCatching { parseAdminUsers(body) }.getOrNull() else null
            runOnUiThread {
                if (groups == null) toast(getString(R.string.admin_devices_load_failed)) else onLoaded(adminUser, groups)
            }
        }
    }

    /**
     * A missing "users" array throws, and loadAdminUsers turns that into a load failure.
     */
    fun parseAdminUsers(json: String): List<AdminUserDevicesUi> {
        val users = JSONObject(json).getJSONArray("users")
        return (0 until users.length()).map { index ->
            val user = users.getJSONObject(index)
            // Each user's devices go through parseDevices, so the admin's own device is marked
            // current in its group.
            AdminUserDevicesUi(user.getString("user"), parseDevices(user.optJSONArray("devices")))
        }.sortedWith(AdminUsersSortedByUser())
    }

    /**
     * latestSeenAt is the largest lastSeenAt by string comparison. A user with no devices gets "".
     */
    private fun AdminUserDevicesUi.toListItem() = AdminUserListItem(
        user = user,
        deviceCount = devices.size,
        pendingCount = devices.count { it.status == "pending" },
        latestSeenAt = devices.maxOfOrNull { it.lastSeenAt }.orEmpty(),
    )

    fun showAdminUsersDialog(adminUser: String, groups: List<AdminUserDevicesUi>) {
        val dialogBinding = DialogAdminUsersBinding.inflate(layoutInflater)
        val rows = groups.map { it.toListItem() }
            .sortedWith(AdminUsersByUserName(AdminUsersByPendingDesc()))
        dialogBinding.adminUsersRecyclerView.layoutManager = LinearLayoutManager(this)
        // The rows are built from groups, so first() always finds the selected user.
        dialogBinding.adminUsersRecyclerView.adapter = AdminUserListAdapter(rows) { selected ->
            showAdminDevicesDialog(adminUser, groups.first { it.user == selected.user })
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.admin_users_title)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.action_close, null)
            .show()
    }

    fun showAdminDevicesDialog(adminUser: String, group: AdminUserDevicesUi) {
        val items = group.devices.map { it.toListItem() }
            .sortedWith(AdminDevicesByName(AdminDevicesByStatus(AdminDevicesCurrentFirst(), this)))
            .toMutableList()
        // Device actions and purges for this user go under the admin URL.
        val base = "${serverUrl()}/api/admin/users/${group.user}"
        lateinit var adapter: AdminDeviceListAdapter
        val send = { item: DeviceListItem, button: String ->
            val action = deviceAction(item, button)
            sendDeviceAction(action?.let { "$base/devices/${item.id}/$it" }) { applyAdminActionLocally(adapter, item.id, action!!) }
        }
        adapter = AdminDeviceListAdapter(items, { send(it, "approve") }, { send(it, "unapprove") }, { send(it, "remove") })
        val title = getString(R.string.admin_devices_title, group.user)
        // A purge here closes the dialog and loads the users again, instead of changing rows in
        // place.
        showDevicesDialog(title, R.string.device_action_purge_deleted_for_user, adapter, adapter::hasDeleted) { dialog ->
            // After the purge the dialog opens again on fresh data from the server.
            confirmPurge("$base/purge-deleted") {
                dialog.dismiss()
                // AdminUserRefresh receives this Activity and the group's list item and is passed
                // as the onLoaded callback.
                loadAdminUsers(AdminUserRefresh(this, group.toListItem()))
            }
        }
    }

    /**
     * Any other action, such as "undelete", uses AdminActionPendingRetry.
     */
    fun applyAdminActionLocally(adapter: AdminDeviceListAdapter, deviceId: String, action: String) {
        adapter.updateItem(
            deviceId,
            when (action) {
                "approve" -> AdminActionApproved
                "unapprove" -> AdminActionPending
                "remove" -> AdminActionDeleted
                else -> AdminActionPendingRetry
            }
        )
    }

    // ---- Helpers ----

    private fun background(task: () -> Unit) {
        // Every network call runs through here, off the main thread.
        worker.execute { task() }
    }

    /**
     * Posts to the main thread, so worker threads may call it.
     */
    private fun toast(message: String) = runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_LONG).show() }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space in the layout.
     */
    private fun View.show(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val PREFS = "myplay"
        const val KEY_SERVER_URL = "serverUrl"
        /**
         * The user, token and device id keys are the ones logout removes. The server URL and
         * installation id keys are kept.
         */
        private const val KEY_USER = "user"
        private const val KEY_TOKEN = "deviceToken"
        private const val KEY_DEVICE_ID = "deviceId"
        private const val KEY_INSTALLATION_ID = "installationId"
        /**
         * Matched in onActivityResult to pick out installer results.
         */
        private const val REQUEST_INSTALL = 1001
        /**
         * Item ids for the popup in showUserMenu.
         */
        private const val MENU_MY_DEVICES = 1
        private const val MENU_ADMIN_DEVICES = 2
        private const val MENU_LOGOUT = 3
    }
}
