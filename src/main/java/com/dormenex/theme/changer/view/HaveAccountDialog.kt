/*
 * Centered login popup: confirm checks that both fields are filled, then compares them with fixed
 * strings. A match records the login in App.hasLogin and in SPUtils under has_login, opens
 * HomeChooseActivity and finishes the host activity, while a mismatch only shows a toast and
 * leaves the dialog open.
 */
package com.dormenex.theme.changer.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.dormenex.theme.changer.App
import com.dormenex.theme.changer.HomeChooseActivity
import com.dormenex.theme.changer.R
import com.blankj.utilcode.util.SPUtils
import com.lxj.xpopup.core.CenterPopupView

class HaveAccountDialog(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_have_account
    }

    override fun initPopupContent() {
        super.initPopupContent()

        val etUsername = findViewById<EditText>(R.id.username)
        val etPwd = findViewById<EditText>(R.id.password)
        val cancel = findViewById<View>(R.id.cancel)
        val confirm = findViewById<View>(R.id.confirm)

        confirm.setOnClickListener {
            val username = etUsername.text.toString()
            val password = etPwd.text.toString()
            // isBlank also rejects whitespace-only input; each failed check shows a toast and
            // returns without closing the dialog.
            if (username.isBlank()) {
                Toast.makeText(context, "Please input username", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (password.isBlank()) {
                Toast.makeText(context, "Please input password", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (username == "YOUR_USERNAME" && password == "YOUR_PASSWORD") {
                App.hasLogin = true
                // Persisted so the login survives a restart, while App.hasLogin covers the running
                // process.
                SPUtils.getInstance().put("has_login", true)
                Toast.makeText(context, "Login success", Toast.LENGTH_SHORT).show()
                dismiss()
                // The finish call after this casts context, so the dialog must be created with an
                // Activity context or it throws ClassCastException.
                context.startActivity(Intent(context, HomeChooseActivity::class.java))
                (context as Activity).finish()
            } else {
                Toast.makeText(context, "username or password wrong", Toast.LENGTH_SHORT).show()
            }
        }
        cancel.setOnClickListener {
            dismiss()
        }


    }
}
