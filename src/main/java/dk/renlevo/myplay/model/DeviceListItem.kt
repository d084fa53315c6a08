/*
 * Immutable row for one device, where deletedAt and message default to empty strings.
 */
package dk.renlevo.myplay.model

data class DeviceListItem(
    val id: String,
    val name: String,
    val status: String,
    val lastSeenAt: String,
    val deletedAt: String = "",
    val message: String = "",
    val isCurrentDevice: Boolean,
)
