/*
 * Open AppCompatActivity subclass with no behavior of its own, for activities to extend.
 */
package com.dormenex.theme.changer

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
