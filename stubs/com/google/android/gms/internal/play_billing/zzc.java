// Stand-in for a Play Billing library internal (logging helper).
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzc {
    public static void zzn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void zzo(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
