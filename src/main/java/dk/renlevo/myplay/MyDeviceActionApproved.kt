package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyMyDeviceActionLocally: marks the device approved.
internal object MyDeviceActionApproved : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // The message is left as is; only the status changes.
        return device.copy(status = "approved")
    }

}
