// Stand-in for Google's datatransport TransportRuntime: hands out transports that send nowhere.
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.TransportFactory;

public final class TransportRuntime {
    private static TransportRuntime instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TransportRuntime();
        }
    }

    public static synchronized TransportRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    /**
     * The destination is ignored, and every transport from the returned factory only counts its
     * events.
     */
    public TransportFactory newFactory(Object destination) {
        return new TransportFactory();
    }
}
