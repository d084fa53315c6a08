package dk.renlevo.myplay

// Comparator used by MainActivity.parseAdminUsers: orders user groups by user.
class AdminUsersSortedByUser : Comparator<MainActivity.AdminUserDevicesUi> {

    override fun compare(a: MainActivity.AdminUserDevicesUi, b: MainActivity.AdminUserDevicesUi): Int {
        // Compares user case-sensitively.
        return compareValues(a.user, b.user)
    }

}
