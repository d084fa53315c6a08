package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showAdminDevicesDialog: falls back to the device status order when the previous comparator ties.
class AdminDevicesByStatus(
    private val previousComparator: Comparator<DeviceListItem>,
    private val activity: MainActivity
) : Comparator<DeviceListItem> {

    override fun compare(a: DeviceListItem, b: DeviceListItem): Int {
        // The status rank applies only when the wrapped comparator ties; a lower deviceStatusOrder
        // value sorts earlier.
        return previousComparator.compare(a, b).takeIf { it != 0 } ?: compareValues(activity.deviceStatusOrder(a.status), activity.deviceStatusOrder(b.status))
    }

}
