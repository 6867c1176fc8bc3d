package com.dormenex.theme.changer

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.blankj.utilcode.util.SPUtils
import com.dormenex.theme.changer.util.MySubUtil
import com.kochava.tracker.Tracker
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The phone's part, for the start and the tests: its media player knows the app's media, and frames pass only as time passes. */
fun hostTheApp(app: Application) {
    for (raw in listOf(R.raw.shouye_shipin, R.raw.magicicon)) {
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/$raw"),
            ShadowMediaPlayer.MediaInfo(1000, 0)
        )
    }
    ShadowChoreographer.setPaused(true)
}

/** The host's part for the tests: a fresh install launched from the launcher. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: App get() = RuntimeEnvironment.getApplication() as App

    /** A new install: nothing bought, nothing saved, on the phone that hostTheApp sets up. */
    @Before
    fun install() {
        BillingClient.paid = false
        BillingClient.purchases.clear()
        SPUtils.getInstance().clear()
        App.hasLogin = false
        App.tempSelectApp = null
        hostTheApp(app)
    }

    /** Launches QiDongActivity in a new process, for an organic (plan A) or attributed (plan B) install. */
    fun launch(planB: Boolean = false, subscribed: Boolean = false): QiDongActivity {
        if (subscribed) BillingClient.purchases.add(Purchase(listOf("kkk"), "held"))
        Tracker.getInstance().attributed = planB
        MySubUtil.isBillingConnected = false
        return Robolectric.buildActivity(QiDongActivity::class.java).setup().get()
    }

    /** Launches and waits out the start, so the attribution is in and the start screen is left. */
    fun ready(planB: Boolean = false, subscribed: Boolean = false) {
        launch(planB, subscribed)
        idle(3100)
        shadowOf(app).clearNextStartedActivities()
    }

    /** Lets time pass a frame at a time, as the paused Choreographer draws only when time passes. */
    fun idle(millis: Long) {
        for (step in 0 until millis step 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(16, millis - step)))
        }
    }

    fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun next(): Intent? = shadowOf(app).nextStartedActivity

    fun nextScreen(): String? = next()?.component?.className

    fun startedScreens() = generateSequence { next() }.map { it.component?.className }.toList()

    /** The popups that lie over an activity's content. */
    fun popups(activity: Activity): List<View> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (1 until content.childCount).map { content.getChildAt(it) }
    }
}
