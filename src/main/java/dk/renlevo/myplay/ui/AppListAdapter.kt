/*
 * Shows app cards, each with a status chip, a primary button labelled by install status and a
 * details button, and reports taps through AppActionListener. The adapter copies the given list
 * into its own mutable list, so only updateItems changes what is shown. Bind maps InstallStatus to
 * labels through exhaustive when expressions and outlines the card when the app's accent colour
 * parses.
 */
package dk.renlevo.myplay.ui

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dk.renlevo.myplay.R
import dk.renlevo.myplay.databinding.ItemAppBinding
import dk.renlevo.myplay.model.AppItem
import dk.renlevo.myplay.model.InstallStatus

class AppListAdapter(
    items: List<AppItem>,
    private val listener: AppActionListener
) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    /**
     * onPrimaryAction serves the main button. onSecondaryAction serves both the details button and
     * a tap anywhere on the card.
     */
    interface AppActionListener {
        fun onPrimaryAction(item: AppItem)
        fun onSecondaryAction(item: AppItem)
    }

    /**
     * This is a copy, so later changes to the caller's list do not reach the adapter.
     */
    private val items = items.toMutableList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val binding = ItemAppBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AppViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        holder.bind(items[position], listener)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Replaces every row and re-binds them all with notifyDataSetChanged, which gives no per-item
     * animations.
     */
    fun updateItems(newItems: List<AppItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    class AppViewHolder(private val binding: ItemAppBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AppItem, listener: AppActionListener) {
            binding.appNameText.text = item.name
            // shortDescription is used when it is not null. Only null falls back to description,
            // so an empty short text is still shown.
            binding.appDescriptionText.text = item.shortDescription ?: item.description
            binding.appPackageText.text = item.packageName

            // When no installed version is known, a "not available" text fills the slot. For
            // example, versionName "1.2" that is not installed gives a summary with "1.2" and that
            // text.
            val installedLabel = item.installedVersionName
                ?: itemView.context.getString(R.string.not_available_short)
            binding.appVersionText.text = itemView.context.getString(
                R.string.version_summary_label,
                item.versionName,
                installedLabel
            )

            binding.appStatusChip.text = itemView.context.getString(statusTextRes(item.status))
            binding.primaryActionButton.text = itemView.context.getString(primaryActionTextRes(item.status))
            binding.secondaryActionButton.text = itemView.context.getString(R.string.action_details)

            // A valid accent gives a stroke of width 2. Otherwise the width is reset to 0 so a
            // recycled card does not keep the previous app's outline.
            val appAccent = parseColorOrNull(item.accentColor)
            if (appAccent != null) {
                binding.root.setStrokeColor(appAccent)
                binding.root.strokeWidth = 2
            } else {
                binding.root.strokeWidth = 0
            }

            binding.primaryActionButton.setOnClickListener { listener.onPrimaryAction(item) }
            binding.secondaryActionButton.setOnClickListener { listener.onSecondaryAction(item) }
            binding.root.setOnClickListener { listener.onSecondaryAction(item) }
        }

        /**
         * Neither when has an else branch, so adding an InstallStatus value fails to compile until
         * both this mapping and primaryActionTextRes handle it.
         */
        private fun statusTextRes(status: InstallStatus): Int {
            return when (status) {
                InstallStatus.NOT_INSTALLED -> R.string.status_not_installed
                InstallStatus.INSTALLED -> R.string.status_installed
                InstallStatus.UPDATE_AVAILABLE -> R.string.status_update_available
            }
        }

        private fun primaryActionTextRes(status: InstallStatus): Int {
            return when (status) {
                InstallStatus.NOT_INSTALLED -> R.string.action_install
                InstallStatus.INSTALLED -> R.string.action_open
                InstallStatus.UPDATE_AVAILABLE -> R.string.action_update
            }
        }

        /**
         * Null or blank input returns null without parsing. Color.parseColor throws on strings it
         * cannot read, such as "#12", and runCatching turns that into null, so a bad accent just
         * means no outline.
         */
        private fun parseColorOrNull(value: String?): Int? {
            if (value.isNullOrBlank()) {
                return null
            }

            return runCatching { Color.parseColor(value) }.getOrNull()
        }
    }
}
