/*
 * Static helpers for WebView internals. getCurrentWebViewPackage calls the hidden static
 * WebViewFactory.getLoadedPackageInfo through reflection and passes any reflection failure to the
 * caller. createProvider and getVariationsHeader both go through the shared WebViewGlue factory.
 * getVariationsHeader first checks its feature flag and throws the exception built by
 * unsupportedFeature when support is missing.
 */
package webview.compat;

import support.WebViewFeatureFlags;
import support.WebViewGlue;

import common.ValueHolder;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

public abstract class WebViewHelper {

    public static final int DEFAULT_MODE = 0;

    static {
        Uri.parse("*");
        Uri.parse("");
    }

    public static PackageInfo getCurrentWebViewPackage() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> webviewFactoryClass = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfoMethod = webviewFactoryClass.getMethod("getLoadedPackageInfo");
        // The target method is static, so invoke takes null as its receiver; the result is cast,
        // so any other return type fails with ClassCastException.
        return (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
    }

    /**
     * Wraps the boundary provider created for this WebView in a ValueHolder, so callers get it back
     * through that holder type.
     */
    public static ValueHolder createProvider(WebView webview) {
        WebViewProviderBoundaryInterface provider = WebViewGlue.factory.createWebView(webview);
        ValueHolder host = new ValueHolder(1, false);
        host.value = provider;
        return host;
    }

    public static String getVariationsHeader() {
        if (!WebViewFeatureFlags.variationsHeader.isSupported()) {
            throw WebViewFeatureFlags.unsupportedFeature();
        }
        return WebViewGlue.factory.getStatics().getVariationsHeader();
    }

}
