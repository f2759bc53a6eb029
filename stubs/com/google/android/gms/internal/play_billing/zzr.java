// Stand-in for a Play Billing library internal (a billing override call).
package com.google.android.gms.internal.play_billing;

public interface zzr {
    Object zza(zzp callback);
}
