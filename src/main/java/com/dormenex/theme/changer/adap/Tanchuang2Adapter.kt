/*
 * Supplies a practically unlimited number of identical item_tanchuang2 rows, and binding does
 * nothing, so every row shows the layout as inflated.
 */
package com.dormenex.theme.changer.adap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.R

class Tanchuang2Adapter : RecyclerView.Adapter<Tanchuang2Adapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return  ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tanchuang2, parent, false))

    }

    override fun getItemCount() = Integer.MAX_VALUE

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
