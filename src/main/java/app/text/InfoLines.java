/*
 * Formats one string resource with its arguments and appends it plus a separator, so repeated
 * calls build a multi-line text in one StringBuilder.
 */
package app.text;

import android.content.Context;

/**
 * Builds the lines of an info text, such as a photo's details.
 */
public final class InfoLines {

    /** Appends the formatted string resource and then the separator, e.g. a detail line and "\n". */
    public static void append(Context context, int resId, Object[] args, StringBuilder builder, String separator) {
        builder.append(context.getString(resId, args)).append(separator);
    }
}
