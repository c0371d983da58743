/*
 * Feeds a grid of sticker thumbnails. Each cell loads its StickerItem's image with Glide and
 * reports a tap to the listener, which is VideoEditActivity's sticker-pick callback. A null list
 * is treated as empty.
 */
package com.talvotro.videolib.videoeditor.ui.sticker

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.talvotro.welove.R
import com.talvotro.welove.videoediter.ui.videoediter.VideoEditActivity
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerView.StickerData as StickerItem

class StickerAdapter(stickers: MutableList<StickerItem>?) : RecyclerView.Adapter<StickerAdapter.ViewHolder>() {
    private var stickers: MutableList<StickerItem>? = stickers

    /**
     * StickerListFragment assigns this right after construction; every tap is forwarded to it.
     */
    var listener: VideoEditActivity.OnStickerSelectedListener? = null

    init {
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun getItemId(position: Int): Long {
        // Uses the position as the id, so ids follow the list order rather than the sticker
        // itself.
        return position.toLong()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        stickers?.let {
            val sticker = it[position]
            // The click handler is replaced on every bind, so a recycled cell always reports the
            // sticker now at its position.
            holder.itemView.findViewById<ImageView>(R.id.iv_sticker)!!.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    listener!!.onStickerSelected(sticker)
                }

            })
            Glide.with(holder.itemView.context).load(sticker.content).fitCenter().into(holder.itemView.findViewById<ImageView>(R.id.iv_sticker)!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(View.inflate(parent.context, R.layout.item_sticker_list, null))
    }

    override fun getItemCount(): Int {
        var size = 0
        stickers?.let {
            size = it.size
        }
        return size
    }

          class ViewHolder(view: View): RecyclerView.ViewHolder(view)
}
