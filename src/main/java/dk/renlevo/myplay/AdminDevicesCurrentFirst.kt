package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showAdminDevicesDialog: puts the current device first.
class AdminDevicesCurrentFirst<T> : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        // The arguments are swapped so true sorts before false, putting the current device first.
        return compareValues((b as DeviceListItem).isCurrentDevice, (a as DeviceListItem).isCurrentDevice)
    }

}
