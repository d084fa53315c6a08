package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyAdminActionLocally: marks the device pending and clears its message.
internal object AdminActionPendingRetry : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // Gives the same result as AdminActionPending: status becomes pending and the message is
        // emptied.
        return device.copy(status = "pending", message = "")
    }

}
