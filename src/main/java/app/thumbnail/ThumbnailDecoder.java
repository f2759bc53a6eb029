package app.thumbnail;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import android.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

import net.pelneza.filemanagerex.Utils;

import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.ImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

public final class ThumbnailDecoder implements ImageDecoder {
    /**
     * Static, so one lock covers every instance: only one PDF renders at a time, and concurrent
     * renders never overwrite each other's marker preference.
     */
    public static final Object[] pdfLock = new Object[0];
    public final Activity activity;
    /**
     * Used for non-file keys and for images with no MediaStore thumbnail; APK, PDF and video files
     * never reach it.
     */
    public final SizeLimitedImageDecoder fallbackDecoder;

    public ThumbnailDecoder(Activity activity, SizeLimitedImageDecoder fallbackDecoder) {
        this.activity = activity;
        this.fallbackDecoder = fallbackDecoder;
    }

    @Override
    public final Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        Bitmap thumbnail;
        String str = decodingInfo.getImageKey();
        if (str.startsWith("file://")) {
            int lastIndexOf = str.lastIndexOf("_");
            String path = str.substring(0, lastIndexOf).replaceFirst("file://", "");
            // An empty path returns null at the end without trying the fallback.
            if (!TextUtils.isEmpty(path)) {
                ImageSize targetSize = decodingInfo.getTargetSize();
                String mimeType = Utils.loadMimeTypes(this.activity).getMimeType(path);
                if (mimeType.equals("application/vnd.android.package-archive")) {
                    PackageManager packageManager = this.activity.getPackageManager();
                    // With flags 0 no extra package details are requested; null means the archive
                    // could not be parsed.
                    PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(path, 0);
                    if (packageArchiveInfo != null) {
                        ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
                        // Pointing both source dirs at the archive lets loadIcon read the icon
                        // from the uninstalled file.
                        applicationInfo.sourceDir = path;
                        applicationInfo.publicSourceDir = path;
                        Drawable loadIcon = applicationInfo.loadIcon(packageManager);
                        if (loadIcon != null) {
                            // A bitmap icon is returned as is, without scaling to the target size.
                            if (loadIcon instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) loadIcon).getBitmap();
                                if (bitmap != null) {
                                    return bitmap;
                                }
                            }
                            int intrinsicWidth = loadIcon.getIntrinsicWidth();
                            int intrinsicHeight = loadIcon.getIntrinsicHeight();
                            // A drawable without an intrinsic size reports a non-positive value,
                            // so the target dimension stands in for it.
                            if (intrinsicWidth <= 0) {
                                intrinsicWidth = targetSize.getWidth();
                            }
                            if (intrinsicHeight <= 0) {
                                intrinsicHeight = targetSize.getHeight();
                            }
                            double iconWidth = intrinsicWidth;
                            double iconHeight = intrinsicHeight;
                            int width = targetSize.getWidth();
                            int height = targetSize.getHeight();
                            // Keep the icon's aspect ratio within the target size.
                            if (iconWidth / iconHeight > (double) width / height) {
                                // Matches the relatively shorter side to the target: a 192x96 icon
                                // with a 100x100 target has ratio 2 > 1, so width = 192 * 100 / 96
                                // = 200 and the bitmap is 200x100; a 96x192 icon gives 100x200.
                                width = intrinsicWidth * height / intrinsicHeight;
                            } else {
                                height = intrinsicHeight * width / intrinsicWidth;
                            }
                            Bitmap createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(createBitmap);
                            // The bounds span the whole bitmap, so the icon is drawn stretched to
                            // fill it.
                            loadIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                            loadIcon.draw(canvas);
                            return createBitmap;
                        }
                    }
                    // Unparseable archives and archives without an icon both end here.
                    return null;
                } else if (mimeType.equals("application/pdf")) {
                    synchronized (pdfLock) {
                        Context context = this.activity;
                        // The marker goes into the same file PreferenceManager uses for default
                        // preferences.
                        SharedPreferences.Editor edit = context.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(context), 0).edit();
                        // Marks the file in case rendering crashes the process; cleared once rendering returns.
                        edit.putString("pdf_render_failed", Utils.getName(path));
                        edit.apply();
                        PdfRenderer.Page page = null;
                        Bitmap bitmap2 = null;
                        PdfRenderer pdfRenderer = null;
                        ParcelFileDescriptor pfd = null;
                        try {
                            // The descriptor is kept in pfd so the finally block can still close
                            // it if the PdfRenderer constructor throws.
                            pdfRenderer = new PdfRenderer(pfd = ParcelFileDescriptor.open(new File(path), 268435456));
                            // Only the first page is rendered.
                            page = pdfRenderer.openPage(0);
                            int width = page.getWidth();
                            int height = page.getHeight();
                            int pageWidth = targetSize.getWidth();
                            int pageHeight = targetSize.getHeight();
                            // Same sizing as the icon branch: a 612x792 page with a 200x200 target
                            // keeps width 200 and gets height 792 * 200 / 612 = 258 after integer
                            // division.
                            if ((double) width / height > (double) pageWidth / pageHeight) {
                                pageWidth = (width * pageHeight) / height;
                            } else {
                                pageHeight = (height * pageWidth) / width;
                            }
                            bitmap2 = Bitmap.createBitmap(pageWidth, pageHeight, Bitmap.Config.ARGB_8888);
                            // Filled with -1, every ARGB bit set, so the page is drawn over a
                            // filled bitmap rather than a transparent one.
                            bitmap2.eraseColor(-1);
                            page.render(bitmap2, null, null, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The page is closed before its renderer, as PdfRenderer requires.
                            if (page != null) {
                                page.close();
                            }
                            // Closing the renderer also closes the descriptor it was given.
                            if (pdfRenderer != null) {
                                pdfRenderer.close();
                            } else if (pfd != null) {
                                // A descriptor the renderer refused is closed here.
                                try { pfd.close(); } catch (IOException ignored) { }
                            }
                        }
                        // The marker is also cleared after a caught failure, so it remains only if
                        // the process dies during rendering.
                        edit.remove("pdf_render_failed");
                        edit.apply();
                        return bitmap2;
                    }
                } else {
                    int width = targetSize.getWidth();
                    int height = targetSize.getHeight();
                    // If both sides are at most 96, thumbnail kind 3 is chosen, otherwise kind 1:
                    // 96x96 gives 3, and 96x120 gives 1.
                    boolean small = width <= 96 && height <= 96;
                    if (mimeType.startsWith("video")) {
                        ContentResolver contentResolver = this.activity.getContentResolver();
                        // Looks up the MediaStore row whose _data column equals the path;
                        // Long.MIN_VALUE marks no match.
                        Cursor query = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                        long id = Long.MIN_VALUE;
                        if (query != null && query.moveToFirst()) {
                            id = query.getLong(query.getColumnIndex("_id"));
                        }
                        if (query != null) {
                            query.close();
                        }
                        // A video with no MediaStore row returns null, not the fallback result.
                        return id == Long.MIN_VALUE ? null : MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, small ? 3 : 1, new BitmapFactory.Options());
                    }
                    ContentResolver contentResolver2 = this.activity.getContentResolver();
                    Cursor query2 = contentResolver2.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                    long imageId = Long.MIN_VALUE;
                    if (query2 != null && query2.moveToFirst()) {
                        imageId = query2.getLong(query2.getColumnIndex("_id"));
                    }
                    if (query2 != null) {
                        query2.close();
                    }
                    if (imageId == Long.MIN_VALUE) {
                        thumbnail = null;
                    } else {
                        ExifInterface fileUri = null;
                        // An unreadable EXIF block leaves orientation at 0, so the thumbnail is
                        // used unrotated.
                        try {
                            fileUri = new ExifInterface(path);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // 0 also stands for a missing Orientation tag.
                        int orientation = fileUri != null ? fileUri.getAttributeInt("Orientation", 0) : 0;
                        thumbnail = MediaStore.Images.Thumbnails.getThumbnail(contentResolver2, imageId, small ? 3 : 1, new BitmapFactory.Options());
                        if (thumbnail != null) {
                            Matrix matrix = new Matrix();
                            Log.v("MixedImageDecoder", "orientation=" + orientation);
                            // Values follow the EXIF Orientation tag. 3, 6 and 8 rotate by 180, 90
                            // and 270 degrees, 2 mirrors horizontally, and 4, 5 and 7 combine a
                            // mirror with a rotation. 1, 0 and any other value leave the bitmap
                            // unchanged. Each transform copies into a new bitmap and recycles the
                            // old one, so only the new reference may be used afterwards.
                            switch (orientation) {
                                case 1:
                                    break;
                                case 2:
                                    matrix.postScale(-1.0f, 1.0f);
                                    Bitmap flipped = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    thumbnail.recycle();
                                    thumbnail = flipped;
                                    break;
                                case 3:
                                    matrix.postRotate(180.0f);
                                    Bitmap rotated180 = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    thumbnail.recycle();
                                    thumbnail = rotated180;
                                    break;
                                case 4:
                                    matrix.postScale(-1.0f, 1.0f);
                                    matrix.postRotate(180.0f);
                                    Bitmap flipped180 = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    thumbnail.recycle();
                                    thumbnail = flipped180;
                                    break;
                                case 5:
                                    matrix.postScale(1.0f, -1.0f);
                                    matrix.postRotate(90.0f);
                                    Bitmap flipped90 = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    thumbnail.recycle();
                                    thumbnail = flipped90;
                                    break;
                                case 6:
                                    matrix.postRotate(90.0f);
                                    Bitmap rotated90 = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    thumbnail.recycle();
                                    thumbnail = rotated90;
                                    break;
                                case 7:
                                    matrix.postScale(1.0f, -1.0f);
                                    matrix.postRotate(270.0f);
                                    Bitmap flipped270 = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    thumbnail.recycle();
                                    thumbnail = flipped270;
                                    break;
                                case 8:
                                    matrix.postRotate(270.0f);
                                    Bitmap rotated270 = Bitmap.createBitmap(thumbnail, 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), matrix, true);
                                    thumbnail.recycle();
                                    thumbnail = rotated270;
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    // A missing row or thumbnail passes the unchanged decoding info to the
                    // fallback decoder.
                    return thumbnail == null ? this.fallbackDecoder.decode(decodingInfo) : thumbnail;
                }
            }
            return null;
        }
        return this.fallbackDecoder.decode(decodingInfo);
    }
}
