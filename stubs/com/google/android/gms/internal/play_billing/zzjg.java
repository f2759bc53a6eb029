// Stand-in for a Play Billing library internal (builder of the billing log entry).
package com.google.android.gms.internal.play_billing;

public final class zzjg {
    public zzis details;
    public zzhx event;
    public zzib code;
    public zzjo report;

    public void zzn(zzis details) {
        this.details = details;
    }

    public void zza(zzhx event) {
        this.event = event;
    }

    public void zzl(zzib code) {
        this.code = code;
    }

    public void zzo(zzjo report) {
        this.report = report;
    }

    public zzji zze() {
        return new zzji(details, event, code, report);
    }
}
