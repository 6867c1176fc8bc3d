package com.dormenex.theme.changer

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.adap.ThemeBean
import com.dormenex.theme.changer.adap.ThemeSmallAdapter
import com.dormenex.theme.changer.util.MySubUtil
import com.dormenex.theme.changer.view.Tanchuang2
import com.lxj.xpopup.XPopup
import java.io.IOException

class HomeChooseActivity : BaseActivity() {

    private val player: MediaPlayer by lazy {
     MediaPlayer.create(this,R.raw.magicicon)
    }

    private val tanchuang2 by lazy {
        object :Tanchuang2(this){
            override fun onDismiss() {
                player.stop()
                super.onDismiss()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_choose)

     player.setOnCompletionListener {
        player.start()
    }






        findViewById<View>(R.id.v_icon).setOnClickListener {
            val intent = Intent(this, HomeIconActivity::class.java)
            startActivity(intent)

        }
        val recy = findViewById<RecyclerView>(R.id.recy)
        val themeSmallAdapter = ThemeSmallAdapter(this)
        recy.adapter = themeSmallAdapter
        val themes = arrayListOf<ThemeBean>()
        try {
            val themeFiles = assets.list("theme/small")
            themeFiles?.forEach {
                if (it.endsWith(".png")) {
                    themes.add(ThemeBean("theme/small/$it"))
                }
            }
            themeSmallAdapter.setData(themes)
        } catch (e: IOException) {
            e.printStackTrace()
        }



         if(!App.hasLogin && !MySubUtil.hasSubscribed() && App.ma){
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                 .asCustom(tanchuang2)
                 .show()

             player.start()
         }
    }



    override fun onResume() {
        super.onResume()
       if(tanchuang2.isShow) {
        player.start()
       }
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        player.stop()
        player.release()
        super.onDestroy()
    }
}
