// Stand-in for a Play Billing library internal (billing log details message: event time and duration).
package com.google.android.gms.internal.play_billing;

public final class zzis {
    public final int time;
    public final long durationMillis;

    public zzis(int time, long durationMillis) {
        this.time = time;
        this.durationMillis = durationMillis;
    }

    public zziq zzm() {
        zziq builder = new zziq();
        builder.time = time;
        builder.durationMillis = durationMillis;
        return builder;
    }
}
