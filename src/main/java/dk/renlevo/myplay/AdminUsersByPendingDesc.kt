package dk.renlevo.myplay

import dk.renlevo.myplay.model.AdminUserListItem

// Comparator used by MainActivity.showAdminUsersDialog: users with more pending devices come first.
class AdminUsersByPendingDesc<T> : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val leftPending = (a as AdminUserListItem).pendingCount
                val rightPending = (b as AdminUserListItem).pendingCount
                // The arguments are swapped for descending order, e.g. 3 pending sorts before 1.
                return compareValues(rightPending, leftPending)
    }

}
