// Stand-in for Google's datatransport Transport. There is no telemetry backend: sent events are
// counted and dropped.
package com.google.android.datatransport;

public final class Transport<T> {
    public final String name;
    public int sentCount;

    Transport(String name) {
        this.name = name;
    }

    public void send(Event<T> event) {
        sentCount++;
    }
}
