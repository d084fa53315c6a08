package dk.renlevo.myplay

// Comparator used by MainActivity.parseDevices: falls back to the lowercased device name when the previous comparator ties.
class DeviceItemsByName<T>(
    val getRelaxedComparator: Any?
) : Comparator<Any> {

    override fun compare(a: Any, b: Any): Int {
        val getRelaxedComparator = getRelaxedComparator as Comparator<Any>;
        // The name decides only on ties, case-insensitively, so "TV" and "tv" compare equal.
        return getRelaxedComparator.compare(a,b).takeIf { it != 0 } ?: compareValues((a as MainActivity.DeviceItemUi).name.lowercase(), (b as MainActivity.DeviceItemUi).name.lowercase())
    }

}
