// Stand-in for a Play Billing library internal (billing log result-code message).
package com.google.android.gms.internal.play_billing;

public final class zzib {
    public final int code;

    public zzib(int code) {
        this.code = code;
    }
}
