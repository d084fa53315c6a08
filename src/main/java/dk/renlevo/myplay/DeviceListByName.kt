package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showDeviceListDialog: falls back to the lowercased device name when the previous comparator ties.
class DeviceListByName(
    private val previousComparator: Comparator<DeviceListItem>
) : Comparator<DeviceListItem> {

    override fun compare(a: DeviceListItem, b: DeviceListItem): Int {
        // This is the last tie-break, on the lowercased name; names differing only in case still
        // compare as 0.
        return previousComparator.compare(a, b).takeIf { it != 0 } ?: compareValues(a.name.lowercase(), b.name.lowercase())
    }

}
