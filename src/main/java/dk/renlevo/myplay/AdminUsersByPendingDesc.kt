package dk.renlevo.myplay

import dk.renlevo.myplay.model.AdminUserListItem

// Comparator used by MainActivity.showAdminUsersDialog: users with more pending devices come first.
class AdminUsersByPendingDesc : Comparator<AdminUserListItem> {

    override fun compare(a: AdminUserListItem, b: AdminUserListItem): Int {
        // The arguments are swapped for descending order, e.g. 3 pending sorts before 1.
        return compareValues(b.pendingCount, a.pendingCount)
    }

}
