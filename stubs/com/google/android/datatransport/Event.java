// Stand-in for Google's datatransport Event: one payload to send.
package com.google.android.datatransport;

public final class Event<T> {
    public final T payload;

    private Event(T payload) {
        this.payload = payload;
    }

    public static <T> Event<T> ofData(T payload) {
        return new Event<T>(payload);
    }
}
