// Stand-in for a Play Billing library internal (billing log entry sent through the data transport).
package com.google.android.gms.internal.play_billing;

public final class zzji {
    public final zzis details;
    public final zzhx event;
    public final zzib code;
    public final zzjo report;

    zzji(zzis details, zzhx event, zzib code, zzjo report) {
        this.details = details;
        this.event = event;
        this.code = code;
        this.report = report;
    }

    public static zzjg zzc() {
        return new zzjg();
    }
}
