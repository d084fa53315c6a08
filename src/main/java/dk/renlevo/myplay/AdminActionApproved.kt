package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyAdminActionLocally: marks the device approved and clears its message.
internal object AdminActionApproved : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // Only the status and message change; copy keeps every other field as it was.
        return device.copy(status = "approved", message = "")
    }

}
