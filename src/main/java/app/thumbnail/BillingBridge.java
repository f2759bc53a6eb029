/*
 * Holds a kind fixed at construction, plus a public, mutable value and index whose meaning follows
 * that kind. Kind 1 treats value as a char array that append grows and toString reads, kind 3
 * treats it as an ArrayList that hasMore compares index against, and kind 2 stores a Segment
 * array. zza instead reads value as a TestingBillingClient and index as an operation code, so each
 * method only works on an instance built with matching contents.
 */
package app.thumbnail;

import billing.BillingResults;
import billing.OverrideResultListener;
import billing.TestingBillingClient;

import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzie;
import com.google.android.gms.internal.play_billing.zzp;
import com.google.android.gms.internal.play_billing.zzr;

import app.ui.ItemCursor;
import app.ui.TapTarget;
import app.util.Segment;

import java.util.ArrayList;

public final class BillingBridge implements ItemCursor, zzr, TapTarget {
    public final int kind;
    public Object value;
    public int index;

    public BillingBridge() {
        this.kind = 1;
    }

    /**
     * Advances index before writing, so index is the position of the last stored char and toString
     * returns index + 1 chars. A full array grows to length * 2 + 1: with a length-4 array and
     * index 3, index becomes 4, the array grows to 9 and the char goes into slot 4.
     */
    public void append(char ch) {
        int i = this.index + 1;
        this.index = i;
        Object obj = this.value;
        if (((char[]) obj).length <= i) {
            char[] grown = new char[(((char[]) obj).length * 2) + 1];
            System.arraycopy((char[]) obj, 0, grown, 0, ((char[]) obj).length);
            this.value = grown;
        }
        ((char[]) this.value)[this.index] = ch;
    }

    public boolean hasMore() {
        return this.index < ((ArrayList) this.value).size();
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.kind) {
            case 1:
                return new String((char[]) this.value, 0, this.index + 1);
            default:
                return super.toString();
        }
    }

    @Override // com.google.android.gms.internal.play_billing.zzr
    public Object zza(zzp callback) {
        TestingBillingClient client = (TestingBillingClient) this.value;
        int i = this.index;
        try {
            // A missing override service is reported through the catch block below.
            if (client.overrideService == null) {
                throw null;
            }
            // Operation code to name: 2 LAUNCH_BILLING_FLOW, 3 ACKNOWLEDGE_PURCHASE, 4
            // CONSUME_ASYNC, 5 IS_FEATURE_SUPPORTED, 6 START_CONNECTION, and any other value
            // QUERY_PRODUCT_DETAILS_ASYNC.
            client.overrideService.zza(client.context.getPackageName(), i != 2 ? i != 3 ? i != 4 ? i != 5 ? i != 6 ? "QUERY_PRODUCT_DETAILS_ASYNC" : "START_CONNECTION" : "IS_FEATURE_SUPPORTED" : "CONSUME_ASYNC" : "ACKNOWLEDGE_PURCHASE" : "LAUNCH_BILLING_FLOW", new OverrideResultListener(callback));
        } catch (Exception e) {
            zzie event = zzie.BILLING_OVERRIDE_SERVICE_CALL_EXCEPTION;
            client.logError(28, BillingResults.serviceCallError, event);
            zzc.zzo("BillingClientTesting", "An error occurred while retrieving billing override.", e);
            // Any failure, including a missing service, logs error 28 and answers the callback
            // with zzb(0) instead of propagating.
            callback.zzb(0);
        }
        // The same label is returned whether or not the call succeeded.
        return "billingOverrideService.getBillingOverride";
    }

    public BillingBridge(int index, int kind, Object value) {
        this.kind = kind;
        this.value = value;
        this.index = index;
    }

    public BillingBridge(ArrayList arrayList) {
        this.kind = 3;
        this.value = arrayList;
    }

    public BillingBridge(int i, Segment[] segments) {
        this.kind = 2;
        this.index = i;
        this.value = segments;
    }
}
