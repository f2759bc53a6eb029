// Stand-in for a library-internal type used only by unreached inlined library code (app/auth, DispatchTask): the embedded sign-in activity: its WebView (c), start url (g),
// request headers (j) and PKeyAuth status (f).
package com.microsoft.identity.common.internal.providers.oauth2;

import android.app.Activity;
import android.webkit.WebView;

import java.util.Map;

public class AuthorizationActivity extends Activity {
    public static int q;
    public WebView c;
    public String g;
    public Map<String, String> j;
    public boolean f;
}
