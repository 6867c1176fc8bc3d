/*
 * Shows a two-step paywall screen with two auto-scrolling image strips and a looping sound. The
 * first button asks for storage permission. Only after permission is granted does the second
 * button become active and start the subscription flow. Price text comes from MySubUtil for the
 * "sss" product. Scrolling and sound start in onResume and stop in onPause, and the player is
 * released in onDestroy. The close icon and the purchase callbacks both open HomeChooseActivity
 * and finish this screen.
 */
package com.dormenex.theme.changer

import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.adap.GundongAdapter
import com.dormenex.theme.changer.util.MySubUtil
import com.dormenex.theme.changer.util.TrackUtil
import com.dormenex.theme.changer.view.GunDongLayout
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SpanUtils

class TanChuang1 : BaseActivity() {

    /**
     * Lazy lookups resolve on first access, so they only find views after setContentView has run;
     * addData is therefore called at the end of onCreate.
     */
    private val rvScroller1 by lazy {
        findViewById<RecyclerView>(R.id.tanchuang_rv_1)
    }
    private val rvScroller2 by lazy {
        findViewById<RecyclerView>(R.id.tanchuang_rv_2)
    }
    /**
     * Both strips use the same adapter and layout setup, but only the second sets reverseLayout,
     * so the two rows move in opposite directions.
     */
    private fun addData() {

        rvScroller1.adapter = GundongAdapter(
            mutableListOf(
                R.mipmap.gundong_1,
                R.mipmap.gundong_2,
                R.mipmap.gundong_3,
                R.mipmap.gundong_4,
            )
        )
        rvScroller1.layoutManager = GunDongLayout(this).apply {
            reverseLayout = false
            orientation = RecyclerView.HORIZONTAL
        }

        rvScroller2.adapter = GundongAdapter(
            mutableListOf(
                R.mipmap.gundong_5,
                R.mipmap.gundong_6,
                R.mipmap.gundong_7,
                R.mipmap.gundong_8
            )
        )
        rvScroller2.layoutManager = GunDongLayout(this).apply {
            reverseLayout = true
            orientation = RecyclerView.HORIZONTAL
        }
    }

    /**
     * The player is created on first use, which happens when onCreate attaches the completion
     * listener, so it already exists by the time onResume, onPause and onDestroy use it.
     */
    private val player by lazy {
        MediaPlayer.create(this, R.raw.magicicon)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tanchuang1)

        // Loop the background sound
        player.setOnCompletionListener {
            player.start()
        }

        // Swallow clicks on these areas
        findViewById<View>(R.id.v_1).setOnClickListener { }
        findViewById<View>(R.id.v_2).setOnClickListener { }
        findViewById<ImageView>(R.id.guanbi).setOnClickListener {
            startActivity(Intent(this, HomeChooseActivity::class.java))
            finish()
        }

        val fl_shang = findViewById<View>(R.id.fl_shang)
        val fl_xia = findViewById<View>(R.id.fl_xia)

        val rfl_shang = findViewById<View>(R.id.rfl_shang)
        val rfl_xia = findViewById<View>(R.id.rfl_xia)

        // The second step starts disabled, so the purchase cannot begin until the permission
        // callback below enables it.
        fl_xia.isEnabled = false
        // When App.ma is false the close icon shows at once; otherwise it appears only after
        // permission is granted.
        if(!App.ma){
            findViewById<ImageView>(R.id.guanbi).visibility = View.VISIBLE
        }
        fl_shang.setOnClickListener { cli ->

            PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(object : PermissionUtils.SingleCallback {
                    override fun callback(isAllGranted: Boolean, granted: MutableList<String>, deniedForever: MutableList<String>, denied: MutableList<String>) {
                        // Granting dims the first step and swaps the rfl_shang marker for rfl_xia.
                        // On denial nothing changes, and tapping again asks for permission again.
                        if(isAllGranted){
                            findViewById<ImageView>(R.id.guanbi).visibility = View.VISIBLE
                            cli.alpha = 0.3f
                            rfl_shang.visibility = View.GONE
                            fl_xia.isEnabled = true
                            fl_xia.alpha = 1f
                            rfl_xia.visibility = View.VISIBLE
                        }


                    }
                })
                .request()
        }

        findViewById<TextView>(R.id.miaoshu).apply {
            text =
                "For a one-time payment of ${MySubUtil.getProductPrice("sss")}, you can unlock all features for the next 7 days!"
        }
        // The free-period price and the weekly price are both looked up for "sss", the same
        // product the unsubscribed purchase path launches.
        findViewById<TextView>(R.id.t2).apply {
            text =
                "If auto-renew subscription, the first 3 days are free, then ${MySubUtil.getFreePrice("sss")}/3 days, and the charge is ${MySubUtil.getProductPrice("sss")}/week after the offer ends."
        }
        findViewById<TextView>(R.id.t3).apply {
            SpanUtils.with(this)
                .append("If you don't want to pay, cancel your subscription during the free period and you can also request a refund via googleplay.  ")
                .append("How to unsubscribe")
                .setClickSpan(Color.parseColor("#EE6E4F"), true) {
                    // Opens the help page in whatever app handles ACTION_VIEW for this URL.
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        Uri.parse("https://support.google.com/googleplay/workflow/9827184?sjid=5473425805306886629-NC&visit_id=638561728018220051-216509078&p=cancelsubsawf&rd=1").also {
                            data = it
                        }
                    }
                    startActivity(intent)
                }
                .create()
        }


        fl_xia.setOnClickListener {
            doSubs()
        }

        addData()
    }

    /**
     * The product depends on the current state. Already subscribed launches "kkk" and tracks
     * 169.9; otherwise it launches "sss" and tracks 129.9. Only the "sss" path also leaves the
     * screen when the purchase is cancelled.
     */
    private fun doSubs() {
        if(MySubUtil.hasSubscribed()){
            MySubUtil.launcherClient(this@TanChuang1,
                "kkk",
                onSubscribe = {
                    TrackUtil.trackSub("弹窗1", 169.9)
                    startActivity(Intent(this@TanChuang1, HomeChooseActivity::class.java))
                    finish()
                },
                onCancel = {

                })
        }else{
            MySubUtil.launcherClient(this@TanChuang1,
                "sss",
                onSubscribe = {
                    TrackUtil.trackSub("弹窗1", 129.9)
                    startActivity(Intent(this@TanChuang1, HomeChooseActivity::class.java))
                    finish()
                },
                onCancel = {
                    startActivity(Intent(this@TanChuang1, HomeChooseActivity::class.java))
                    finish()
                })
        }

    }

    override fun onResume() {
        super.onResume()
        // Targets position 1,073,741,823 (2^30 − 1), far ahead, so each strip keeps gliding for a
        // long time; onPause halts it and this restarts it.
        rvScroller1.smoothScrollToPosition(1_073_741_823)
        rvScroller2.smoothScrollToPosition(1_073_741_823)
        player.start()
    }

    override fun onPause() {
        super.onPause()
        rvScroller1.stopScroll()
        rvScroller2.stopScroll()
        player.pause()
    }

    override fun onDestroy() {
        // Stopped and released before super.onDestroy so playback ends with the screen.
        player.stop()
        player.release()
        super.onDestroy()
    }

    // Back only works once a subscription exists
    override fun onBackPressed() {
        if(MySubUtil.hasSubscribed()){
            super.onBackPressed()
        }
    }
}
