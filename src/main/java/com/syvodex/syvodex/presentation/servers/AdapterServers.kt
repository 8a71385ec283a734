/*
 * Binds a list of game servers into RecyclerView rows, each showing a name, an icon and its own
 * loading indicator. Tapping a row sets that item's isLoading flag, rebinds the row so the
 * indicator appears, then passes the position to the listener. The flag is stored on the
 * GamesServer object rather than on the holder, so it survives view recycling.
 */
package com.syvodex.syvodex.presentation.servers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvodex.syvodex.data.remote.dto.response.GamesServer
import com.syvodex.syvodex.databinding.RowServersBinding
import com.syvodex.syvodex.presentation.interfaces.OnItemClickByPosition
import com.syvodex.syvodex.utils.ExtensionMethod.gone
import com.syvodex.syvodex.utils.ExtensionMethod.loadImage
import com.syvodex.syvodex.utils.ExtensionMethod.visible

class AdapterServers(
    val serverList: List<GamesServer>,
    private val listener: OnItemClickByPosition,
) : RecyclerView.Adapter<AdapterServers.ServerViewHolder>() {

    inner class ServerViewHolder(private val binding: RowServersBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(gameServer: GamesServer) {
            // Both branches are needed, because a recycled holder keeps the visibility left by its
            // previous item.
            if (gameServer.isLoading) binding.isLoading.visible() else binding.isLoading.gone()

            binding.serverName.setText(gameServer.displayName)
            binding.gameProfile.loadImage(gameServer.iconPath, binding.progressBar)
            binding.root.setOnClickListener {
                gameServer.isLoading = true
                // The position is read at tap time and not captured in bind, because the holder
                // may since have been rebound to another position.
                notifyItemChanged(absoluteAdapterPosition)
                listener.onItemClick(absoluteAdapterPosition)
            }

        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerViewHolder {
        val binding = RowServersBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ServerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val currentItem = serverList[position]
        holder.bind(currentItem)
    }

    override fun getItemCount(): Int {
        return serverList.size
    }


}
