package com.dormenex.theme.changer

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.dormenex.theme.changer.adap.SelectAppBean
import com.dormenex.theme.changer.util.MySubUtil
import com.dormenex.theme.changer.util.TrackUtil

class HomeIconActivity : BaseActivity() {
    private var mSelectApp: SelectAppBean? = null
    private var mSelectIcon: Bitmap? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_icon)
        setClick()
    }

    private fun setClick() {
        val back = findViewById<ImageView>(R.id.back)
        back.postDelayed({ back.visibility = View.VISIBLE }, 2000)
        back.setOnClickListener {

            onBackPressed()
        }
        findViewById<ImageView>(R.id.left).setOnClickListener {
            val intent = Intent(this, SelectAppActivity::class.java)
            startActivityForResult(intent, 51)
        }
        findViewById<ImageView>(R.id.right).setOnClickListener {
            val intent = Intent(this, SelectIconActivity::class.java)
            startActivityForResult(intent, 53)
        }
        findViewById<View>(R.id.apply).setOnClickListener {

            //check subscribe
            if(!App.hasLogin && App.ma) {
                if (!MySubUtil.hasSubscribed()){
                    MySubUtil.launcherClient(this,"sss",{

                        TrackUtil.trackSub("设置icon",129.9)
                        //check app icon
                        setIcon()

                    },{

                    })
                }else{
                    setIcon()
                }

                return@setOnClickListener
            }


            setIcon()

        }
    }

    fun setIcon(){
        val input = findViewById<EditText>(R.id.edit_input)
        val iconName = input.text.toString().trim()
        if (iconName.isBlank()) {
            Toast.makeText(this, "Please input icon name", Toast.LENGTH_SHORT).show()
            return
        }
        if (mSelectApp == null) {
            Toast.makeText(this, "Please select APP", Toast.LENGTH_SHORT).show()
            return
        }
        if (mSelectIcon == null) {
            Toast.makeText(this, "Please select Icon", Toast.LENGTH_SHORT).show()
            return
        }
        val currentapp = mSelectApp!!.info.activityInfo
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(this)) {
            val pinShortcutIntent = Intent(Intent.ACTION_MAIN)
            pinShortcutIntent.component =
                ComponentName(currentapp.packageName, currentapp.name)
            pinShortcutIntent.action = Intent.ACTION_VIEW
            pinShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            pinShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val shortcutInfo = ShortcutInfoCompat.Builder(
                this,
                System.currentTimeMillis().toString()
            )
                .setIcon(IconCompat.createWithBitmap(mSelectIcon!!))
                .setShortLabel(iconName)
                .setIntent(pinShortcutIntent)
                .build()
            val pinnedShortcutCallbackIntent = Intent()
            // 设置此接收器的显式包名
            pinnedShortcutCallbackIntent.setClassName(this, CusReceiver::class.java.name)
            pinnedShortcutCallbackIntent.putExtra("extra_from", "123")
            val requested = ShortcutManagerCompat.requestPinShortcut(
                this,
                shortcutInfo,
                PendingIntent.getBroadcast(this, 0, pinnedShortcutCallbackIntent, PendingIntent.FLAG_IMMUTABLE).intentSender
            )
            Toast.makeText(this, if (requested) "Set Success" else "Set Failed", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(this, "not support", Toast.LENGTH_SHORT).show()
        }
    }

    class CusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val extraFrom = intent.getStringExtra("extra_from")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 51) {
                val selectApp = App.tempSelectApp
                if (selectApp != null) {
                    updateSelectApp(selectApp)
                }
            } else if(requestCode == 53){
                val path = data!!.getStringExtra("path")
                updateSelectIcon(path!!)
            }
        }
    }

    private fun updateSelectApp(selectAppBean: SelectAppBean) {
        mSelectApp = selectAppBean
        val left = findViewById<ImageView>(R.id.left)
        left.setImageDrawable(selectAppBean.icon)
    }
    private fun updateSelectIcon(path: String) {
        val bitmap = assets.open(path).use { BitmapFactory.decodeStream(it) }
        mSelectIcon = bitmap
        val right = findViewById<ImageView>(R.id.right)
        right.setImageBitmap(bitmap)
    }


}
