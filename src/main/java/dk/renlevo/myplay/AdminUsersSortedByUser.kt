package dk.renlevo.myplay

// Comparator used by MainActivity.parseAdminUsers: orders user groups by user.
class AdminUsersSortedByUser<T> : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        // Compares user case-sensitively; any other element type throws ClassCastException.
        return compareValues((a as MainActivity.AdminUserDevicesUi).user, (b as MainActivity.AdminUserDevicesUi).user)
    }

}
