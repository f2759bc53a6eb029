// Stand-in for a library-internal type used only by unreached inlined library code (webview/compat): the link to the WebView's support library, which the installed
// WebView here does not have, so every call throws.
package support;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public class WebViewGlue {
    public static final WebViewGlue factory = new WebViewGlue();

    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        throw WebViewFeatureFlags.unsupportedFeature();
    }

    public StaticsBoundaryInterface getStatics() {
        throw WebViewFeatureFlags.unsupportedFeature();
    }
}
