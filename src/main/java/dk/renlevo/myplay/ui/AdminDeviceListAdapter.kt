/*
 * Shows an admin's device list in a RecyclerView and hands approve, unapprove and remove taps back
 * to the caller through three callbacks. The adapter keeps the caller's mutable list as given,
 * without copying it. updateItem, removeItem and purgeDeleted change that list in place and then
 * send the matching notify call, so only the affected rows re-bind. Changes the caller makes to
 * the list directly are not announced to the RecyclerView. Each bind works out the row's text,
 * card background and buttons from the item's status string and its isCurrentDevice flag.
 */
package dk.renlevo.myplay.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

import dk.renlevo.myplay.R
import dk.renlevo.myplay.model.DeviceListItem

class AdminDeviceListAdapter(
    private val items: MutableList<DeviceListItem>,
    private val onApprove: (DeviceListItem) -> Unit,
    private val onUnapprove: (DeviceListItem) -> Unit,
    private val onRemove: (DeviceListItem) -> Unit
) : RecyclerView.Adapter<AdminDeviceListAdapter.AdminDeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminDeviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_device, parent, false)
        return AdminDeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdminDeviceViewHolder, position: Int) {
        holder.bind(items[position], onApprove, onUnapprove, onRemove)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Finds the first row whose id matches, replaces it with what transform returns and re-binds
     * only that row. An unknown id returns without calling transform. With duplicate ids, only the
     * first match changes.
     */
    fun updateItem(itemId: String, transform: (DeviceListItem) -> DeviceListItem) {
        val index = items.indexOfFirst { it.id == itemId }
        if (index == -1) {
            return
        }

        items[index] = transform(items[index])
        notifyItemChanged(index)
    }

    /**
     * Removes only the first row with a matching id and animates its removal. An unknown id leaves
     * the list untouched.
     */
    fun removeItem(itemId: String) {
        val index = items.indexOfFirst { it.id == itemId }
        if (index == -1) {
            return
        }

        items.removeAt(index)
        notifyItemRemoved(index)
    }

    /**
     * Matches the exact, case-sensitive status "deleted", the same string bind and purgeDeleted
     * test.
     */
    fun hasDeleted(): Boolean = items.any { it.status == "deleted" }

    /**
     * Sends one removal per deleted row, using that row's index at that moment. For example, with
     * rows 1 and 3 of four marked deleted, row 3 goes first and then row 1, and both indices are
     * still correct.
     */
    fun purgeDeleted() {
        // Walk backwards so removals don't shift the indices still to be visited
        for (index in items.indices.reversed()) {
            if (items[index].status == "deleted") {
                items.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    class AdminDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The inflated layout's root must be a MaterialCardView, or this cast throws a
         * ClassCastException when the holder is created.
         */
        private val cardView: MaterialCardView = view as MaterialCardView
        private val nameText: TextView = view.findViewById(R.id.adminDeviceNameText)
        private val metaText: TextView = view.findViewById(R.id.adminDeviceMetaText)
        private val approveButton: MaterialButton = view.findViewById(R.id.adminApproveButton)
        private val unapproveButton: MaterialButton = view.findViewById(R.id.adminUnapproveButton)
        private val removeButton: MaterialButton = view.findViewById(R.id.adminRemoveButton)

        fun bind(
            item: DeviceListItem,
            onApprove: (DeviceListItem) -> Unit,
            onUnapprove: (DeviceListItem) -> Unit,
            onRemove: (DeviceListItem) -> Unit
        ) {
            nameText.text = item.name

            // A blank lastSeenAt, whether empty or only whitespace, shows the "never seen" text
            // instead of a timestamp.
            val seenAt = if (item.lastSeenAt.isBlank()) {
                itemView.context.getString(R.string.device_seen_never)
            } else {
                itemView.context.getString(R.string.device_seen_at, item.lastSeenAt)
            }
            val currentSuffix = if (item.isCurrentDevice) {
                " · ${itemView.context.getString(R.string.device_current)}"
            } else {
                ""
            }
            // The deletion date is added only when the status is "deleted" and a deletedAt value
            // is present.
            val deletedSuffix = if (item.status == "deleted" && item.deletedAt.isNotBlank()) {
                " · ${itemView.context.getString(R.string.device_deleted_since, item.deletedAt)}"
            } else {
                ""
            }
            // Parts always appear in this order: status, seen text, deleted suffix, current
            // suffix. For example, "approved" with a blank lastSeenAt on the current device gives
            // "approved · <never> · <current>".
            metaText.text = "${item.status} · $seenAt$deletedSuffix$currentSuffix"

            // Rows flagged isCurrentDevice get no action buttons. Every branch below sets all
            // three visibilities, so a recycled holder never keeps buttons from the row it showed
            // before.
            if (item.isCurrentDevice) {
                cardView.setCardBackgroundColor(Color.parseColor("#E3F2FD"))
                approveButton.visibility = View.GONE
                unapproveButton.visibility = View.GONE
                removeButton.visibility = View.GONE
            } else {
                removeButton.visibility = View.VISIBLE
                // Status strings are matched exactly. Any other value gets the grey card and a
                // disabled remove button.
                when (item.status) {
                    "pending" -> {
                        cardView.setCardBackgroundColor(Color.parseColor("#FFF3E0"))
                        approveButton.visibility = View.VISIBLE
                        unapproveButton.visibility = View.GONE
                        removeButton.text = itemView.context.getString(R.string.device_action_remove)
                        removeButton.isEnabled = true
                    }

                    "approved" -> {
                        cardView.setCardBackgroundColor(Color.parseColor("#E8F5E9"))
                        approveButton.visibility = View.GONE
                        unapproveButton.visibility = View.VISIBLE
                        removeButton.text = itemView.context.getString(R.string.device_action_remove)
                        removeButton.isEnabled = true
                    }

                    "deleted" -> {
                        cardView.setCardBackgroundColor(Color.parseColor("#ECEFF1"))
                        approveButton.visibility = View.GONE
                        unapproveButton.visibility = View.GONE
                        // For deleted rows the button is relabelled as undelete, but it still
                        // calls onRemove, so the callback must check item.status to tell the two
                        // apart.
                        removeButton.text = itemView.context.getString(R.string.device_action_undelete)
                        removeButton.isEnabled = true
                    }

                    else -> {
                        cardView.setCardBackgroundColor(Color.parseColor("#ECEFF1"))
                        approveButton.visibility = View.GONE
                        unapproveButton.visibility = View.GONE
                        removeButton.text = itemView.context.getString(R.string.device_action_remove)
                        removeButton.isEnabled = false
                    }
                }
            }

            // Listeners are set again on every bind and capture this item. A recycled holder
            // therefore reports the row it currently shows, and updateItem's re-bind hands the
            // callbacks the new item.
            approveButton.setOnClickListener { onApprove(item) }
            unapproveButton.setOnClickListener { onUnapprove(item) }
            removeButton.setOnClickListener { onRemove(item) }
        }
    }
}
