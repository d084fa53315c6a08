package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyAdminActionLocally: marks the device pending and clears its message.
internal object AdminActionPending : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // Any earlier message is emptied along with the change to pending.
        return device.copy(status = "pending", message = "")
    }

}
