package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showAdminDevicesDialog: falls back to the lowercased device name when the previous comparator ties.
class AdminDevicesByName<T>(
    val getRelaxedComparator: Any?
) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val getRelaxedComparator = getRelaxedComparator as Comparator<Any>;
        // Lowercased names break ties left by the wrapped comparator, so "Tablet" and "tablet"
        // still compare equal.
        return getRelaxedComparator.compare(a,b).takeIf { it != 0 } ?: compareValues((a as DeviceListItem).name.lowercase(), (b as DeviceListItem).name.lowercase())
    }

}
