// Stand-in for a library-internal type used only by unreached inlined library code (webview/compat): the WebView's provider object; only the type is used.
package org.chromium.support_lib_boundary;

public interface WebViewProviderBoundaryInterface {
}
