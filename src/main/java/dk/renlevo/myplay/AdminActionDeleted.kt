package dk.renlevo.myplay

import dk.renlevo.myplay.model.DeviceListItem

// Local device update used by MainActivity.applyAdminActionLocally: marks the device deleted.
internal object AdminActionDeleted : ((DeviceListItem) -> DeviceListItem) {

    override fun invoke(device: DeviceListItem): DeviceListItem {
        // The message is kept, unlike the approved and pending updates.
        return device.copy(status = "deleted")
    }

}
