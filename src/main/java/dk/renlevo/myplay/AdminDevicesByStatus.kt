package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showAdminDevicesDialog: falls back to the device status order when the previous comparator ties.
class AdminDevicesByStatus<T>(
    private val getRelaxedComparator: Any?,
    private val activity: MainActivity
) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val getRelaxedComparator = getRelaxedComparator as Comparator<Any>;
        // The status rank applies only when the wrapped comparator ties; a lower deviceStatusOrder
        // value sorts earlier.
        return getRelaxedComparator.compare(a,b).takeIf { it != 0 } ?: compareValues(activity.deviceStatusOrder((a as DeviceListItem).status), activity.deviceStatusOrder((b as DeviceListItem).status))
    }

}
