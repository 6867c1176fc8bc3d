/*
 * Asset path of a theme thumbnail, which is Serializable so that a list of themes fits in an
 * Intent extra.
 */
package com.dormenex.theme.changer.adap

import java.io.Serializable

data class ThemeBean(val path: String) : Serializable
