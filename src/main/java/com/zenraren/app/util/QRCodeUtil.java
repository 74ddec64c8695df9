/*
 * Renders text as a QR code and saves it: ZXing encodes content into a matrix at the requested
 * pixel size, the matrix is copied into an opaque black-and-white ARGB bitmap, an optional logo is
 * painted over the centre and the result is written as PNG. It returns false on empty content or
 * on any exception, and otherwise passes on compress's own result.
 */
package com.zenraren.app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * Writes a QR code of content (with the logo in the middle, if any) as a PNG to filePath.
     *
     * @return whether the file was written
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        // Null or empty content returns false before any encoding.
        if (content == null || content.length() == 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // high correction keeps the code readable under the logo
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A one-module quiet zone, so the code fills more of the image.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Row-major index; set cells become opaque black, all others opaque white.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null) {
                // the logo takes a fifth of the code's width, centred
                int size = Math.min(widthPix, heightPix) / 5;
                // Example: 500x500 gives size 100 and left = top = 200, so the logo covers 200 to
                // 300 each way.
                int left = (widthPix - size) / 2, top = (heightPix - size) / 2;
                // A null source rect scales the whole logo into the square.
                new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            }
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                // Closes the file even if compress throws; the outer catch then returns false.
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
