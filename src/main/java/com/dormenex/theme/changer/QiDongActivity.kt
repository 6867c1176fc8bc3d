package com.dormenex.theme.changer

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dormenex.theme.changer.util.MySubUtil
import com.blankj.utilcode.util.SPUtils

class QiDongActivity : BaseActivity() {

    private lateinit var openNext: Runnable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qidong)

        // Both product ids are registered here at launch, before MainActivity reads their prices.
        MySubUtil.init(this, listOf("kkk", "sss"))

        val launchTimes = SPUtils.getInstance().getInt("launch_times", 0)
        SPUtils.getInstance().put("launch_times", launchTimes + 1)

        val tubiao = findViewById<View>(R.id.tubiao)
        // After a fixed 3000 ms delay, the App.hasLogin flag picks the next screen, and this
        // screen finishes so back cannot return to it. Leaving it first drops the start.
        openNext = Runnable {
            if (App.hasLogin) {
                startActivity(Intent(this,HomeChooseActivity::class.java))
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
        tubiao.postDelayed(openNext, 3000)

    }

    override fun onDestroy() {
        findViewById<View>(R.id.tubiao).removeCallbacks(openNext)
        super.onDestroy()
    }

}
