package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyMyDeviceActionLocally: marks the device pending.
internal object MyDeviceActionPending : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // Keeps the existing message, unlike MyDeviceActionPendingCleared, which empties it.
        return device.copy(status = "pending")
    }

}
