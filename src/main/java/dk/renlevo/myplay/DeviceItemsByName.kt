package dk.renlevo.myplay

// Comparator used by MainActivity.parseDevices: falls back to the lowercased device name when the previous comparator ties.
class DeviceItemsByName(
    val previousComparator: Comparator<MainActivity.DeviceItemUi>
) : Comparator<MainActivity.DeviceItemUi> {

    override fun compare(a: MainActivity.DeviceItemUi, b: MainActivity.DeviceItemUi): Int {
        // The name decides only on ties, case-insensitively, so "TV" and "tv" compare equal.
        return previousComparator.compare(a, b).takeIf { it != 0 } ?: compareValues(a.name.lowercase(), b.name.lowercase())
    }

}
