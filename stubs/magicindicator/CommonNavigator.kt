// Small replacement for MagicIndicator's CommonNavigator
// (net.lucode.hackware.magicindicator.buildins.commonnavigator): a row of the adapter's titles
// with its indicator under the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CommonNavigator(context: Context) : FrameLayout(context) {
    var adapter: CommonNavigatorAdapter? = null

    /** Titles share the width instead of taking their own. */
    var isAdjustMode = false

    private val titles = LinearLayout(context)

    private var indicator: IPagerIndicator? = null

    private var selected = 0

    internal fun build() {
        removeAllViews()
        titles.removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getCount()) {
            // Titles in this stub sit in a plain LinearLayout that never scrolls, unlike
            // MagicIndicator, which puts them in a HorizontalScrollView outside adjust mode.
            val params = if (isAdjustMode) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            titles.addView(adapter.getTitleView(context, i) as View, params)
        }
        addView(titles, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator = adapter.getIndicator(context)
        (indicator as? View)?.let { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }
        onPageSelected(selected)
    }

    fun onPageSelected(position: Int) {
        selected = position
        val count = titles.childCount
        for (i in 0 until count) {
            val title = titles.getChildAt(i) as IPagerTitleView
            if (i == position) title.onSelected(i, count) else title.onDeselected(i, count)
        }
        titles.getChildAt(position)?.let { indicator?.onPageSelected(it) }
    }
}
