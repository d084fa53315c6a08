/*
 * One user's summary row: device count, pending count, and latest-seen time as text.
 */
package dk.renlevo.myplay.model

data class AdminUserListItem(
    val user: String,
    val deviceCount: Int,
    val pendingCount: Int,
    val latestSeenAt: String,
)
