package com.dormenex.theme.changer

import android.app.Application
import android.graphics.Typeface
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dormenex.theme.changer.adap.SelectAppBean
import com.dormenex.theme.changer.util.MySubUtil
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ThreadUtils
import com.kochava.tracker.Tracker
import com.kochava.tracker.log.LogLevel

class App : Application() {

    companion object {
        const val SKU_1_MONTH = "kkk"
        const val SKU_1_WEEK = "sss"

        const val KOCHAVA_GUID = "YOUR_KOCHAVA_APP_GUID"

        var tempSelectApp: SelectAppBean? = null

        var hasLogin = false

        val magic : MutableLiveData<Int> by lazy { MutableLiveData() }


        val ma:Boolean get() = magic.value == 2

    }

    override fun onCreate() {
        super.onCreate()
        magic.value = 0
        hasLogin = SPUtils.getInstance().getBoolean("has_login")

        val font = Typeface.createFromAsset(assets, "ZiTi.TTF")
        try {
            val staticField = Typeface::class.java.getDeclaredField("MONOSPACE")
            staticField.isAccessible = true
            staticField.set(null, font)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Tracker.getInstance().logLevel = LogLevel.DEBUG
        Tracker.getInstance().startWithAppGuid(applicationContext, KOCHAVA_GUID)
        ThreadUtils.getMainHandler().postDelayed({
            Tracker.getInstance()
                .retrieveInstallAttribution { attribution ->
                    val value = attribution.toJson()
                    Log.e("sdsdxxx",value.toString())

                    //"attributed": true/false,
                    val attributed = value.getBoolean("attributed")


                    val plan = if(attributed) 2 else 1
                    MySubUtil.hasSubscribedNew {
                        magic.postValue(if (it) 1 else plan)
                    }
                }
        }, 3000)
    }

}
