package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyMyDeviceActionLocally: marks the device pending and clears its message.
internal object MyDeviceActionPendingCleared : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // Same status as MyDeviceActionPending, but the message is reset to empty.
        return device.copy(status = "pending", message = "")
    }

}
