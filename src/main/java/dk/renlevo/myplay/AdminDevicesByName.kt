package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showAdminDevicesDialog: falls back to the lowercased device name when the previous comparator ties.
class AdminDevicesByName(
    val previousComparator: Comparator<DeviceListItem>
) : Comparator<DeviceListItem> {

    override fun compare(a: DeviceListItem, b: DeviceListItem): Int {
        // Lowercased names break ties left by the wrapped comparator, so "Tablet" and "tablet"
        // still compare equal.
        return previousComparator.compare(a, b).takeIf { it != 0 } ?: compareValues(a.name.lowercase(), b.name.lowercase())
    }

}
