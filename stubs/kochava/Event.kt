// Stand-in for the Kochava tracker's events (com.kochava.tracker.events): with no event server,
// send() writes the event to the log under the tracker's tag.
package com.kochava.tracker.events

import android.util.Log
import com.kochava.tracker.Tracker
import org.json.JSONObject

enum class EventType { SUBSCRIBE, PURCHASE }

class Event private constructor(private val type: EventType) {
    private val data = JSONObject()

    fun setPrice(price: Double) = apply { data.put("price", price) }

    fun setCurrency(currency: String) = apply { data.put("currency", currency) }

    fun setName(name: String) = apply { data.put("name", name) }

    fun setGooglePlayReceipt(originalJson: String, signature: String) =
        apply { data.put("receipt", JSONObject().put("data", originalJson).put("signature", signature)) }

    fun send() {
        Log.i(Tracker.TAG, "$type $data")
    }

    companion object {
        fun buildWithEventType(type: EventType) = Event(type)
    }
}
