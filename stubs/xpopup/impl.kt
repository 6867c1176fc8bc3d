// Small replacement for XPopup's ready-made popups (com.lxj.xpopup.impl).
package com.lxj.xpopup.impl

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

/** Its content fills the screen. */
open class FullScreenPopupView(context: Context) : BasePopupView(context) {
    override fun onCreateContent(): View = super.onCreateContent().apply {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}

/** A spinner in the middle of the screen. */
class LoadingPopupView(context: Context) : CenterPopupView(context) {
    override fun onCreateContent(): View = ProgressBar(context).apply {
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }
}
