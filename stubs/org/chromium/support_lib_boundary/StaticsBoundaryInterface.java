// Stand-in for a library-internal type used only by unreached inlined library code (webview/compat): the WebView's static calls.
package org.chromium.support_lib_boundary;

public interface StaticsBoundaryInterface {
    String getVariationsHeader();
}
