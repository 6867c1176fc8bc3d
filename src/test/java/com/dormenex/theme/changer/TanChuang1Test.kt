/*
 * Checks TanChuang1 in both plans. In plan B, subscribe and close stay locked until storage
 * permission is granted and fl_shang is tapped; in plan A, close shows at once.
 */
package com.dormenex.theme.changer

import android.Manifest
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TanChuang1Test : AppTest() {
    @Test
    fun storagePermissionUnlocksSubscribeAndCloseThenFailedPurchaseOpensThemes() {
        ready(planB = true)
        val offer = open(TanChuang1::class.java)
        val subscribe = offer.findViewById<View>(R.id.fl_xia)
        val close = offer.findViewById<View>(R.id.guanbi)
        assertFalse(subscribe.isEnabled)
        assertEquals(View.INVISIBLE, close.visibility)
        // After 1000 ms, the strip has items and has scrolled sideways without any touch.
        idle(1000)
        val strip = offer.findViewById<RecyclerView>(R.id.tanchuang_rv_1)
        assertTrue(strip.childCount > 0)
        assertTrue(strip.computeHorizontalScrollOffset() > 0)

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        offer.findViewById<View>(R.id.fl_shang).performClick()
        assertTrue(subscribe.isEnabled)
        assertEquals(View.VISIBLE, close.visibility)
        assertEquals(View.VISIBLE, offer.findViewById<View>(R.id.rfl_xia).visibility)
        // The store is unpaid, so the purchase cancels, and the test expects that cancel to open
        // HomeChooseActivity and finish the offer.
        subscribe.performClick()
        assertEquals(HomeChooseActivity::class.java.name, nextScreen())
        assertTrue(offer.isFinishing)
    }

    @Test
    fun planAShowsCloseAtOnceAndItOpensThemes() {
        ready()
        val offer = open(TanChuang1::class.java)
        val close = offer.findViewById<View>(R.id.guanbi)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertEquals(HomeChooseActivity::class.java.name, nextScreen())
    }
}
