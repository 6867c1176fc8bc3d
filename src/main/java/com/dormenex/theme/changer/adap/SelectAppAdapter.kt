/*
 * Lists apps by icon and name. Tapping one stores it in App.tempSelectApp, returns RESULT_OK and
 * closes the host Activity, so the caller reads the choice from App.tempSelectApp and not from a
 * result intent.
 */
package com.dormenex.theme.changer.adap

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.App
import com.dormenex.theme.changer.R

class SelectAppAdapter(context: Context) : MyAdapter<SelectAppBean, SelectAppAdapter.VH>(context) {
    override fun onBindData(vh: VH, t: SelectAppBean, position: Int) {
        vh.head.setImageDrawable(t.icon)
        vh.name.text = t.name
        vh.itemView.setOnClickListener {
            App.tempSelectApp = t
            (context as Activity).setResult(Activity.RESULT_OK)
            // finish compiles on context because the cast above smart-casts it to Activity.
            context.finish()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_select_app, parent, false)
        )
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head: ImageView = itemView.findViewById(R.id.app_pic)
        val name: TextView = itemView.findViewById(R.id.app_name)
    }
}
