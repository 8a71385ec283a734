/*
 * Lists a fixed set of games in a RecyclerView, one row each with name and icon. A tapped row is
 * reported only by its position, leaving the listener to find the game, for instance in the public
 * gameList.
 */
package com.syvodex.syvodex.presentation.games

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syvodex.syvodex.data.remote.dto.response.Game
import com.syvodex.syvodex.databinding.RowGamesBinding
import com.syvodex.syvodex.presentation.interfaces.OnItemClickByPosition
import com.syvodex.syvodex.utils.ExtensionMethod.loadImage

class GamesAdapter(
    private val listener: OnItemClickByPosition,
    val gameList: List<Game>,
) : RecyclerView.Adapter<GamesAdapter.GameViewHolder>() {

    inner class GameViewHolder(private val binding: RowGamesBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(game: Game) {
            binding.gameName.text = game.displayName
            binding.gameProfile.loadImage(game.iconPath, binding.progressBar)
            // The position is read when the tap happens, not at bind time, so it stays right after
            // rows move; it is RecyclerView.NO_POSITION (-1) if the row has left the adapter.
            binding.root.setOnClickListener { listener.onItemClick(absoluteAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder =
        GameViewHolder(RowGamesBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) = holder.bind(gameList[position])

    override fun getItemCount(): Int = gameList.size
}
