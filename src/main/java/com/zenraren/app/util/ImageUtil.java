/*
 * Static helpers for pictures: turning a Uri into a file path, checking and decoding images,
 * decoding large files subsampled and upright, and scaling and JPEG-encoding bitmaps.
 * compressAndCorrectionImage builds on compressImage, which needs a file path such as
 * getImageAbsolutePath returns. The Uri methods read through the ContentResolver and close their
 * streams through close. Most failures come back as null or false rather than as exceptions.
 */
package com.zenraren.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImageUtil {

    /**
     * Absolute file path behind a file:// or content:// Uri
     */
    public static String getImageAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                // The projection holds only the DATA column, so column 0 below is that path, taken
                // from the first row only.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // A failed query, a null cursor or an empty result all give null.
            return null;
        }
        return uri.getPath();
    }

    public static Bitmap resolveUri(Context context, Uri uri) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            // Decodes at full size; null when the stream cannot be opened or is not an image.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(is);
        }
    }

    /**
     * Whether the Uri holds a decodable image; checked before cropping
     */
    public static boolean isDecodableImage(Context context, Uri uri) {
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only the header, allocating no pixels; outWidth and outHeight stay
            // non-positive when the stream is not an image.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, opts);
            return opts.outWidth > 0 && opts.outHeight > 0;
        } catch (Exception e) {
            return false;
        } finally {
            close(is);
        }
    }

    /**
     * Decodes the file subsampled to about w x h
     */
    public static Bitmap compressImage(String path, int w, int h) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // w and h must be positive, since zero throws ArithmeticException. Example: 4000x3000 with
        // w 800 and h 600 gives 5, which the decoder rounds down to the power of two 4, giving
        // 1000x750. An unreadable file gives 1 here and null from the decode below.
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth / w, opts.outHeight / h));
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Decodes subsampled and turns the picture upright by its EXIF orientation
     */
    public static Bitmap compressAndCorrectionImage(String path, float w, float h) {
        // The float bounds are truncated to ints.
        Bitmap bmp = compressImage(path, (int) w, (int) h);
        if (bmp == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three rotate values turn the picture; any other tag value, or an EXIF read
            // failure, leaves degree 0 and returns the bitmap unrotated.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bmp;
        }
        Matrix m = new Matrix();
        m.postRotate(degree);
        // A 90 or 270 turn swaps width and height.
        Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
        // createBitmap can return the source itself, so it is recycled only when a new bitmap was
        // made.
        if (rotated != bmp) {
            bmp.recycle();
        }
        return rotated;
    }

    /**
     * Height-to-width ratio of the thumbnail: at width maxW its height is maxW times this
     */
    public static float reckonThumbnail(int w, int h, int maxW, int maxH) {
        // Example: 1600x1200 gives 0.75; a non-positive width gives 1.
        return w <= 0 ? 1f : (float) h / w;
    }

    /**
     * A new bitmap scaled to fit w x h, keeping the aspect ratio; the source is left as is
     */
    public static Bitmap PicZoom(Bitmap bmp, int w, int h) {
        // The smaller factor keeps both sides within bounds: 400x200 into 100x100 gives 0.25, so
        // 100x50.
        float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
        // At least 1 pixel per side, since createBitmap rejects a zero size.
        int nw = Math.max(1, Math.round(bmp.getWidth() * scale));
        int nh = Math.max(1, Math.round(bmp.getHeight() * scale));
        Bitmap result = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
        // A null source rect draws the whole bitmap, filtered, into the new size.
        new Canvas(result).drawBitmap(bmp, null, new Rect(0, 0, nw, nh), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static byte[] getData(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG quality 90; JPEG holds no alpha, so transparent areas do not survive.
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return bos.toByteArray();
    }

    /**
     * Swallows close failures, so callers in finally blocks cannot have their result replaced by
     * an exception.
     */
    private static void close(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
