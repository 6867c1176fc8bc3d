/*
 * Base adapter that keeps its rows in its own ArrayList, while subclasses supply
 * onCreateViewHolder and onBindData for one row.
 */
package com.dormenex.theme.changer.adap

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class MyAdapter<T, VH : RecyclerView.ViewHolder>(val context: Context) :
    RecyclerView.Adapter<VH>() {
    protected val mData by lazy { arrayListOf<T>() }
    /**
     * Copies the given elements over the old contents and redraws every row, so later edits to the
     * caller's list do not show.
     */
    fun setData(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    abstract fun onBindData(vh: VH, t: T, position: Int)
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        onBindData(holder, mData[position], position)
    }

}
