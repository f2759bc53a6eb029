// Stand-in for a library-internal type used only by unreached inlined library code (app/util fonts): asks a font provider for the fonts that match a query.
package app.util;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import results.FetchResult;

public final class FontProviderHelper {
    public static FetchResult fetchFonts(Context context, FontQuery request) throws PackageManager.NameNotFoundException {
        // Checks only the provider's package, not its signing certificates as AndroidX does.
        ProviderInfo info = context.getPackageManager().resolveContentProvider(request.providerAuthority, 0);
        if (info == null || !info.packageName.equals(request.providerPackage)) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + request.providerAuthority);
        }
        Uri base = new Uri.Builder().scheme("content").authority(request.providerAuthority).build();
        ArrayList<FontEntry> fonts = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(base, new String[]{"_id", "result_code"}, "query = ?", new String[]{request.query}, null);
        // AndroidX answers a null cursor with status OK and an empty font list.
        if (cursor == null) {
            return new FetchResult(1, null);
        }
        try {
            while (cursor.moveToNext()) {
                fonts.add(new FontEntry(ContentUris.withAppendedId(base, cursor.getLong(0)), cursor.getInt(1)));
            }
        } finally {
            cursor.close();
        }
        return new FetchResult(0, fonts.toArray(new FontEntry[0]));
    }
}
