package com.dormenex.theme.changer.util

import com.kochava.tracker.events.Event
import com.kochava.tracker.events.EventType

object TrackUtil {
    /**
     * Sends a purchase as a Kochava subscribe event named after the screen it came from.
     */
    fun trackSub(name: String, price: Double) {
        Event.buildWithEventType(EventType.SUBSCRIBE)
            .setPrice(price)
            .setCurrency("usd")
            .setName(name)
            .send()
    }
}
