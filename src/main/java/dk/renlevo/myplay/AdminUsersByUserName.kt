package dk.renlevo.myplay

import dk.renlevo.myplay.model.AdminUserListItem

// Comparator used by MainActivity.showAdminUsersDialog: falls back to the lowercased user when the previous comparator ties.
class AdminUsersByUserName<T>(
    val getRelaxedComparator: Any?
) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val getRelaxedComparator = getRelaxedComparator as Comparator<Any>;
        // Lowercased user names order only items the wrapped comparator ties, so "Admin" and
        // "admin" compare equal.
        return getRelaxedComparator.compare(a, b).takeIf { it != 0 } ?: compareValues((a as AdminUserListItem).user.lowercase(), (b as AdminUserListItem).user.lowercase())
    }

}
