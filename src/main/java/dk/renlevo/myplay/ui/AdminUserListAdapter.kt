/*
 * Lists users for an admin, one row per AdminUserListItem, and passes the tapped item to onClick.
 * The adapter has no methods of its own to change its rows.
 */
package dk.renlevo.myplay.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.renlevo.myplay.R
import dk.renlevo.myplay.model.AdminUserListItem

class AdminUserListAdapter(
    private val items: List<AdminUserListItem>,
    private val onClick: (AdminUserListItem) -> Unit
) : RecyclerView.Adapter<AdminUserListAdapter.AdminUserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdminUserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_admin_user, parent, false)
        return AdminUserViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdminUserViewHolder, position: Int) {
        holder.bind(items[position], onClick)
    }

    override fun getItemCount(): Int = items.size

    class AdminUserViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameText: TextView = view.findViewById(R.id.adminUserNameText)
        private val metaText: TextView = view.findViewById(R.id.adminUserMetaText)

        fun bind(item: AdminUserListItem, onClick: (AdminUserListItem) -> Unit) {
            nameText.text = item.user
            // A blank latestSeenAt shows the "never seen" text, the same rule the device list
            // uses.
            val seen = if (item.latestSeenAt.isBlank()) {
                itemView.context.getString(R.string.device_seen_never)
            } else {
                itemView.context.getString(R.string.device_seen_at, item.latestSeenAt)
            }
            // admin_user_meta receives three format arguments in this order: device count, pending
            // count, then the seen text. The string resource's placeholders must follow that
            // order.
            metaText.text = itemView.context.getString(
                R.string.admin_user_meta,
                item.deviceCount,
                item.pendingCount,
                seen
            )
            // The whole row is clickable. The listener is replaced on each bind, so a recycled row
            // reports its current item.
            itemView.setOnClickListener { onClick(item) }
        }
    }
}
