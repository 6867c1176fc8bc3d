package com.dormenex.theme.changer.util

object TrackUtil {
    /**
     * Takes a name and price and has no side effects.
     */
    fun trackSub(name: String, price: Double) {
    }
}
