package dk.renlevo.myplay

import dk.renlevo.myplay.model.AdminUserListItem

// Comparator used by MainActivity.showAdminUsersDialog: falls back to the lowercased user when the previous comparator ties.
class AdminUsersByUserName(
    val previousComparator: Comparator<AdminUserListItem>
) : Comparator<AdminUserListItem> {

    override fun compare(a: AdminUserListItem, b: AdminUserListItem): Int {
        // Lowercased user names order only items the wrapped comparator ties, so "Admin" and
        // "admin" compare equal.
        return previousComparator.compare(a, b).takeIf { it != 0 } ?: compareValues(a.user.lowercase(), b.user.lowercase())
    }

}
