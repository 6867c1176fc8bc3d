// Small replacement for XPopup (com.lxj.xpopup), which no registry here serves: a builder that
// sets how a popup may be dismissed and hands the popup on.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.LoadingPopupView

class XPopup {
    class Builder(private val context: Context) {
        private var dismissOnTouchOutside = true
        private var dismissOnBackPressed = true

        fun dismissOnTouchOutside(value: Boolean) = apply { dismissOnTouchOutside = value }

        fun dismissOnBackPressed(value: Boolean) = apply { dismissOnBackPressed = value }

        /** Popups here are never dragged, so there is nothing to turn off. */
        fun enableDrag(value: Boolean) = this

        fun <T : BasePopupView> asCustom(popup: T): T = popup.also {
            it.dismissOnTouchOutside = dismissOnTouchOutside
            it.dismissOnBackPressed = dismissOnBackPressed
        }

        fun asLoading() = asCustom(LoadingPopupView(context))
    }
}
