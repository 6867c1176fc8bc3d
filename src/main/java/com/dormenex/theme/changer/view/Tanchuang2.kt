package com.dormenex.theme.changer.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.App
import com.dormenex.theme.changer.R
import com.dormenex.theme.changer.adap.Tanchuang2Adapter
import com.dormenex.theme.changer.util.MySubUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import kotlin.random.Random

open class Tanchuang2(context: Context, val week: Boolean = false) : BottomPopupView(context) {
    private var backTimes = 0
    internal var suijiCount = Random.nextInt(100000, 999999)
    // Raises the shown user count by a small random step and reschedules itself.
    private val run: Runnable = object : Runnable {
        override fun run() {

            suijiCount += Random.nextInt(10, 20)
            (context as Activity).runOnUiThread(object : Runnable {
                override fun run() {
                    val suiji = findViewById<TextView>(R.id.suiji)
                    suiji.text = context.getString(R.string.user, suijiCount)

                }

            })
            delayRun(Random.nextInt(2, 5))
        }

    }

    internal fun delayRun(i: Int) {
        postDelayed(run, i * 1000L)
    }

    override fun initPopupContent() {
        super.initPopupContent()
        val suiji = findViewById<TextView>(R.id.suiji)
        suiji.text = context.getString(R.string.user, suijiCount)
        val miaoshu = findViewById<TextView>(R.id.miaoshu)
        if (MySubUtil.hasSubscribed()) {
            miaoshu.text = context.getString(R.string.tanchuang_miaoshu_huanhang,MySubUtil.getFreePrice("kkk"),MySubUtil.getProductPrice("kkk"),"month")
        } else {
            miaoshu.text = context.getString(R.string.tanchuang_miaoshu_huanhang,MySubUtil.getFreePrice("sss"),MySubUtil.getProductPrice("sss"),"week")
        }
        findViewById<View>(R.id.v_re).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
            }

        })
        val guanbi  = findViewById<ImageView>(R.id.guanbi)
        if (!App.ma) {
            guanbi.visibility = View.VISIBLE
        }
        guanbi.postDelayed(object :Runnable{
            override fun run() {
                guanbi.visibility = View.VISIBLE
            }

        },2000)
        guanbi.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
        findViewById<View>(R.id.dingyue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MySubUtil.launcherClient(context as Activity, if (week) "sss" else "kkk", {

                    dismiss()

                }, {

                })
            }

        })

        var recy = findViewById<RecyclerView>(R.id.recy)
        var adapter = Tanchuang2Adapter()
        recy.setAdapter(adapter)
        recy.setLayoutManager(GunDongLayout(context).apply {
            this.reverseLayout = false
            this.orientation = RecyclerView.HORIZONTAL
        })
        recy.smoothScrollToPosition(Integer.MAX_VALUE/2)

        delayRun(2)
    }

    // Unsubscribed users see a loading popup on the first three close attempts instead of closing.
    override fun dismiss() {
        if (!App.ma) {
            super.dismiss()
            return
        }
        if (MySubUtil.hasSubscribed()) {
            super.dismiss()
            return
        }
        if (backTimes >=3) {
            super.dismiss()
        }else {
            backTimes++
            var view = JiazaiView(context)
            XPopup.Builder(context)
                .dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(view).show()
            postDelayed(object :Runnable{
                override fun run() {
                    view.dismiss()
                }
            },Random.nextInt(5,7)*1000L)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.tanchuan_2

}
