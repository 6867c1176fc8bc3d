// Small replacement for XPopup's popup views (com.lxj.xpopup.core): a popup lies over the
// activity's content on a dim backdrop; a tap on the backdrop or the back key dismisses it
// unless the builder said otherwise.
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    internal var dismissOnTouchOutside = true
    internal var dismissOnBackPressed = true

    var isShow = false
        private set

    private var content: View? = null

    protected open val contentGravity = Gravity.CENTER

    protected open fun getImplLayoutId(): Int = 0

    protected open fun onCreateContent(): View =
        LayoutInflater.from(context).inflate(getImplLayoutId(), this, false)

    protected open fun initPopupContent() {}

    /**
     * Every popup only fades in here, unlike XPopup, where a bottom popup slides up and a center
     * popup scales in.
     */
    protected open fun doShowAnimation() {
        alpha = 0f
        animate().alpha(1f).duration = 200
    }

    protected open fun doDismissAnimation() {}

    protected open fun onDismiss() {}

    fun show(): BasePopupView {
        if (isShow) return this
        isShow = true
        (context as Activity).findViewById<ViewGroup>(android.R.id.content).addView(this)
        if (content == null) {
            setBackgroundColor(Color.parseColor("#80000000"))
            setOnClickListener { if (dismissOnTouchOutside) dismiss() }
            isFocusableInTouchMode = true
            val view = onCreateContent()
            content = view
            view.isClickable = true
            addView(view)
            (view.layoutParams as LayoutParams).gravity = contentGravity
            initPopupContent()
        }
        requestFocus()
        doShowAnimation()
        return this
    }

    open fun dismiss() {
        if (!isShow) return
        isShow = false
        doDismissAnimation()
        (parent as? ViewGroup)?.removeView(this)
        onDismiss()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode != KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(event)
        if (event.action == KeyEvent.ACTION_UP && dismissOnBackPressed) dismiss()
        return true
    }
}

open class CenterPopupView(context: Context) : BasePopupView(context)

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override val contentGravity = Gravity.BOTTOM
}
