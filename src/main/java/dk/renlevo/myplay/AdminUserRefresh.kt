package dk.renlevo.myplay

import dk.renlevo.myplay.model.AdminUserListItem

// Callback used by MainActivity.showAdminUsersDialog: reopens the devices dialog for the selected user with fresh data.
internal class AdminUserRefresh(
    val activity: MainActivity,
    val selected: AdminUserListItem
) : ((String, List<MainActivity.AdminUserDevicesUi>) -> Unit) {

    override fun invoke(freshAdminUser: String, freshGroups: List<MainActivity.AdminUserDevicesUi>) {
        // Matching on user is exact; if the selected user is gone from the fresh groups, nothing
        // reopens.
        val group = freshGroups.firstOrNull { it.user == selected.user } ?: return
        activity.showAdminDevicesDialog(freshAdminUser, group)
    }

}
