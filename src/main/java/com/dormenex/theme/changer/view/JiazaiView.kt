/*
 * Full-screen popup showing the jiazai layout; the empty animation overrides make it appear and
 * disappear with no transition.
 */
package com.dormenex.theme.changer.view

import android.content.Context

import com.dormenex.theme.changer.R
import com.lxj.xpopup.impl.FullScreenPopupView

class JiazaiView(context: Context) : FullScreenPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.jiazai
    }

    override fun doShowAnimation() {

    }

    override fun doDismissAnimation() {

    }
}
