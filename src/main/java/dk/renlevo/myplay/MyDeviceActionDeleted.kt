package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyMyDeviceActionLocally: marks the device deleted.
internal object MyDeviceActionDeleted : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // Only the status changes; the message and other fields stay.
        return device.copy(status = "deleted")
    }

}
