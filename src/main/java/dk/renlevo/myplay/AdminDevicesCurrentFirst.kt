package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showAdminDevicesDialog: puts the current device first.
class AdminDevicesCurrentFirst : Comparator<DeviceListItem> {

    override fun compare(a: DeviceListItem, b: DeviceListItem): Int {
        // The arguments are swapped so true sorts before false, putting the current device first.
        return compareValues(b.isCurrentDevice, a.isCurrentDevice)
    }

}
