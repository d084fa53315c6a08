package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Comparator used by MainActivity.showDeviceListDialog: falls back to the lowercased device name when the previous comparator ties.
class DeviceListByName<T>(
    private val getRelaxedComparator: Any?
) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val getRelaxedComparator = getRelaxedComparator as Comparator<Any>
        // This is the last tie-break, on the lowercased name; names differing only in case still
        // compare as 0.
        return getRelaxedComparator.compare(a, b).takeIf { it != 0 } ?: compareValues((a as DeviceListItem).name.lowercase(), (b as DeviceListItem).name.lowercase())
    }

}
