// Stand-in for the Kochava tracker (com.kochava.tracker), which no registry here serves.
// There is no attribution server: every install is organic ("attributed": false) unless a test
// sets `attributed`, and the answer comes at once on the caller's thread.
package com.kochava.tracker

import android.content.Context
import android.util.Log
import com.kochava.tracker.log.LogLevel
import org.json.JSONObject

class Tracker private constructor() {
    var logLevel = LogLevel.NONE

    var attributed = false

    fun startWithAppGuid(context: Context, appGuid: String) {
        if (logLevel == LogLevel.DEBUG) Log.d(TAG, "started with app guid $appGuid")
    }

    fun retrieveInstallAttribution(listener: RetrievedInstallAttributionListener) {
        listener.onRetrievedInstallAttribution(InstallAttribution(attributed))
    }

    companion object {
        const val TAG = "Kochava"
        private val instance = Tracker()
        fun getInstance() = instance
    }
}

fun interface RetrievedInstallAttributionListener {
    fun onRetrievedInstallAttribution(attribution: InstallAttribution)
}

class InstallAttribution(private val attributed: Boolean) {
    fun toJson(): JSONObject = JSONObject().put("attributed", attributed)
}
