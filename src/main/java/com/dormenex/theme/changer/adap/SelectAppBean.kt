/*
 * Holds an app's label, icon and ResolveInfo for one row of SelectAppAdapter.
 */
package com.dormenex.theme.changer.adap

import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import java.io.Serializable

data class SelectAppBean(
    val name: String,
    val icon: Drawable,
    val info: ResolveInfo
) : Serializable
