/*
 * Serves an effectively endless list that cycles through the first four drawable IDs in data, each
 * shown in an item_tanchuang1_shang row.
 */
package com.dormenex.theme.changer.adap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.R

class GundongAdapter(val data: MutableList<Int>) :
    RecyclerView.Adapter<GundongAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflateView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_tanchuang1_shang, parent, false)
        return ViewHolder(inflateView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Wraps the position onto four images, e.g. position 9 shows data[1]; data needs at least
        // four entries, and any beyond the fourth are never shown.
        val imageRes = data[position % 4]
        holder.ivImg.setImageResource(imageRes)
    }

    /**
     * A count of Int.MAX_VALUE means scrolling practically never reaches the end.
     */
    override fun getItemCount() = Integer.MAX_VALUE

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivImg by lazy { view.findViewById<ImageView>(R.id.iv_banner) }
    }
}
