/*
 * Exercises MainActivity in both plans: its texts and links, the pulse animation's lifetime, the
 * subscribe and close buttons, the wait while attribution is pending, and the login dialog.
 * Purchases succeed only after a test sets BillingClient.paid.
 */
package com.dormenex.theme.changer

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.blankj.utilcode.util.SPUtils
import com.dormenex.theme.changer.view.DashView
import com.dormenex.theme.changer.view.HaveAccountDialog
import com.lxj.xpopup.impl.LoadingPopupView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class PaywallTest : AppTest() {
    /**
     * Plan A shows the fallback prices $129.9 and $0.99. The t3 text holds one clickable span,
     * whose view intent carries cancelsubsawf, and back press is swallowed, so the paywall stays.
     */
    @Test
    fun planAShowsWeeklyOfferOpensLinksAndSwallowsBack() {
        ready()
        val main = open(MainActivity::class.java)
        assertTrue(main.findViewById<TextView>(R.id.miaoshu).text.contains("payment of $129.9"))
        assertTrue(main.findViewById<TextView>(R.id.t2).text.contains("then $0.99/3 days"))
        main.findViewById<View>(R.id.und).performClick()
        assertEquals("support.google.com", next()!!.data!!.host)
        val t3 = main.findViewById<TextView>(R.id.t3)
        (t3.text as Spanned).getSpans(0, t3.text.length, ClickableSpan::class.java).single().onClick(t3)
        val unsubscribe = next()!!
        assertEquals(Intent.ACTION_VIEW, unsubscribe.action)
        assertTrue(unsubscribe.dataString!!.contains("cancelsubsawf"))
        main.onBackPressed()
        assertFalse(main.isFinishing)
    }

    @Test
    fun pulseStopsWhenThePaywallCloses() {
        ready()
        // Built through the controller rather than open(), so the test can destroy it and see the
        // DashView animator stop.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle(100)
        // Walks the view tree depth first, keeping each DashView; single() then requires exactly
        // one.
        fun dashes(v: View): List<DashView> =
            if (v is ViewGroup) (0 until v.childCount).flatMap { dashes(v.getChildAt(it)) } else listOfNotNull(v as? DashView)
        val pulse = dashes(main.get().window.decorView).single().animator!!
        assertTrue(pulse.isRunning)
        main.destroy()
        assertFalse(pulse.isRunning)
    }

    /**
     * In plan B, t2 is absent. Subscribe opens TanChuang1 and finishes the paywall, while close
     * with a paid store buys sss, opens HomeChooseActivity and logs the price.
     */
    @Test
    fun planBSubscribesFromBothButtons() {
        ready(planB = true)
        val main = open(MainActivity::class.java)
        assertEquals(main.getString(R.string.shouye_miaoshu_huanhang, "$0.99", "$129.9", "week"),
            main.findViewById<TextView>(R.id.miaoshu).text.toString())
        assertNull(main.findViewById(R.id.t2))
        main.findViewById<View>(R.id.dingyue).performClick()
        assertEquals(TanChuang1::class.java.name, nextScreen())
        assertTrue(main.isFinishing)

        val again = open(MainActivity::class.java)
        BillingClient.paid = true
        again.findViewById<View>(R.id.guanbi).performClick()
        assertEquals(HomeChooseActivity::class.java.name, nextScreen())
        assertEquals(listOf("sss"), BillingClient.purchases.single().products)
        assertTrue(ShadowLog.getLogsForTag("Kochava").any { it.msg.contains("首页") && it.msg.contains("129.9") })
    }

    @Test
    fun closeWhileAttributionIsPendingShowsLoadingThenReplaysTheTap() {
        // launch() without the 3100 ms wait leaves attribution pending, so close shows a
        // LoadingPopupView and starts nothing. After the wait, the held tap runs, TanChuang1
        // starts and the popup is gone.
        launch()
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.guanbi).performClick()
        assertTrue((popups(main).single() as LoadingPopupView).isShow)
        assertNull(next())
        idle(3100)
        assertTrue(startedScreens().contains(TanChuang1::class.java.name))
        assertTrue(popups(main).isEmpty())
    }

    /**
     * Whitespace counts as an empty username, and a password that differs only in case is rejected
     * without saving. The matching pair stores has_login, sets App.hasLogin, opens
     * HomeChooseActivity and dismisses the dialog.
     */
    @Test
    fun loginRejectsBlankAndWrongInputAndSavesTheWrittenPair() {
        ready()
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.account).performClick()
        val dialog = popups(main).single() as HaveAccountDialog
        val username = dialog.findViewById<EditText>(R.id.username)
        val password = dialog.findViewById<EditText>(R.id.password)
        val confirm = dialog.findViewById<View>(R.id.confirm)
        username.setText("  ")
        confirm.performClick()
        assertEquals("Please input username", ShadowToast.getTextOfLatestToast())
        username.setText("YOUR_USERNAME")
        confirm.performClick()
        assertEquals("Please input password", ShadowToast.getTextOfLatestToast())
        password.setText("your_password")
        confirm.performClick()
        assertEquals("username or password wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(SPUtils.getInstance().getBoolean("has_login"))
        password.setText("YOUR_PASSWORD")
        confirm.performClick()
        assertTrue(SPUtils.getInstance().getBoolean("has_login"))
        assertTrue(App.hasLogin)
        assertEquals(HomeChooseActivity::class.java.name, nextScreen())
        assertFalse(dialog.isShow)
    }
}
