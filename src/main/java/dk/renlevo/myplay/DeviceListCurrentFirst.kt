package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showDeviceListDialog: puts the current device first.
class DeviceListCurrentFirst<T> : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        // b is compared with a, so current devices (true) sort before the others.
        return compareValues((b as DeviceListItem).isCurrentDevice, (a as DeviceListItem).isCurrentDevice)
    }

}
