// Stand-in for Google's datatransport CCT destination (the telemetry backend; none is reached).
package com.google.android.datatransport.cct;

public final class CCTDestination {
    public static final CCTDestination INSTANCE = new CCTDestination();

    private CCTDestination() {
    }
}
