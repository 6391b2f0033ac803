/*
 * Feeds a RecyclerView with one cell per material, then one trailing add cell. Every row uses the
 * same layout: binding shows either the material image or the add view and hides the other. Taps
 * go to the Listener, either as an add request or with the tapped position in the materials list.
 */
package com.privarex.industry.ui.liveCustom.camera

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privarex.industry.R
import com.privarex.industry.business.manager.sdkmanager.bean.MaterialLibraryData

/**
 * The materials of one image or video effect, followed by an add cell.
 */
class MaterialAdapter(
    private val context: Context,
    private val materials: List<MaterialLibraryData>,
    private val listener: Listener
) : RecyclerView.Adapter<MaterialAdapter.MaterialViewHolder>() {

    /**
     * Callbacks for the two kinds of cell. A tap on the add cell and a tap on a material never
     * both fire for one row.
     */
    interface Listener {
        fun onAddClicked()
        /**
         * The position equals the index in materials, because the add cell is always after the
         * last material.
         */
        fun onItemClicked(adapterPosition: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialViewHolder {
        val root = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_live_edit_material, parent, false)
        return MaterialViewHolder(root)
    }

    override fun getItemCount(): Int {
        // The extra row is the add cell. With 3 materials there are 4 rows: positions 0 to 2 are
        // materials and position 3 is the add cell. An empty list still shows the add cell alone.
        return materials.size + 1
    }

    override fun onBindViewHolder(holder: MaterialViewHolder, position: Int) {
        // Both visibilities are set on each bind because holders are reused, and a recycled
        // material cell could become the add cell.
        if (position == materials.size) {
            holder.material.visibility = View.GONE
            holder.add.visibility = View.VISIBLE
            holder.itemView.setOnClickListener { listener.onAddClicked() }
        } else {
            holder.add.visibility = View.GONE
            holder.material.visibility = View.VISIBLE
            Glide.with(context).load(materials[position].path).into(holder.material)
            // The position is read from the holder at tap time, not captured at bind time, so it
            // follows later moves; RecyclerView gives -1 if the holder has been removed.
            holder.itemView.setOnClickListener { listener.onItemClicked(holder.adapterPosition) }
        }
    }

    class MaterialViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val material: ImageView = itemView.findViewById(R.id.ivLiveMaterial)
        val add: View = itemView.findViewById(R.id.tvLiveMaterialAdd)
    }
}
