// Stand-in for a Play Billing library internal (builder of the billing log event type message).
package com.google.android.gms.internal.play_billing;

public final class zzhv {
    public int type;
    public zzja flags = new zzja();

    public void zzn(zzja flags) {
        this.flags = flags;
    }

    public zzhx zze() {
        return new zzhx(type, flags);
    }
}
