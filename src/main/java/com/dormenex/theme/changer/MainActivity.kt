/*
 * Shows a paywall screen with a playing video and picks one of two layouts and wordings by App.ma.
 * Price text comes from MySubUtil for the "kkk" or "sss" products. The close button and the
 * dingyue frame both lead either to doSubs or to TanChuang1. App.magic is observed so that a close
 * tap made while it holds 0 shows a loading popup, and the tap is replayed once the value changes
 * to anything else. The video starts in onCreate and then follows the resume, pause and destroy
 * callbacks.
 */
package com.dormenex.theme.changer

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Observer
import com.dormenex.theme.changer.util.MySubUtil
import com.dormenex.theme.changer.util.TrackUtil
import com.dormenex.theme.changer.util.VideoUtil
import com.dormenex.theme.changer.view.HaveAccountDialog
import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.XPopup

class MainActivity : BaseActivity() {

    /**
     * Lazy, so findViewById runs on first use in onCreate, after setContentView. Earlier access
     * would find no view for this non-null property.
     */
    private val videoView: VideoView by lazy {
        findViewById(R.id.videoView)
    }

    /**
     * Built on first use, which needs videoView to resolve, so it must not be touched before the
     * layout is set.
     */
    private val videoUtil: VideoUtil by lazy {
        VideoUtil(this, videoView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // App.ma picks the layout. Both layouts must contain videoView, account, und, miaoshu,
        // guanbi and dingyue, because those are looked up in either case. The t2 and t3 views are
        // read only in the activity_mainn branch.
        setContentView(
            if (App.ma) {
                //  B方案;
                R.layout.activity_main
            } else {
                //  A方案;
                R.layout.activity_mainn
            }
        )
        videoUtil.playVideo(R.raw.shouye_shipin)

        val accountTv = findViewById<TextView>(R.id.account)
        accountTv.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        accountTv.setOnClickListener {
            XPopup.Builder(this)
                .asCustom(HaveAccountDialog(this))
                .show()
        }

        val undBtn = findViewById<TextView>(R.id.und)
        undBtn.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The und link is hidden for subscribed users. Its click opens a help page in whichever
        // app handles ACTION_VIEW.
        if (MySubUtil.hasSubscribed()) {
            undBtn.visibility = View.GONE
        }
        undBtn.setOnClickListener {
            val intent = Intent()
            intent.setAction(Intent.ACTION_VIEW)
            val content_url = Uri.parse("https://support.google.com/googleplay/answer/2479637?hl=zh-Hans")
            intent.setData(content_url)
            startActivity(intent)
        }

        // The same format string gets a free price, a product price and a period word. A
        // subscriber sees the "kkk" prices with "month", and anyone else sees the "sss" prices
        // with "week".
        if (App.ma) {
            val miaoShuTv = findViewById<TextView>(R.id.miaoshu)
            if (MySubUtil.hasSubscribed()) {
                miaoShuTv.text = getString(
                    R.string.shouye_miaoshu_huanhang,
                    MySubUtil.getFreePrice("kkk"),     //使用月价格;
                    MySubUtil.getProductPrice("kkk"),  //使用月价格;
                    "month",
                )
            } else {
                miaoShuTv.text = getString(
                    R.string.shouye_miaoshu_huanhang,
                    MySubUtil.getFreePrice("sss"),     //使用周价格;
                    MySubUtil.getProductPrice("sss"),  //使用周价格;
                    "week",
                )
            }
        } else {
            // In this branch the texts are built in code from the "sss" prices only. In t3, the
            // trailing phrase becomes a tappable span in the given color that opens a help page.
            val miaoShuTv = findViewById<TextView>(R.id.miaoshu)
            miaoShuTv.text = "For a one-time payment of " + MySubUtil.getProductPrice("sss") + ", you can unlock all features for the next 7 days!"
            val tv2 = findViewById<TextView>(R.id.t2)
            tv2.text = "If auto-renew subscription, the first 3 days are free, then " + MySubUtil.getFreePrice("sss") + "/3 days, and the charge is " + MySubUtil.getProductPrice("sss") + "/week after the offer ends."
            val tv3 = findViewById<TextView>(R.id.t3)
            SpanUtils.with(tv3)
                .append("If you don't want to pay, cancel your subscription during the free period and you can also request a refund via googleplay.  ")
                .append("How to unsubscribe")
                .setClickSpan(Color.parseColor("#EE6E4F"), true) {
                    val intent = Intent()
                    intent.setAction(Intent.ACTION_VIEW)
                    val content_url = Uri.parse("https://support.google.com/googleplay/workflow/9827184?sjid=5473425805306886629-NC&visit_id=638561728018220051-216509078&p=cancelsubsawf&rd=1")
                    intent.setData(content_url)
                    startActivity(intent)
                }
                .create()
        }

        val guanbiBtn = findViewById<ImageView>(R.id.guanbi)

        // One popup is created and reused. The click handler's dismiss-then-show pair restarts it
        // on repeated taps.
        val loading = XPopup.Builder(this).asLoading()
        // The observer is bound to this activity's lifecycle. When the value becomes null or
        // anything other than 0 while the loading popup is showing, the popup closes and the close
        // tap is replayed, so a tap made during the 0 state is carried out later. If the popup is
        // not showing, changes are ignored.
        App.magic.observe(this, object : Observer<Int> {
            override fun onChanged(value: Int?) {
                if (value == null || value != 0) {
                    if (loading.isShow) {
                        loading.dismiss()
                        guanbiBtn.performClick()
                    }
                }
            }
        })

        guanbiBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A value of 0 blocks the action and shows the loading popup instead, and the
                // observer above finishes it later. A null value or any other value proceeds: with
                // App.ma set, a purchase starts; otherwise TanChuang1 opens and this screen
                // closes.
                val magic = App.magic.value
                if (magic == null || magic != 0) {    //未在获取中;
                    if (App.ma) {
                        //  B计划;
                        doSubs()
                    } else {
                        //  A计划;
                        startActivity(Intent(this@MainActivity, TanChuang1::class.java))
                        finish()
                    }
                    return
                }
                loading.dismiss()
                loading.show()
            }
        })

        // A tap here always starts a purchase, whatever App.ma or App.magic hold.
        findViewById<FrameLayout>(R.id.dingyue).setOnClickListener {
            doSubs()
        }

    }

    /**
     * The product is chosen by current subscription state: a subscriber goes to the "kkk" flow and
     * anyone else to "sss". On success, TrackUtil records the purchase with a fixed amount and
     * HomeChooseActivity opens. On failure, TanChuang1 opens. In both cases this activity
     * finishes, so back does not return here.
     */
    private fun doSubs() {
        if (MySubUtil.hasSubscribed()) {
            //  已订阅;
            MySubUtil.launcherClient(
                this,
                "kkk",
                { //  购买成功;
                    TrackUtil.trackSub("首页", 169.9)

                    startActivity(Intent(this, HomeChooseActivity::class.java))
                    finish()

                },
                { //  购买失败;
                    startActivity(Intent(this, TanChuang1::class.java))
                    finish()
                })
        } else {
            //  未订阅，买周;
            MySubUtil.launcherClient(
                this,
                "sss",
                { //  周购买成功;
                    TrackUtil.trackSub("首页", 129.9)

                    startActivity(Intent(this, HomeChooseActivity::class.java))
                    finish()
                },
                { //  周购买失败;
                    startActivity(Intent(this, TanChuang1::class.java))
                    finish()
                })
        }
    }

    /**
     * Back is swallowed unless MySubUtil reports a subscription. Only then does the default back
     * behaviour run.
     */
    override fun onBackPressed() {
        if (MySubUtil.hasSubscribed()) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        videoUtil.resume()
    }

    override fun onPause() {
        super.onPause()
        videoUtil.pause()
    }

    /**
     * The player is stopped before super.onDestroy, so playback ends while the activity and its
     * views still exist.
     */
    override fun onDestroy() {
        videoUtil.stop()
        super.onDestroy()
    }

}
