// Stand-in for a Play Billing library internal (billing log report message).
package com.google.android.gms.internal.play_billing;

public final class zzjo {
    public final String text;

    public zzjo(String text) {
        this.text = text;
    }
}
