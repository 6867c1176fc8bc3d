/*
 * Checks the launch screen: product setup, launch counting and the three-second wait, plus how a
 * saved login and attribution change the next screen.
 */
package com.dormenex.theme.changer

import com.blankj.utilcode.util.SPUtils
import com.dormenex.theme.changer.util.MySubUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun launchRegistersProductsCountsAndOpensPaywallAfterThreeSeconds() {
        launch()
        assertEquals(listOf("kkk", "sss"), MySubUtil.productDetailList.map { it.productId })
        assertEquals(1, SPUtils.getInstance().getInt("launch_times"))
        idle(2900)
        assertNull(next())
        idle(200)
        assertEquals(MainActivity::class.java.name, nextScreen())
        assertEquals(1, App.magic.value)
    }

    @Test
    fun savedLoginOpensThemesAndAttributedInstallPicksPlanB() {
        SPUtils.getInstance().put("has_login", true)
        // install() cleared the preferences and App.hasLogin, so onCreate runs again to read the
        // saved login.
        app.onCreate()
        launch(planB = true)
        idle(3100)
        assertEquals(HomeChooseActivity::class.java.name, nextScreen())
        assertEquals(true, App.ma)
    }
}
