/*
 * Lists the launchable apps on the device and filters them by a search field. initData queries the
 * package manager on a background thread, loading each label and icon, then passes the full list
 * to initUI on the main thread. initUI hides the progress bar, attaches the adapter and wires up
 * the filter. The full list stays captured by the text watcher, and each edit sends either that
 * list or a filtered copy to SelectAppAdapter.setData.
 */
package com.dormenex.theme.changer

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.dormenex.theme.changer.adap.SelectAppAdapter
import com.dormenex.theme.changer.adap.SelectAppBean
import kotlin.concurrent.thread

class SelectAppActivity : BaseActivity() {

    private val adapter: SelectAppAdapter by lazy {
        SelectAppAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_app)

        initData()
    }

    private fun initData() {
        // Loading a label and an icon for every app can be slow, so the work runs off the main
        // thread and only the UI step is posted back.
        thread {
            val datas: ArrayList<SelectAppBean> = ArrayList<SelectAppBean>()
            // ACTION_MAIN with CATEGORY_LAUNCHER matches launcher entries. An app with several
            // such entries appears once per ResolveInfo.
            val mainIntent = Intent(Intent.ACTION_MAIN, null) //action和category
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            //通过查询，获得所有ResolveInfo对象.
            val resolveInfos: List<ResolveInfo> =
                packageManager.queryIntentActivities(mainIntent, 0)
            for (reInfo in resolveInfos) {
                val appLabel = reInfo.loadLabel(packageManager).toString() // 获得应用程序的Label
                val icon = reInfo.loadIcon(packageManager) // 获得应用程序图标
                datas.add(SelectAppBean(appLabel, icon, reInfo))
            }
            // Views and the adapter must be touched on the main thread, hence the post back here.
            runOnUiThread {
                initUI(datas)
            }
        }
    }

    private fun initUI(datas: List<SelectAppBean>) {
        val jiazai = findViewById<ProgressBar>(R.id.jiazai)
        jiazai.visibility = View.GONE

        val recy = findViewById<RecyclerView>(R.id.recy)
        recy.adapter = adapter
        adapter.setData(datas)

        // The watcher is attached only after loading finishes, so anything typed earlier is not
        // filtered until the next edit.
        val edit = findViewById<EditText>(R.id.edit)
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // A blank query, including spaces only, restores the full list. Otherwise the match is
            // a case-sensitive substring test on the label: "Cam" matches "Camera" but "cam" does
            // not. Each edit filters the full list again, not the previous result.
            override fun afterTextChanged(s: Editable?) {
                try {
                    val string = s.toString()
                    if (string.isBlank()) {
                        adapter.setData(datas)
                    } else {
                        val newDatas = ArrayList<SelectAppBean>()
                        datas.forEach {
                            if (it.name.contains(string)) {
                                newDatas.add(it)
                            }
                        }
                        adapter.setData(newDatas)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

}
