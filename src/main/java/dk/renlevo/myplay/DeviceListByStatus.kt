package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showDeviceListDialog: falls back to the device status order when the previous comparator ties.
class DeviceListByStatus(
    private val previousComparator: Comparator<DeviceListItem>,
    private val activity: MainActivity
) : Comparator<DeviceListItem> {

    override fun compare(a: DeviceListItem, b: DeviceListItem): Int {
        // The status rank is used only when the wrapped comparator returns 0; a smaller
        // deviceStatusOrder value comes first.
        return previousComparator.compare(a, b).takeIf { it != 0 } ?: compareValues(activity.deviceStatusOrder(a.status), activity.deviceStatusOrder(b.status))
    }

}
