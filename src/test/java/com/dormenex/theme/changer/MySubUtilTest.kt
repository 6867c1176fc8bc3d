/*
 * Checks MySubUtil's prices, purchase and cancel paths against the stub billing client, where
 * prices come from fallbacks because the stub holds no offers. Each test calls launch() first, so
 * QiDongActivity sets up MySubUtil's products.
 */
package com.dormenex.theme.changer

import com.android.billingclient.api.BillingClient
import com.dormenex.theme.changer.util.MySubUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class MySubUtilTest : AppTest() {
    @Test
    fun fallbackPricesAndFreePricesWithTheirFloor() {
        launch()
        assertEquals("$129.9", MySubUtil.getProductPrice("sss"))
        assertEquals("$169.9", MySubUtil.getProductPrice("kkk"))
        assertEquals("$0.99", MySubUtil.getFreePrice("sss"))
        assertEquals("$1.20", MySubUtil.getFreePrice("kkk"))
    }

    /**
     * With the store paid, one launcherClient call buys kkk: the purchase is acknowledged, a
     * SUBSCRIBE event is logged, and only kkk counts as subscribed. After
     * terminateBillingConnection, the no-argument check is false.
     */
    @Test
    fun paidPurchaseIsAcknowledgedReportedAndCountsForItsProductOnly() {
        val activity = launch()
        BillingClient.paid = true
        var bought = 0
        MySubUtil.launcherClient(activity, "kkk", { bought++ }, { error("canceled") })
        assertEquals(1, bought)
        assertTrue(BillingClient.purchases.single().isAcknowledged)
        assertTrue(ShadowLog.getLogsForTag("Kochava").any { it.msg.startsWith("SUBSCRIBE") && it.msg.contains("Magic Icon") })
        assertTrue(MySubUtil.hasSubscribed("kkk"))
        assertFalse(MySubUtil.hasSubscribed("sss"))
        var already = false
        MySubUtil.hasSubscribedNew { already = it }
        assertTrue(already)
        MySubUtil.terminateBillingConnection()
        assertFalse(MySubUtil.hasSubscribed())
    }

    /**
     * The unpaid store cancels sss, and an unregistered id also cancels and shows the toast
     * checked below.
     */
    @Test
    fun canceledOrUnknownProductCallsOnCancel() {
        val activity = launch()
        var canceled = 0
        MySubUtil.launcherClient(activity, "sss", { error("bought") }, { canceled++ })
        assertEquals(1, canceled)
        MySubUtil.launcherClient(activity, "none", { error("bought") }, { canceled++ })
        assertEquals(2, canceled)
        assertEquals("Billing service did not connected.", ShadowToast.getTextOfLatestToast())
        assertFalse(MySubUtil.hasSubscribed())
    }
}
