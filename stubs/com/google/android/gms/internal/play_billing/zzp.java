// Stand-in for a Play Billing library internal (callback of a billing override call).
package com.google.android.gms.internal.play_billing;

public interface zzp {
    void zzb(int responseCode);
}
