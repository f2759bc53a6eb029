// Stand-in for a library-internal type used only by unreached inlined library code (webview/compat): one optional WebView feature. The installed WebView here offers
// no support-library features, so none is supported.
package support;

public final class WebViewFeatureFlags {
    public static final WebViewFeatureFlags variationsHeader = new WebViewFeatureFlags("GET_VARIATIONS_HEADER");
    public final String name;

    public WebViewFeatureFlags(String name) {
        this.name = name;
    }

    public boolean isSupported() {
        return false;
    }

    public static UnsupportedOperationException unsupportedFeature() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
