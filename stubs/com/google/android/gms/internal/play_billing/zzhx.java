// Stand-in for a Play Billing library internal (billing log event type message).
package com.google.android.gms.internal.play_billing;

public final class zzhx {
    public final int type;
    public final zzja flags;

    public zzhx(int type, zzja flags) {
        this.type = type;
        this.flags = flags;
    }

    public zzhv zzm() {
        zzhv builder = new zzhv();
        builder.type = type;
        builder.flags = flags;
        return builder;
    }

    public zzja zzB() {
        return flags;
    }
}
