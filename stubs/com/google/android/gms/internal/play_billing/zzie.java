// Stand-in for a Play Billing library internal (the reasons a billing call failed, as logged).
package com.google.android.gms.internal.play_billing;

public enum zzie {
    EXECUTE_ASYNC_TIMEOUT,
    BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION
}
