package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyMyDeviceActionLocally: marks the device deleted.
internal object MyDeviceActionDeleted : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(it: DeviceListItem): DeviceListItem {
        // Only the status changes; the message and other fields stay.
        return it.copy(status = "deleted")
    }

}
