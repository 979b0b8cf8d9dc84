/*
 * Converts between InputStreams, byte arrays, Bitmaps, files and Strings, copying data in
 * 1024-unit chunks. Most methods catch IOException, print the stack trace and signal failure
 * through a null return or a false result rather than throwing. Methods that read or write a file
 * themselves close it in a finally block, except getInputStream(File), which hands the open stream
 * to the caller; streams passed in are read to the end and left open, except by
 * getString(InputStream), which closes the one it wraps. The File overloads build on the stream
 * ones: getBytes(File) delegates to getBytes(InputStream), and getString(File) to getInputStream
 * plus getString(InputStream).
 */
package com.valnotro.ebook.utils;

import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtils {

    /**
     * @param inputStream inputStream to byte[]
     */
    public static byte[] getBytes(InputStream inputStream) {
        // Reads until read returns -1, so a 2500-byte stream arrives as chunks of 1024, 1024 and
        // 452 bytes; a read error discards what was gathered and yields null.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int len;
        try {
            while ((len = inputStream.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param bmp bitmap to byte[]
     */
    public static byte[] getBytes(Bitmap bmp) {
        // The image is encoded in memory; PNG is lossless, so the quality argument 100 does not
        // change the output.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * @param file file to byte[]
     */
    public static byte[] getBytes(File file) {
        // FileNotFoundException from the constructor is an IOException, so a missing file also
        // yields null; the stream is closed in either case.
        byte[] result;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            result = getBytes(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * stream to file
     *
     * @param inputStream stream
     * @param file        file
     */
    public static boolean getFile(InputStream inputStream, File file) {
        // Returns true only after every byte is copied and flushed; an existing file is
        // overwritten, and a partial file may be left when a read fails.
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(file);
            byte[] b = new byte[1024];
            int len;
            while ((len = inputStream.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            fos.flush();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * bitmap to file PNG
     *
     * @param bmp  bitmap
     * @param file file PNG
     */
    public static boolean getFilePNG(Bitmap bmp, File file) {
        // result turns true once the compressed data is flushed and the stream closed without an
        // IOException.
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.flush();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * bitmap to file JPEG
     *
     * @param bmp      bitmap
     * @param file     file JPEG
     * @param quality 1-100
     */
    public static boolean getFileJPEG(Bitmap bmp, File file, int quality) {
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // quality is passed straight to Bitmap.compress, which takes 0 to 100, higher values
            // giving better images and larger files.
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            bos.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 压缩JPEG
     *
     * @param size KB
     */
    public static void compressJPEG(Bitmap bitmap, File file, int size) {
        // Starts from a full-quality encoding and re-encodes only while the buffer is over the
        // limit.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Kilobytes use integer division, so with size 200 a 205000-byte buffer counts as 200 KB
        // and ends the loop; quality steps 90, 80 and so on down to 0, so there are at most ten
        // re-encodings.
        int quality = 100;
        // stop at the lowest valid quality instead of passing a negative one
        while (baos.toByteArray().length / 1024 > size && quality > 0) {
            // The buffer is cleared before each re-encoding so only the newest output is measured
            // and written.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Writes whatever the last encoding produced, even if it still exceeds size at quality
            // 0; errors are only printed, since the method returns nothing.
            baos.writeTo(fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * byte[] to file
     */
    public boolean getFile(byte[] b, File file) {
        // Unlike the other public helpers this is an instance method, so it needs a StreamUtils
        // object; true means the whole array was written.
        FileOutputStream fos = null;
        boolean result = false;
        try {
            fos = new FileOutputStream(file);
            fos.write(b);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * 文件 to stream
     */
    public static InputStream getInputStream(File file) {
        // Returns null when the file cannot be opened; otherwise the caller owns the returned
        // stream and must close it.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }

    /**
     * bitmap to stream
     */
    public static InputStream getInputStream(Bitmap bitmap) {
        // The bitmap is fully PNG-encoded into memory before the stream is built.
        byte[] bytes = getBytes(bitmap);
        return new ByteArrayInputStream(bytes);
    }

    /**
     * byte[] to stream
     */
    public static InputStream getInputStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }

    /**
     * inputStream to String
     */
    public static String getString(InputStream inputStream) {
        // No charset is given, so bytes are decoded with the platform default; closing the readers
        // in finally also closes the caller's stream.
        InputStreamReader isr = new InputStreamReader(inputStream);
        BufferedReader in = new BufferedReader(isr);
        StringBuilder sbuilder = new StringBuilder();
        try {
            char[] buffer = new char[1024];
            int len;
            // A read error keeps the text gathered so far and returns it rather than failing.
            while ((len = in.read(buffer)) != -1) {
                sbuilder.append(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                isr.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sbuilder.toString();
    }

    /**
     * file to String, null when the file can't be opened
     */
    public static String getString(File file) {
        // The null check keeps a missing file's null stream out of getString(InputStream).
        InputStream inputStream = getInputStream(file);
        return inputStream == null ? null : getString(inputStream);
    }


    private void getBitmap() {

    }
}
