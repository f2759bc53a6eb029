// Stand-in for a Play Billing library internal (builder of the billing log details message).
package com.google.android.gms.internal.play_billing;

public final class zziq {
    public int time;
    public long durationMillis;

    public void zzm(int time) {
        this.time = time;
    }

    public void zzo(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public zzis zze() {
        return new zzis(time, durationMillis);
    }
}
