/*
 * Shows icon categories as swipeable pages under a tab strip. Five fixed tab names are each
 * paired, by position, with one inflated page view. The pager adapter fills a page's RecyclerView
 * with asset paths from the tab's icon folder each time the page is instantiated. The
 * MagicIndicator navigator draws the titles and a line indicator and is bound to the ViewPager so
 * that swipes and taps stay in step.
 */
package com.dormenex.theme.changer

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dormenex.theme.changer.adap.SelectIconAdapter
import java.io.IOException
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class SelectIconActivity : BaseActivity() {

    private val mTabTl: MagicIndicator by lazy {
        findViewById(R.id.tab)
    }

    internal val mContentVp: ViewPager by lazy {
        findViewById(R.id.vp)
    }

    /**
     * Both the pager adapter and the navigator adapter take their page count from this list, so it
     * must be filled before either adapter is attached.
     */
    internal val tabIndicators: MutableList<String> by lazy {
        mutableListOf()
    }

    private val tabViews: MutableList<View> by lazy {
        mutableListOf()
    }

    private val contentAdapter: ContentPagerAdapter by lazy {
        ContentPagerAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lazy view properties look up their views on first access and keep the result, so
        // they must not be read before this layout is set.
        setContentView(R.layout.activity_select_icon)
        tabIndicators.add("Baby")
        tabIndicators.add("Basic")
        tabIndicators.add("Family")
        tabIndicators.add("life")
        tabIndicators.add("Yachts")
        // One page view per tab, in the same order, because the pager adapter indexes tabViews
        // and tabIndicators by the same position.
        tabIndicators.forEach {
            tabViews.add(initTabView())
        }
        // Attached only after tabViews is filled, because instantiateItem indexes tabViews by each
        // position up to tabIndicators.size.
        mContentVp.adapter = contentAdapter
        initTab()
    }

    inner class ContentPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return tabIndicators.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            (tabViews[position]).apply {
                // Runs on every instantiation, so a page that was detached and re-added gets a new
                // SelectIconAdapter and a fresh asset listing.
                initTabViewContainer(this, tabIndicators[position])
                container.addView(this)
            }
            // The page view itself is the key object, which isViewFromObject matches by equality.
            return tabViews[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabIndicators[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The view is only detached here and stays in tabViews, so the same instance is
            // added back on the next instantiateItem.
            container.removeView(tabViews[position])
        }
    }

    private fun initTabView(): View {
        return View.inflate(this, R.layout.fragment_select_icon, null)
    }

    private fun initTabViewContainer(view: View, tag: String) {

        val recy = view.findViewById<RecyclerView>(R.id.recy)

        val selectIconAdapter = SelectIconAdapter(this)

        recy.adapter = selectIconAdapter

        var list = mutableListOf<String>()

        // Collect asset paths of all icons in the "icon/<tag>" folder
        try {
            // A null listing skips the loop and leaves the list empty, and the adapter is then
            // given no icons; for tag "Baby" and an asset "a.png" the stored path is
            // "icon/Baby/a.png".
            assets.list("icon/${tag}")?.apply {
                for (i in indices) {
                    list.add("icon/$tag/${this[i]}")
                }
            }
        } catch (e: IOException) {
            // On failure the paths collected so far are still passed to the adapter.
            e.printStackTrace()
        }

        selectIconAdapter.setData(list)
    }


    private fun initTab() {
        mTabTl.apply {
            val commonNavigator = CommonNavigator(this@SelectIconActivity)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ColorTransitionPagerTitleView(context).apply {
                        normalColor = Color.BLACK
                        selectedColor = Color.parseColor("#FFBB86FC")
                        text = tabIndicators[index]
                        setOnClickListener {
                            // Tapping a title moves the pager, and the resulting page change
                            // reaches the indicator through the binding made below.
                            mContentVp.currentItem = index
                        }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    }
                }

                override fun getCount(): Int {
                    return tabIndicators.size
                }
            }
            // Adjust mode spreads the titles across the full indicator width instead of letting
            // them scroll.
            commonNavigator.isAdjustMode = true
            this.navigator = commonNavigator
            // Binding forwards the pager's scroll and selection callbacks to this indicator, so it
            // must follow setting the navigator.
            ViewPagerHelper.bind(this, mContentVp)
        }
    }
}
