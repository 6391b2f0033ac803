/*
 * RecyclerView adapter that shows either one music entry's material files or a list of text
 * effects, chosen by listMode. In music mode, musicItems holds a single EffectItem, and each entry
 * of its materials list is one row. In text mode, each EffectItem in textItems is one row, and a
 * highlighted row is tracked through selectedPosition. Callers set listMode, then fill data
 * through addItem or replaceMusicMaterials. Deleting a row asks for confirmation in a dialog
 * first, and only text-row actions are reported to the ItemActionListener.
 */
package com.privarex.industry.ui.liveCustom.camera

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.privarex.industry.R
import com.privarex.industry.business.manager.sdkmanager.bean.MaterialLibraryData
import com.privarex.industry.image.hide
import com.privarex.industry.image.show
import com.privarex.industry.ui.liveCustom.LiveCustomActivity.EffectItem
import com.privarex.industry.util2.DialogUtils
import com.privarex.industry.view.livecustom.UnselectedInterceptEventFrameLayout

class CustomMusOrTxtAdapter(
    private val context: Context,
    private val listener: ItemActionListener,
) :
    RecyclerView.Adapter<CustomMusOrTxtAdapter.ItemViewHolder>() {

    // 选中的位置
    private var selectedPosition = -1

    //  3 对应音乐，4 对应文字素材
    var listMode = -1

    /**
     * addItem with mode 3 clears this list before adding, so it holds at most one item.
     */
    private val musicItems = mutableListOf<EffectItem>()
    private val textItems = mutableListOf<EffectItem>()

    interface ItemActionListener {
        fun onItemRemoved(item: EffectItem)
        fun onItemClick(item: EffectItem)

        fun onEditClick(item: EffectItem)
    }

    /**
     * For modes other than 3 and 4 this returns a new empty list on every call, and the adapter
     * does not keep it.
     */
    private fun activeList(): MutableList<EffectItem> {
        return when (listMode) {
            3 -> musicItems
            4 -> textItems
            else -> mutableListOf()
        }
    }

    /**
     * Each view is looked up on first access and then cached in the holder.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val typeIcon: ImageView by lazy { itemView.findViewById(R.id.ivLiveMediaType) }
        val editButton: ImageView by lazy { itemView.findViewById(R.id.ivLiveMediaEdit) }
        val deleteButton: ImageView by lazy { itemView.findViewById(R.id.ivLiveMediaDel) }
        val contentText: TextView by lazy { itemView.findViewById(R.id.tvLiveMediaContent) }
        val tipText: TextView by lazy { itemView.findViewById(R.id.tvLiveMediaTip) }
    }

    /**
     * Music mode counts the first item's materials, not the EffectItems; for example, one
     * EffectItem with 5 materials gives 5 rows.
     */
    override fun getItemCount(): Int {
        return when (listMode) {
            3 -> if (activeList().size > 0) {
                activeList()[0].materials?.size ?: 0
            } else {
                0
            }

            4 -> activeList().size
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_live_edit_mus_or_txt, parent, false)
        return ItemViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        when (listMode) {
            3 -> {
                // Music rows pass false to setInterceptEnable and are never shown as selected,
                // whereas text rows pass true.
                val frameLayout = holder.itemView as? UnselectedInterceptEventFrameLayout
                frameLayout?.setInterceptEnable(false)
                holder.itemView.isSelected = false
                val music = activeList()[0].materials
                if (music == null || music.isEmpty()) return
                // The row is read at the holder's current adapterPosition rather than the bound
                // position argument.
                val item = music[holder.adapterPosition]
                holder.typeIcon.setImageResource(R.drawable.live_list_type_music)
                holder.editButton.hide()
                // For example, a name of "song" and a suffix of "mp3" show as "song.mp3".
                holder.contentText.text = item.name + "." + item.suffix
                // Duration is treated as seconds; a null duration hides the tip text.
                item.duration?.let {
                    val duration = it.toLong()
                    holder.tipText.text = formatDuration(duration)
                    holder.tipText.show()
                } ?: holder.tipText.hide()
                holder.deleteButton.setOnClickListener {
                    DialogUtils.showDialogWithTitle(
                        context,
                        "",
                        holder.contentText.resources.getString(R.string.remove_live_music_tip),
                        holder.contentText.resources.getString(R.string.common_btn_ok),
                        holder.contentText.resources.getString(R.string.common_btn_cancel),
                        { dialog, which ->
                            music.remove(item)
                            // Music removal changes only the materials list and never calls the
                            // listener.
                            notifyItemRemoved(holder.adapterPosition)
                            notifyItemChanged(holder.adapterPosition, itemCount-1)
                            dialog.dismiss()
                        }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                    )
                }
            }

            //  3 对应音乐，4 对应文字素材
            4 -> {
                val frameLayout = holder.itemView as? UnselectedInterceptEventFrameLayout
                frameLayout?.setInterceptEnable(true)
                // The highlight compares selectedPosition against the holder's current adapter
                // position.
                val isSelected = selectedPosition == holder.adapterPosition
                holder.itemView.isSelected = isSelected
                val txtItem = activeList()[holder.adapterPosition]
                holder.typeIcon.setImageResource(R.drawable.live_list_type_txt)
                holder.editButton.show()
                // A tap records the new index and rebinds every row, so the old highlight clears
                // before the listener hears of the click.
                holder.itemView.setOnClickListener {
                    selectedPosition = holder.adapterPosition
                    notifyDataSetChanged()
                    listener.onItemClick(txtItem)
                }
                holder.editButton.setOnClickListener {
                    listener.onEditClick(txtItem)
                }
                holder.deleteButton.setOnClickListener {
                    DialogUtils.showDialogWithTitle(
                        context,
                        "",
                        holder.contentText.resources.getString(R.string.remove_live_text_tip),
                        holder.contentText.resources.getString(R.string.common_btn_ok),
                        holder.contentText.resources.getString(R.string.common_btn_cancel),
                        { dialog, which ->
                            listener.onItemRemoved(txtItem)
                            // The index is found before removal so the selection can shift; for
                            // example, with row 3 selected, removing row 1 moves it to 2, and
                            // removing row 3 clears it to -1.
                            val removedPosition = textItems.indexOf(txtItem)
                            if (removedPosition >= 0 && selectedPosition == removedPosition) {
                                selectedPosition = -1
                            } else if (removedPosition >= 0 && selectedPosition > removedPosition) {
                                selectedPosition--
                            }
                            textItems.remove(txtItem)
                            notifyItemRemoved(holder.adapterPosition)
                            notifyItemChanged(holder.adapterPosition, itemCount-1)
                            dialog.dismiss()
                        }, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                }
                // A missing effectInfo or subtitle shows an empty label.
                holder.contentText.text = txtItem.effectInfo?.subtitle ?: ""
            }
        }
    }

    /**
     * 添加单个项目到数据集
     */
    fun addItem(mode: Int = -1, data: EffectItem) {
        // Mode 3 replaces the music item and mode 4 appends a text item; other modes fall back to
        // activeList by the current listMode. Every path ends with a full refresh.
        when (mode) {
            // 3 对应音乐，4 对应文字素材
            3 -> {
                musicItems.clear()
                musicItems.add(data)
            }

            4 -> textItems.add(data)
            else -> {
                activeList().add(data)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 更新音乐
     */
    fun replaceMusicMaterials(materialList: List<MaterialLibraryData>) {
        // Does nothing when there is no music item or its materials list is null; otherwise it
        // refills that same list in place, which is the list music rows read from.
        if (musicItems.isNotEmpty()) {
            val music = musicItems[0].materials
            if (music != null) {
                music.clear()
                music.addAll(materialList)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 重置选中状态
     */
    fun clearSelection() {
        // No refresh is triggered, so a shown highlight stays until the next rebind.
        selectedPosition = -1
    }

    /**
     * Returns the single music item, or null when none has been added.
     */
    fun getMusicItem(): EffectItem? {
        return if (musicItems.isNotEmpty()) {
            musicItems[0]
        } else {
            null
        }
    }

    /**
     * 选中指定项
     */
    fun selectItem(data: EffectItem): Int? {
        // Searches the list for the current listMode; on a match it highlights that index, rebinds
        // and returns it, and otherwise returns null without changing the selection.
        return if (activeList().indexOf(data) > -1) {
            selectedPosition = activeList().indexOf(data)
            notifyDataSetChanged()
            selectedPosition
        } else {
            null
        }
    }

    /**
     * 移除文字
     */
    fun removeTextItem(effectData: EffectItem) {
        // Unlike the dialog path, this neither calls the listener nor shifts selectedPosition.
        if (textItems.contains(effectData)) {
            textItems.remove(effectData)
            notifyDataSetChanged()
        }
    }

    /**
     * For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05", while
     * 65 gives "01:05" because the hours part is dropped when it is zero.
     */
    private fun formatDuration(durationInSeconds: Long): String {
        val hours = durationInSeconds / 3600
        val minutes = (durationInSeconds % 3600) / 60
        val seconds = durationInSeconds % 60

        return if (hours > 0) {
            "${formatTwoDigits(hours)}:${formatTwoDigits(minutes)}:${formatTwoDigits(seconds)}"
        } else {
            "${formatTwoDigits(minutes)}:${formatTwoDigits(seconds)}"
        }
    }

    private fun formatTwoDigits(number: Long): String {
        // Pads only values 0 through 9, so 7 becomes "07"; negative values are left without
        // padding.
        return if (number in 0..9) "0$number" else "$number"
    }
}
