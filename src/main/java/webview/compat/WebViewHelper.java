package webview.compat;

import support.WebViewFeatureFlags;
import support.WebViewGlue;

import common.AuthHost;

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

    /**
     * Asks the framework for the WebView package it has already loaded, through reflection on
     * android.webkit.WebViewFactory. Any reflection failure reaches the caller as one of the
     * declared checked exceptions.
     */
    public static PackageInfo getCurrentWebViewPackage() throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class<?> webviewFactoryClass = Class.forName("android.webkit.WebViewFactory");
        Method getLoadedPackageInfoMethod = webviewFactoryClass.getMethod("getLoadedPackageInfo");
        return (PackageInfo) getLoadedPackageInfoMethod.invoke(null);
    }

    /**
     * Wraps the boundary provider created for this WebView in an AuthHost, so callers get it back
     * through that holder type.
     */
    public static AuthHost createProvider(WebView webview) {
        WebViewProviderBoundaryInterface provider = WebViewGlue.factory.createWebView(webview);
        AuthHost host = new AuthHost(1, false);
        host.value = provider;
        return host;
    }

    /**
     * Throws the feature-flag exception instead of returning a value when the variations header is
     * not supported.
     */
    public static String getVariationsHeader() {
        if (!WebViewFeatureFlags.variationsHeader.isSupported()) {
            throw WebViewFeatureFlags.unsupportedFeature();
        }
        return WebViewGlue.factory.getStatics().getVariationsHeader();
    }

}
