// Stand-in for Google's datatransport TransportFactory: makes the (dropping) transports.
package com.google.android.datatransport;

public final class TransportFactory {
    /**
     * The payload type, encoding and transformer are all ignored here.
     */
    public <T> Transport<T> getTransport(String name, Class<T> payloadType, Encoding encoding, Object transformer) {
        return new Transport<T>(name);
    }
}
