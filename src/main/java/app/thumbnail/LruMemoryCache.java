package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.settings.ApiCallback;

import app.store.SharedStateHolder;

import common.PathUtils;

import decoding.DecodeRequest;
import decoding.ExifState;

import download.StreamProvider;

import sizing.ImageDimensions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder that keeps decoded bitmaps within 4096 pixels per side and 4194304 pixels in total.
 */
public final class LruMemoryCache extends ApiCallback {
    public LruMemoryCache(int i) {
        super(i);
    }

    @Override
    public final Bitmap decode(DecodeRequest decodingInfo) throws IOException {
        StreamProvider provider = (StreamProvider) decodingInfo.downloader;
        String str = (String) decodingInfo.uri;
        InputStream e = provider.openStream(str);
        SharedStateHolder imageInfo;
        Bitmap uri;
        try {
            // Reading the header consumes the stream, so it is rewound, or reopened when rewinding
            // is unsupported or fails.
            imageInfo = ApiCallback.readImageInfo(e, decodingInfo);
            ImageDimensions size = (ImageDimensions) imageInfo.primary;
            if (e.markSupported()) {
                try {
                    e.reset();
                } catch (IOException resetError) {
                    PathUtils.closeQuietly(e);
                    e = provider.openStream(str);
                }
            } else {
                PathUtils.closeQuietly(e);
                e = provider.openStream(str);
            }
            BitmapFactory.Options options = prepareOptions(size, decodingInfo);
            int i = size.width;
            int height = size.height;
            int sampleSize = 1;
            // Halve the size until it fits into 4096x4096 and 4 megapixels.
            while (true) {
                // A 10000x6000 image becomes 5000x3000, still over 4194304 pixels, then 2500x1500,
                // giving a sample size of 4.
                if (i <= 4096 && height <= 4096 && i * height <= 4194304) {
                    break;
                }
                i /= 2;
                height /= 2;
                sampleSize *= 2;
            }
            int current = options.inSampleSize;
            // This only raises the sample size; a larger one from prepareOptions is kept.
            if (current < sampleSize) {
                options.inSampleSize = sampleSize;
            }
            uri = BitmapFactory.decodeStream(e, null, options);
        } finally {
            PathUtils.closeQuietly(e);
        }
        // A failed decode returns null without applying the EXIF rotation or flip.
        if (uri == null) {
            return uri;
        }
        ExifState exif = (ExifState) imageInfo.secondary;
        return transformBitmap(uri, decodingInfo, exif.rotation, exif.flip);
    }
}
