/*
 * Shows a grid of images from asset paths. Tapping one sends its path back in the "path" extra
 * with RESULT_OK and finishes the host Activity.
 */
package com.dormenex.theme.changer.adap

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.R

class SelectIconAdapter(context: Context) : MyAdapter<String, SelectIconAdapter.VH>(context) {
    override fun onBindData(vh: VH, t: String, position: Int) {
        // Decodes the asset again on every bind, on the calling thread, and use closes the stream
        // afterwards.
        val bitmap = context.assets.open(t).use { BitmapFactory.decodeStream(it) }
        vh.icon.setImageBitmap(bitmap)
        vh.itemView.setOnClickListener {
            (context as Activity).setResult(Activity.RESULT_OK, Intent().putExtra("path", t))
            context.finish()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_grid_icon, parent, false)
        )
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
    }
}
