/*
 * Shows one page of stickers in a four-column grid. newInstance stores the list in the arguments
 * under "sticker_list". onCreateView sets up the grid layout, then reads the list back and wraps
 * it in a StickerAdapter that carries this fragment's listener. The listener is copied into the
 * adapter only when the view is created, so it has to be set before onCreateView runs.
 */
package com.talvotro.videolib.videoeditor.ui.sticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvotro.welove.R
import com.talvotro.welove.videoediter.ui.videoediter.VideoEditActivity
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerView.StickerData as StickerItem
import java.io.Serializable

class StickerListFragment : Fragment() {
    private var stickers: List<StickerItem>? = null

    var listener: VideoEditActivity.OnStickerSelectedListener? = null

    companion object {

        /**
         * Keeping the list in the arguments lets the fragment get it back after the system
         * recreates it.
         */
        fun newInstance(stickerList: List<StickerItem>): StickerListFragment {
            val fragment = StickerListFragment()
            val arguments = Bundle()
            arguments.putSerializable("sticker_list", stickerList as Serializable?)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = View.inflate(container!!.context, R.layout.fragment_sticker_list, null)
        setupRecyclerView(view)
        loadStickers(view, arguments)
        return view
    }

    private fun loadStickers(view: View, bundle: Bundle?) {
        bundle?.let {
            // Reads the same key that newInstance wrote.
            stickers = it.getSerializable("sticker_list") as List<StickerItem>
            val adapter = StickerAdapter(stickers as MutableList<StickerItem>?)
            adapter.listener = listener
            view.findViewById<RecyclerView>(R.id.rv_sticker_list).adapter = adapter
        }
    }

    private fun setupRecyclerView(view: View) {
        // 4 is the column count; for example, ten stickers fill two full rows and leave two on a
        // third.
        val gridLayoutManager = GridLayoutManager(context, 4)
        view.findViewById<RecyclerView>(R.id.rv_sticker_list)!!.layoutManager = gridLayoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
