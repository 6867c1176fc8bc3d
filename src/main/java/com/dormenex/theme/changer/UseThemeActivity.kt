/*
 * Shows a swipeable full-size preview of each theme passed in the launch intent and sets the
 * previewed one as the system wallpaper. start packs the theme list and the first page index into
 * the intent, and the lazy fields read them back once onCreate runs. initPager builds one view per
 * theme before it attaches ThemePageAdapter, which decodes the "big" asset for a page each time
 * that page is instantiated. The use button either applies the wallpaper at once or shows a
 * Tanchuang2 popup, depending on App.hasLogin, App.ma and MySubUtil.hasSubscribed.
 */
package com.dormenex.theme.changer

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dormenex.theme.changer.adap.ThemeBean
import com.dormenex.theme.changer.util.MySubUtil
import com.dormenex.theme.changer.view.Tanchuang2
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.XPopup

class UseThemeActivity : BaseActivity() {
    companion object {
        /**
         * The list travels as a Serializable extra under "datas", and position is the page the
         * pager opens on.
         */
        fun start(context: Context, themes: ArrayList<ThemeBean>, position: Int) {
            context.startActivity(
                Intent(context, UseThemeActivity::class.java).putExtra("datas", themes)
                    .putExtra("position", position)
            )
        }
    }

    private val tabViews by lazy { mutableListOf<View>() }
    /**
     * Needs the "datas" extra: if it is missing, the cast throws on first access, which happens in
     * initPager.
     */
    private val themes by lazy { intent.getSerializableExtra("datas") as ArrayList<ThemeBean> }
    /**
     * Opens on the first theme when no "position" extra was given.
     */
    private val position by lazy { intent.getIntExtra("position", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_use_theme)
        // A missing "launch_times" counts as 1, so the popup check below is skipped until a value
        // above 1 has been stored.
        val launchTimes = SPUtils.getInstance().getInt("launch_times", 1)
        // is_show defaults to true and is set to false after the first visit that passes this
        // check, so the popup appears on that visit only.
        if (MySubUtil.hasSubscribed() && launchTimes > 1) {
            if (SPUtils.getInstance().getBoolean("is_show", true)) {
                XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .enableDrag(false)
                    .asCustom(Tanchuang2(this, true))
                    .show()
            }
            SPUtils.getInstance().put("is_show", false)
        }
        findViewById<View>(R.id.use).setOnClickListener {
            // The wallpaper is set without checks when App.hasLogin is true or App.ma is false;
            // otherwise a subscription is required, and without one the popup is shown instead.
            if (App.hasLogin || !App.ma) setWall()
            else {
                if (MySubUtil.hasSubscribed()) {
                    setWall()
                } else
                    XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .enableDrag(false)
                        .asCustom(Tanchuang2(this, true))
                        .show()
            }
        }
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        initPager()
    }

    private fun initPager() {
        // One view per theme keeps tabViews and themes the same size, so a page index is valid
        // for both.
        for (t in themes) {
            tabViews.add(initTabView())
        }
        findViewById<ViewPager>(R.id.viewpager).apply {
            adapter = ThemePageAdapter()
            setCurrentItem(position, false)
        }
    }

    @SuppressLint("InflateParams")
    private fun initTabView(): View {
        return View.inflate(this@UseThemeActivity, R.layout.fragment_theme_preview, null)
    }

    @SuppressLint("InflateParams")
    private fun initTabViewContainer(view: View, path: String) {
        // Maps the thumbnail path to its full image, e.g. "themes/small/a.jpg" becomes
        // "themes/big/a.jpg"; replace changes every "small" in the path, and use closes the asset
        // stream after decoding.
        view.findViewById<ImageView>(R.id.preview)
            .setImageBitmap(
                assets.open(path.replace("small", "big")).use { BitmapFactory.decodeStream(it) }
            )
    }

    private fun setWall() {
        // The four-argument WallpaperManager.setStream with a flag only exists from API 24 (N), so
        // older devices just get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The big image of the theme that the pager shows.
            val page = findViewById<ViewPager>(R.id.viewpager).currentItem
            useSystemWallPaper(themes[page].path.replace("small", "big"))
        } else {
            Toast.makeText(this, "not support", Toast.LENGTH_SHORT)
                .show()
        }
    }

    private fun useSystemWallPaper(path: String) {
        try {
            val ip = assets.open(path)
            val wallpaperManager = WallpaperManager.getInstance(this)
            // A null crop hint uses the whole image, true allows backup, and FLAG_SYSTEM sets the
            // home screen wallpaper but not the lock screen one.
            ip.use { wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM) }
            Toast.makeText(this@UseThemeActivity, "Set successful", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            Toast.makeText(this@UseThemeActivity, "Set Failed", Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }

    inner class ThemePageAdapter : PagerAdapter() {
        override fun getPageTitle(position: Int): CharSequence? {
            return ""
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // instantiateItem returns the page view itself as the key, so a plain equality check
            // matches a view to its page.
            return view == `object`
        }

        override fun getCount(): Int {
            // Equals themes.size, because initPager adds one view per theme.
            return tabViews.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view stays in tabViews for reuse, and instantiateItem decodes its bitmap
            // again.
            container.removeView(tabViews[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = tabViews[position]
            initTabViewContainer(view, themes[position].path)
            container.addView(view)
            // The same view object is the key that isViewFromObject compares against.
            return tabViews[position]
        }

    }
}
