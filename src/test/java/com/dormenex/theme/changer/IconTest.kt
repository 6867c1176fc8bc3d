/*
 * Drives the custom icon flow as a user would: picking an app from the launcher list, picking an
 * icon from tabbed folders, and pinning a named shortcut. Helpers open each picker, wait for the
 * app list to load, tap the first shown row and hand the picker's result back to HomeIconActivity
 * by hand. Every test starts from AppTest's clean install, with two extra launcher apps added
 * here.
 */
package com.dormenex.theme.changer

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.pm.ShortcutManager
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient
import net.lucode.hackware.magicindicator.MagicIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class IconTest : AppTest() {
    /** The phone's part: two other apps that the launcher lists. */
    @Before
    fun installApps() {
        // Each app is registered under the MAIN/LAUNCHER intent, so the shadowed package manager
        // returns it when launcher activities are queried.
        for ((label, name) in listOf("Camera" to "com.example.camera", "Music" to "com.example.music")) {
            val info = ResolveInfo()
            info.activityInfo = ActivityInfo().apply {
                packageName = name
                this.name = "$name.Main"
                nonLocalizedLabel = label
                applicationInfo = ApplicationInfo().apply { packageName = name }
            }
            shadowOf(app.packageManager).addResolveInfoForIntent(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info)
        }
    }

    private fun openAppList(intent: Intent = Intent(app, SelectAppActivity::class.java)): SelectAppActivity {
        val select = open(SelectAppActivity::class.java, intent)
        val loading = select.findViewById<ProgressBar>(R.id.jiazai)
        // Sleeping real time lets work on other threads progress, and idle(16) runs what they
        // posted to the main looper; there is no timeout, so this loops until R.id.jiazai is GONE.
        while (loading.visibility != View.GONE) {
            Thread.sleep(10)
            idle(16)
        }
        idle(100)
        return select
    }

    /**
     * Needs a laid-out holder at every adapter position; a row off screen gives null and the !!
     * throws, so this suits only short lists.
     */
    private fun shown(list: RecyclerView) =
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    /**
     * Robolectric passes no result between separately built activities, so the picker's result
     * code and intent are delivered to home through receiveResult.
     */
    private fun tapFirstAndReturn(home: Activity, select: Activity, list: RecyclerView, request: Intent) {
        shown(list).first().performClick()
        assertTrue(select.isFinishing)
        shadowOf(home).receiveResult(request, shadowOf(select).resultCode, shadowOf(select).resultIntent)
    }

    /** Picks Camera on the left and the first Baby icon on the right, as a user does. */
    private fun pickAppAndIcon(home: HomeIconActivity) {
        home.findViewById<View>(R.id.left).performClick()
        // The captured request must carry code 51 for the app pick and 53 for the icon pick, and
        // its intent opens the picker.
        val appRequest = shadowOf(home).nextStartedActivityForResult
        assertEquals(51, appRequest.requestCode)
        val apps = openAppList(appRequest.intent)
        tapFirstAndReturn(home, apps, apps.findViewById(R.id.recy), appRequest.intent)
        home.findViewById<View>(R.id.right).performClick()
        val iconRequest = shadowOf(home).nextStartedActivityForResult
        assertEquals(53, iconRequest.requestCode)
        val icons = open(SelectIconActivity::class.java, iconRequest.intent)
        idle(100)
        tapFirstAndReturn(home, icons, currentPage(icons), iconRequest.intent)
    }

    private fun currentPage(icons: SelectIconActivity): RecyclerView {
        val pager = icons.findViewById<ViewPager>(R.id.vp)
        // The shown page is the child whose left edge equals the pager's scroll: with 1080 px
        // pages and item 2 current, scrollX is 2160 and the child at left 2160 is picked.
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX } as RecyclerView
    }

    private fun pinned() = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts

    /**
     * Apply checks the name before the app. A shortcut named from the input and aimed at Camera's
     * activity is pinned only after both picks, together with a broadcast whose extra_from is
     * "123".
     */
    @Test
    fun pinsTheNamedIconForThePickedAppAfterAskingForEachPart() {
        ready()
        val home = open(HomeIconActivity::class.java)
        val apply = home.findViewById<View>(R.id.apply)
        apply.performClick()
        assertEquals("Please input icon name", ShadowToast.getTextOfLatestToast())
        home.findViewById<EditText>(R.id.edit_input).setText("My Camera")
        apply.performClick()
        assertEquals("Please select APP", ShadowToast.getTextOfLatestToast())
        pickAppAndIcon(home)
        assertEquals("Camera", App.tempSelectApp!!.name)
        assertTrue(pinned().isEmpty())
        apply.performClick()
        assertEquals("Set Success", ShadowToast.getTextOfLatestToast())
        val shortcut = pinned().single()
        assertEquals("My Camera", shortcut.shortLabel)
        assertEquals("com.example.camera.Main", shortcut.intent!!.component!!.className)
        assertTrue(shadowOf(app).broadcastIntents.any { it.getStringExtra("extra_from") == "123" })
    }

    /**
     * In plan B, apply runs a purchase first: the unpaid stub cancels it and nothing is pinned,
     * then once paid the same tap buys sss and pins.
     */
    @Test
    fun planBBuysTheWeekBeforePinning() {
        ready(planB = true)
        val home = open(HomeIconActivity::class.java)
        home.findViewById<EditText>(R.id.edit_input).setText("Cam")
        pickAppAndIcon(home)
        home.findViewById<View>(R.id.apply).performClick()
        assertTrue(pinned().isEmpty())
        BillingClient.paid = true
        home.findViewById<View>(R.id.apply).performClick()
        assertEquals(listOf("sss"), BillingClient.purchases.single().products)
        assertEquals("Cam", pinned().single().shortLabel)
        assertTrue(ShadowLog.getLogsForTag("Kochava").any { it.msg.contains("设置icon") })
    }

    /**
     * Typing Mus leaves only Music, and a lone space counts as blank and restores the full count.
     */
    @Test
    fun appListFiltersOnTheLabelAndBlankInputRestoresIt() {
        val select = openAppList()
        val list = select.findViewById<RecyclerView>(R.id.recy)
        fun labels() = shown(list).map { it.findViewById<TextView>(R.id.app_name).text.toString() }
        assertTrue(labels().containsAll(listOf("Camera", "Music")))
        val all = labels().size
        val edit = select.findViewById<EditText>(R.id.edit)
        edit.setText("Mus")
        idle(100)
        assertEquals(listOf("Music"), labels())
        edit.setText(" ")
        idle(100)
        assertEquals(all, labels().size)
    }

    /**
     * Tapping the third title and waiting 1000 ms settles the pager on item 2, which turns that
     * title #FFBB86FC while the others stay black.
     */
    @Test
    fun iconTabsShowTheirFolderAndATapReturnsTheIconPath() {
        val icons = open(SelectIconActivity::class.java)
        val navigator = icons.findViewById<MagicIndicator>(R.id.tab).navigator!!
        val titles = (navigator.getChildAt(0) as ViewGroup)
        val names = (0 until titles.childCount).map { (titles.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("Baby", "Basic", "Family", "life", "Yachts"), names)
        titles.getChildAt(2).performClick()
        idle(1000)
        assertEquals(2, icons.findViewById<ViewPager>(R.id.vp).currentItem)
        assertEquals(Color.parseColor("#FFBB86FC"), (titles.getChildAt(2) as TextView).currentTextColor)
        assertEquals(Color.BLACK, (titles.getChildAt(0) as TextView).currentTextColor)
        val page = currentPage(icons)
        assertEquals(2, page.adapter!!.itemCount)
        shown(page).first().performClick()
        assertEquals("icon/Family/family_1.png", shadowOf(icons).resultIntent.getStringExtra("path"))
    }
}
