/*
 * Decodes images for the Universal Image Loader with an extra sample-size limit. It reads the size
 * and EXIF orientation from the stream, then rewinds or reopens it. It picks the smallest
 * power-of-two sample that keeps the bitmap within 4096 per side and 4194304 pixels. Then it
 * decodes and applies the base class's scaling and rotation.
 */
package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder that keeps decoded bitmaps within 4096 pixels per side and 4194304 pixels in total.
 */
public final class SizeLimitedImageDecoder extends BaseImageDecoder {
    public SizeLimitedImageDecoder(int i) {
        // false is the base decoder's loggingEnabled flag, so it logs nothing.
        super(false);
    }

    @Override
    public final Bitmap decode(ImageDecodingInfo decodingInfo) throws IOException {
        ImageDownloader provider = decodingInfo.getDownloader();
        String str = decodingInfo.getImageUri();
        // This stream, or the one that replaces it, is closed in the finally block.
        InputStream e = provider.getStream(str, decodingInfo.getExtraForDownloader());
        ImageFileInfo imageInfo;
        Bitmap uri;
        try {
            // Reading the header consumes the stream, so it is rewound, or reopened when rewinding
            // is unsupported or fails.
            imageInfo = defineImageSizeAndRotation(e, decodingInfo);
            ImageSize size = imageInfo.imageSize;
            if (e.markSupported()) {
                try {
                    e.reset();
                } catch (IOException resetError) {
                    IoUtils.closeSilently(e);
                    e = provider.getStream(str, decodingInfo.getExtraForDownloader());
                }
            } else {
                IoUtils.closeSilently(e);
                e = provider.getStream(str, decodingInfo.getExtraForDownloader());
            }
            BitmapFactory.Options options = prepareDecodingOptions(size, decodingInfo);
            int i = size.getWidth();
            int height = size.getHeight();
            int sampleSize = 1;
            // Halve the size until it fits into 4096x4096 and 4 megapixels.
            while (true) {
                // A 10000x6000 image becomes 5000x3000, still over 4194304 pixels, then 2500x1500,
                // giving a sample size of 4.
                if (i <= 4096 && height <= 4096 && i * height <= 4194304) {
                    break;
                }
                // Integer halving rounds down, so 4097 becomes 2048. The pixel product above is
                // only computed once both sides are at most 4096, so it stays within int range.
                i /= 2;
                height /= 2;
                sampleSize *= 2;
            }
            int current = options.inSampleSize;
            // This only raises the sample size; a larger one from prepareOptions is kept.
            if (current < sampleSize) {
                options.inSampleSize = sampleSize;
            }
            // Decoding uses the rewound or reopened stream, so it starts at the image's first
            // byte.
            uri = BitmapFactory.decodeStream(e, null, options);
        } finally {
            IoUtils.closeSilently(e);
        }
        // A failed decode returns null without applying the EXIF rotation or flip.
        if (uri == null) {
            return uri;
        }
        ExifInfo exif = imageInfo.exif;
        // The rotation and flip read along with the size are applied now, together with the base
        // class's exact scaling.
        return considerExactScaleAndOrientatiton(uri, decodingInfo, exif.rotation, exif.flipHorizontal);
    }
}
