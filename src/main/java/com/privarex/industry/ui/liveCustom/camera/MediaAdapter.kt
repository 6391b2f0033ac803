/*
 * Shows a list of effect items, taken from either an image list or a video list depending on
 * listMode. Each row hosts a horizontal nested list of that item's materials, built by
 * MaterialAdapter on every bind. A single selected row is tracked by position; only that row is
 * marked selected and shows its add button. Taps are passed to MediaActionListener, and the add
 * button asks it for materials, which are then written into the row's own list. setListMode does
 * not refresh the view, so callers that switch modes must trigger a redraw.
 */
package com.privarex.industry.ui.liveCustom.camera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privarex.industry.R
import com.privarex.industry.business.manager.sdkmanager.bean.MaterialLibraryData
import com.privarex.industry.ui.liveCustom.LiveCustomActivity.EffectItem

class MediaAdapter(
    val context: Context,
    val listener: MediaActionListener
) :
    RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    private val imgArray = ArrayList<EffectItem>()
    private val videoArray = ArrayList<EffectItem>()
    /**
     * Mode 1 selects imgArray and mode 2 selects videoArray; with the default 0, itemCount is 0.
     */
    private var listMode = 0
    /**
     * A value of -1 means no row is selected.
     */
    private var selectPosition = -1

    interface MediaActionListener {
        fun requestMaterials(callback: MaterialsCallback)
        fun onMediaAddClicked()
        fun onMediaSelected(path: String)
        fun onEmptyMediaClicked()

        fun onItemSelected(item: EffectItem)
    }

    interface MaterialsCallback {
        fun onMaterialsLoaded(result: List<MaterialLibraryData>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_live_edit_img_group, parent, false)
        return MediaViewHolder(root)
    }

    fun getListMode(): Int {
        return listMode
    }

    fun setListMode(mode: Int) {
        listMode = mode
    }

    fun removeItem(item: EffectItem) {
        val removed = currentList().indexOf(item)
        // Keeps the selection on the same item, e.g. selected 3 and removed 1 gives selected 2;
        // removing the selected item clears it. The notifications below run while the item is
        // still present, so indexOf still finds it.
        if (removed > -1 && removed < selectPosition) selectPosition-- else if (removed == selectPosition) selectPosition = -1
        notifyItemRemoved(currentList().indexOf(item))
        notifyItemRangeChanged(currentList().indexOf(item), itemCount - 1)
        currentList().remove(item)
    }

    /**
     * Returns the new selected position, or null without changing anything when the item is not in
     * the current list.
     */
    fun selectItem(item: EffectItem): Int? {
        if (currentList().indexOf(item) > -1) selectPosition = currentList().indexOf(item)
        else return null
        notifyDataSetChanged()
        return selectPosition
    }

    fun replaceItems(items: List<EffectItem>) {
        currentList().clear()
        currentList().addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Does not notify, so highlights change only when rows are next bound.
     */
    fun clearSelection() {
        selectPosition = -1
    }

     override fun getItemCount(): Int {
        return currentList().size
    }

     override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = currentList()[holder.adapterPosition]
        // Items without materials are not bound; the row's previous state is cleared.
        val effectMaterials = item.materials ?: run {
            holder.mediaList.adapter = null
            holder.itemView.isSelected = false
            holder.addMedia.visibility = View.GONE
            holder.itemView.setOnClickListener(null)
            holder.addMedia.setOnClickListener(null)
            return
        }
        val adapter = MaterialAdapter(context, effectMaterials, object :
            MaterialAdapter.Listener {
            override fun onAddClicked() {
                // An empty material list routes the add tap to onEmptyMediaClicked, otherwise to
                // onMediaAddClicked.
                if (effectMaterials.size == 0) {
                    listener.onEmptyMediaClicked()
                } else {
                    listener.onMediaAddClicked()
                }
            }

            override fun onItemClicked(adapterPosition: Int) {
                // Ignores positions beyond the list, e.g. a tap arriving after the materials
                // shrank.
                if (effectMaterials.size > adapterPosition) {
                    listener.onMediaSelected(effectMaterials[adapterPosition].path)
                }
            }
        })
        holder.mediaList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        holder.mediaList.adapter = adapter
        // The selected row is highlighted and shows its add button; all other rows hide it.
        holder.itemView.isSelected = selectPosition == holder.adapterPosition
        holder.addMedia.visibility =
            if (selectPosition == holder.adapterPosition) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Records the tapped row, then refreshes everything so the previous row loses its
            // highlight.
            selectPosition = holder.adapterPosition
            listener.onItemSelected(item)
            notifyDataSetChanged()
        }
        holder.addMedia.setOnClickListener {
            listener.requestMaterials(object : MaterialsCallback {
                override fun onMaterialsLoaded(result: List<MaterialLibraryData>) {
                    // effectMaterials is the item's own list, so replacing its contents also
                    // updates the item; the first loaded material is then reported as selected.
                    effectMaterials.clear()
                    effectMaterials.addAll(result)
                    notifyDataSetChanged()
                    if (effectMaterials.isNotEmpty()) listener.onMediaSelected(effectMaterials[0].path)
                }
            })
        }
    }

    /**
     * A listMode of 1 or 2 adds to that list regardless of the adapter's mode; any other value
     * adds to whatever currentList returns.
     */
    fun addItem(listMode: Int = -1, item: EffectItem) {
        if (listMode==1)
        imgArray.add(item)
        else if (listMode==2){
            videoArray.add(item)
        }else{
            currentList().add(item)
        }
        notifyDataSetChanged()
    }


    // Mode 1 shows the image list, mode 2 the video list; any other mode yields a fresh empty list
    private fun currentList(): MutableList<EffectItem> {
        when (listMode) {
            1 -> return imgArray
            2 ->return videoArray
        }
        return mutableListOf()
    }


    class MediaViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, on first access.
         */
        val addMedia: ImageView by lazy { itemView.findViewById<ImageView>(R.id.btnAddImgOrVideo) }
        val mediaList: RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.imgOrVideoList) }
    }

}
