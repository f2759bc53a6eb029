/*
 * Loads typefaces through a font provider, with a cache keyed by path. loadTypeface returns a
 * cached typeface when it has one. Otherwise it fetches font entries, reduces their statuses to
 * one result code, and builds and caches a typeface only when that code is 0. The static executor,
 * lock and pendingRequests map serve callers that queue callbacks per key; CallbackRunner kind 1
 * drains those queues.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import collection.BoundedCache;
import collection.KeyedMap;
import results.FetchResult;
import typeface.TypefaceFactory;
import typeface.TypefaceResult;

public abstract class TypefaceLoader {
    public static final BoundedCache typefaceCache;
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final KeyedMap pendingRequests;

    static {
        typefaceCache = new BoundedCache(16);
        LoaderThreadFactory threadFactory = new LoaderThreadFactory();
        // The pool has zero core threads, at most one worker and a 10000 ms keep-alive, so tasks
        // run one at a time and the thread ends after 10 seconds idle.
        ThreadPoolExecutor ex = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), threadFactory);
        ex.allowCoreThreadTimeOut(true);
        executor = ex;
        lock = new Object();
        pendingRequests = new KeyedMap(0);
    }

    public static TypefaceResult loadTypeface(String path, Context context, FontQuery fetchUtil, int faceIndex) {
        BoundedCache typefaceCache = TypefaceLoader.typefaceCache;
        Typeface tf = (Typeface) typefaceCache.get(path);
        if (tf != null) return new TypefaceResult(tf);
        try {
            FetchResult fetchResult = FontProviderHelper.fetchFonts(context, fetchUtil);
            // Codes map as follows: fetch status 1 gives -2 and any other nonzero status gives -3.
            // With status 0 and no fonts, the code stays 1. Otherwise the first font with a
            // nonzero code decides: font codes {0, 2} give 2 and {0, -5} give -3.
            int setResultCode = 1;
            int resultCode = fetchResult.statusCode;
            if (resultCode != 0) {
                if (resultCode != 1) {
                    setResultCode = -3;
                } else {
                    setResultCode = -2;
                }
            } else {
                FontEntry[] fonts = (FontEntry[]) fetchResult.fonts;
                if (fonts != null && fonts.length != 0) {
                    setResultCode = 0;
                    int fontCount = fonts.length;
                    for (int i = 0; i < fontCount; ++i) {
                        FontEntry font = fonts[i];
                        if (font.resultCode != 0) {
                            int res = font.resultCode;
                            if (res < 0) {
                                setResultCode = -3;
                                break;
                            } else {
                                setResultCode = res;
                                break;
                            }
                        }
                    }
                }
            }
            // Only code 0 goes on to build the typeface; the cache is written only after a
            // non-null build.
            if (setResultCode != 0) return new TypefaceResult(setResultCode);
            Typeface typeface = TypefaceFactory.impl.createFromFontInfo(context, (FontEntry[]) fetchResult.fonts, faceIndex);
            if (typeface == null) return new TypefaceResult(-3);
            typefaceCache.put(path, typeface);
            return new TypefaceResult(typeface);
        } catch (PackageManager.NameNotFoundException nNFE) {
            return new TypefaceResult(-1);
        }
    }
}
