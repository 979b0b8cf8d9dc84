package com.valnotro.ebook.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Scales the bitmap to exactly w x h.
     */
    public static Bitmap ratio(Bitmap bitmap, float w, float h) {
        return Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
    }

    /**
     * Writes the bitmap as JPEG to outPath, lowering the quality in steps of 10 until it is at most
     * maxKb (or the quality reaches 0).
     */
    public static void compressAndGenImage(Bitmap bitmap, String outPath, int maxKb) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() > maxKb * 1024 && quality > 0) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = new FileOutputStream(outPath);
        try {
            baos.writeTo(fos);
        } finally {
            fos.close();
        }
    }
}
