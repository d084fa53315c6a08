/*
 * Shows a list of devices as cards, with per-status colours and action buttons, inside a
 * RecyclerView. The adapter edits the list it was given in place, so the caller's list sees the
 * same changes. Button taps only call the three callbacks given at construction and never change
 * the list themselves. The caller applies a status change through updateItem, which redraws that
 * one row, and later drops rows marked "deleted" with purgeDeleted, checking hasDeleted first if
 * it wants.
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

/**
 * The list is kept by reference, so any change made to it outside this adapter also needs a
 * matching notify call.
 */
class DeviceListAdapter(
    private val items: MutableList<DeviceListItem>,
    private val onApprove: (DeviceListItem) -> Unit,
    private val onUnapprove: (DeviceListItem) -> Unit,
    private val onRemove: (DeviceListItem) -> Unit,
) : RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_device, parent, false)
        return DeviceViewHolder(view)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        // Callbacks are handed over on every bind because holders are recycled between rows.
        holder.bind(items[position], onApprove, onUnapprove, onRemove)
    }

    override fun getItemCount(): Int = items.size

    /**
     * An unknown id is ignored. If it matches, only the first match is replaced and redrawn; for
     * ids [a, b, c] and "b", index 1 is transformed and notifyItemChanged(1) fires.
     */
    fun updateItem(itemId: String, transform: (DeviceListItem) -> DeviceListItem) {
        val index = items.indexOfFirst { it.id == itemId }
        if (index == -1) return
        items[index] = transform(items[index])
        notifyItemChanged(index)
    }

    fun purgeDeleted() {
        // Walk backwards so removals don't shift the indices still to be checked
        var i = items.size - 1
        // For statuses [deleted, pending, deleted], index 2 is removed first, then index 0, and
        // each notify uses an index that is still valid at that moment.
        while (i >= 0) {
            if (items[i].status == "deleted") {
                items.removeAt(i)
                notifyItemRemoved(i)
            }
            i--
        }
    }

    /**
     * Lets the caller skip purgeDeleted when there is nothing to remove.
     */
    fun hasDeleted(): Boolean = items.any { it.status == "deleted" }

    class DeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The root of item_device must be a MaterialCardView, or this cast throws when the holder
         * is created.
         */
        private val cardView: MaterialCardView = view as MaterialCardView
        private val nameText: TextView = view.findViewById(R.id.deviceNameText)
        private val metaText: TextView = view.findViewById(R.id.deviceMetaText)
        private val approveButton: MaterialButton = view.findViewById(R.id.approveButton)
        private val unapproveButton: MaterialButton = view.findViewById(R.id.unapproveButton)
        private val removeButton: MaterialButton = view.findViewById(R.id.removeButton)

        fun bind(
            item: DeviceListItem,
            onApprove: (DeviceListItem) -> Unit,
            onUnapprove: (DeviceListItem) -> Unit,
            onRemove: (DeviceListItem) -> Unit,
        ) {
            nameText.text = item.name
            // An empty or whitespace-only lastSeenAt counts as never seen.
            val seen = if (item.lastSeenAt.isBlank()) itemView.context.getString(R.string.device_seen_never)
            else itemView.context.getString(R.string.device_seen_at, item.lastSeenAt)
            val self = if (item.isCurrentDevice) " · ${itemView.context.getString(R.string.device_current)}" else ""
            // For example, "approved · <seen text>", plus " · <current label>" for this device.
            metaText.text = "${item.status} · $seen$self"

            // The current device gets no actions at all.
            if (item.isCurrentDevice) {
                cardView.setCardBackgroundColor(Color.parseColor("#E3F2FD"))
                approveButton.visibility = View.GONE
                unapproveButton.visibility = View.GONE
                removeButton.visibility = View.GONE
            } else {
                removeButton.visibility = View.VISIBLE
                // Each branch sets colour, visibility, text and enabled state, because a recycled
                // holder would otherwise keep the previous row's state.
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
                        // For deleted rows the same button reads as undelete but still calls
                        // onRemove, so that callback has to check the status.
                        removeButton.text = itemView.context.getString(R.string.device_action_undelete)
                        removeButton.isEnabled = true
                    }
                    else -> {
                        // A status not handled here shows the remove button but disables it.
                        cardView.setCardBackgroundColor(Color.parseColor("#ECEFF1"))
                        approveButton.visibility = View.GONE
                        unapproveButton.visibility = View.GONE
                        removeButton.text = itemView.context.getString(R.string.device_action_remove)
                        removeButton.isEnabled = false
                    }
                }
            }

            // Each listener holds the item from this bind, and it is refreshed when updateItem
            // triggers a rebind.
            approveButton.setOnClickListener { onApprove(item) }
            unapproveButton.setOnClickListener { onUnapprove(item) }
            removeButton.setOnClickListener { onRemove(item) }
        }
    }
}
