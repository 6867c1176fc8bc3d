/*
 * Binds a list of ThemeBean items to image tiles in a RecyclerView: each row inflates
 * item_home_theme, shows a bitmap decoded from the app's assets, and a tap opens UseThemeActivity
 * with the adapter's whole list and that row's position.
 */
package com.dormenex.theme.changer.adap

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.dormenex.theme.changer.R
import com.dormenex.theme.changer.UseThemeActivity

class ThemeSmallAdapter(context: Context) : MyAdapter<ThemeBean, ThemeSmallAdapter.VH>(context) {


    override fun onBindData(vh: VH, t: ThemeBean, position: Int) {
        // Decodes on the main thread at every bind; use closes the asset stream even if decoding
        // throws.
        val bitmap = context.assets.open(t.path).use { BitmapFactory.decodeStream(it) }
        vh.pic.setImageBitmap(bitmap)
        vh.itemView.setOnClickListener {
            UseThemeActivity.start(context, mData, position)
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val pic: ImageView = view.findViewById(R.id.pic)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_home_theme, parent, false)

        return VH(view)
    }

}
