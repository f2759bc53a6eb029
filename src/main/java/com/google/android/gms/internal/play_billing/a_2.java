package com.google.android.gms.internal.play_billing;

import android.content.Context;

/**
 * The app's own small string and number helpers that the build moved into this package (they are
 * not part of the billing library).
 */
public final class a_2 {

    /** (to - from) * fraction + offset; with offset = from, the value at fraction of the way from from to to. */
    public static float a(float to, float from, float fraction, float offset) {
        return (to - from) * fraction + offset;
    }

    public static String e(String first, String second) {
        return first + second;
    }

    public static String f(String first, String second, String third) {
        return first + second + third;
    }

    /** Appends both texts to the builder and returns the whole text. */
    public static String h(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Appends the formatted string resource and then the separator, e.g. a detail line and "\n". */
    public static void j(Context context, int resId, Object[] args, StringBuilder builder, String separator) {
        builder.append(context.getString(resId, args)).append(separator);
    }
}
