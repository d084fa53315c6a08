package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showDeviceListDialog: puts the current device first.
class DeviceListCurrentFirst : Comparator<DeviceListItem> {

    override fun compare(a: DeviceListItem, b: DeviceListItem): Int {
        // b is compared with a, so current devices (true) sort before the others.
        return compareValues(b.isCurrentDevice, a.isCurrentDevice)
    }

}
