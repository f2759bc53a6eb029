// Stand-in for Play Billing's Purchase: a purchase record kept as its JSON text (field a), the
// signature (b) and the parsed JSON (c), the fields the app reads.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    public final String a;
    public final String b;
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }
}
