/*
 * Binds a fixed list of SettingDto rows into a RecyclerView. onCreateViewHolder inflates one
 * RowSettingBinding per holder, and onBindViewHolder fills it from the item at that position. A
 * tap hands the row's position to the OnItemClickByPosition listener, which maps it back to a
 * setting by its order in items.
 */
package com.syvodex.syvodex.presentation.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvodex.syvodex.databinding.RowSettingBinding
import com.syvodex.syvodex.domain.model.SettingDto
import com.syvodex.syvodex.presentation.interfaces.OnItemClickByPosition
import com.syvodex.syvodex.utils.ExtensionMethod.setTextColorRes

class SettingAdapter(
    private val items: List<SettingDto>,
    private val listener: OnItemClickByPosition,
) : RecyclerView.Adapter<SettingAdapter.SettingViewHolder>() {

    inner class SettingViewHolder(private val binding: RowSettingBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: SettingDto) {
            binding.icon.setImageResource(item.icon)
            binding.title.text = item.title
            binding.title.setTextColorRes(item.titleColor)
            // The position is read when the tap happens, not captured at bind time, so a recycled
            // holder reports the row it shows now. It is NO_POSITION (-1) if the holder has left
            // the adapter.
            binding.root.setOnClickListener { listener.onItemClick(absoluteAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder =
        SettingViewHolder(RowSettingBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size
}
