// Stand-in for a Play Billing library internal (billing log flags message, also its own builder).
package com.google.android.gms.internal.play_billing;

public final class zzja {
    public boolean flag;

    public void zza(boolean flag) {
        this.flag = flag;
    }

    public zzja zzm() {
        zzja copy = new zzja();
        copy.flag = flag;
        return copy;
    }
}
