/*
 * Drives the theme grid, the use button and the plan B Tanchuang2 popup, reading the wallpaper
 * through Robolectric's WallpaperManager shadow. tapTheme taps a cell on a fresh
 * HomeChooseActivity and returns the intent it starts, which tests pass to open UseThemeActivity
 * as the grid would.
 */
package com.dormenex.theme.changer

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.dormenex.theme.changer.view.JiazaiView
import com.dormenex.theme.changer.view.Tanchuang2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ThemeTest : AppTest() {
    /** Opens the theme grid and taps the theme at [position], as a user does. */
    private fun tapTheme(position: Int): Intent {
        val home = open(HomeChooseActivity::class.java)
        // The grid needs a layout pass before its holders exist; without it, the lookup gives
        // null.
        idle(100)
        home.findViewById<RecyclerView>(R.id.recy).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return next()!!
    }

    private fun wallpaper() = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)

    @Test
    fun gridOpensTheTappedThemeAndTheIconScreen() {
        ready()
        val intent = tapTheme(1)
        // Cell 1 sends its position and a serialized list of all three themes.
        assertEquals(UseThemeActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getIntExtra("position", 0))
        assertEquals(3, (intent.getSerializableExtra("datas") as List<*>).size)
        val home = open(HomeChooseActivity::class.java)
        assertTrue(popups(home).isEmpty())
        home.findViewById<View>(R.id.v_icon).performClick()
        assertEquals(HomeIconActivity::class.java.name, nextScreen())
    }

    @Test
    fun useSetsTheShownThemesBigImageAsWallpaper() {
        ready()
        val use = open(UseThemeActivity::class.java, tapTheme(1))
        use.findViewById<View>(R.id.use).performClick()
        assertEquals("Set successful", ShadowToast.getTextOfLatestToast())
        // Expects the second entry of the theme/big asset listing, matching position 1, compared
        // by width and corner pixel.
        val big = BitmapFactory.decodeStream(app.assets.open("theme/big/" + app.assets.list("theme/big")!![1]))
        assertEquals(big.width, wallpaper()!!.width)
        assertEquals(big.getPixel(0, 0), wallpaper()!!.getPixel(0, 0))
    }

    /**
     * The user-count text changes within six seconds. Each of three close taps keeps the popup and
     * lays a JiazaiView over it for 7000 ms, and only the fourth tap closes it.
     */
    @Test
    fun planBPopupTicksAndClosesOnlyAfterThreeLoadings() {
        ready(planB = true)
        val home = open(HomeChooseActivity::class.java)
        val popup = popups(home).single() as Tanchuang2
        val users = popup.findViewById<TextView>(R.id.suiji)
        val before = users.text.toString()
        assertEquals(home.getString(R.string.tanchuang_miaoshu_huanhang, "$0.99", "$129.9", "week"),
            popup.findViewById<TextView>(R.id.miaoshu).text.toString())
        idle(6000)
        assertNotEquals(before, users.text.toString())
        val close = popup.findViewById<View>(R.id.guanbi)
        assertEquals(View.VISIBLE, close.visibility)
        repeat(3) {
            close.performClick()
            assertTrue(popup.isShow)
            assertTrue(popups(home).last() is JiazaiView)
            idle(7000)
        }
        close.performClick()
        assertTrue(popups(home).isEmpty())
    }

    @Test
    fun planBUseNeedsTheWeekSubscriptionBoughtFromThePopup() {
        ready(planB = true)
        val use = open(UseThemeActivity::class.java, tapTheme(0))
        use.findViewById<View>(R.id.use).performClick()
        // Unsubscribed plan B use sets no wallpaper and raises the popup; buying sss from it
        // closes the popup.
        assertNull(wallpaper())
        val popup = popups(use).single() as Tanchuang2
        BillingClient.paid = true
        popup.findViewById<View>(R.id.dingyue).performClick()
        assertEquals(listOf("sss"), BillingClient.purchases.single().products)
        assertTrue(popups(use).isEmpty())
        use.findViewById<View>(R.id.use).performClick()
        assertEquals("Set successful", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun subscribedUserSeesThePopupOnceOnALaterLaunch() {
        // The purchase from ready(subscribed = true) stays through the second launch, since only
        // @Before clears purchases. After that launch, the popup appears on the first theme screen
        // but not the next.
        ready(subscribed = true)
        assertTrue(popups(open(UseThemeActivity::class.java, tapTheme(0))).isEmpty())
        launch()
        idle(3100)
        val intent = tapTheme(0)
        assertTrue(popups(open(UseThemeActivity::class.java, intent)).single() is Tanchuang2)
        assertTrue(popups(open(UseThemeActivity::class.java, intent)).isEmpty())
    }
}
