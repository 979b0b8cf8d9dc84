/*
 * Checks, copies, moves, measures and deletes files and directory trees through java.io.File.
 * copyOrMoveDir recurses through subdirectories, writes each file with writeFileFromIS and uses
 * the recursive delete for a move. getDicSize sums file lengths recursively and formats the total
 * with the app context. Failures come back as false plus a printed stack trace rather than as
 * exceptions.
 */
package com.valnotro.ebook.utils;

import android.text.format.Formatter;

import com.valnotro.ebook.base.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileUtils {

    public static boolean isDir(String path) {
        return new File(path).isDirectory();
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    public static boolean isFileExists(File file) {
        return file.exists();
    }

    /**
     * Copies the contents of src into dest (created if missing); isMove also deletes src afterwards.
     */
    public static boolean copyOrMoveDir(String src, String dest, boolean isMove) {
        File srcDir = new File(src);
        File destDir = new File(dest);
        destDir.mkdirs();
        File[] files = srcDir.listFiles();
        // A missing or unreadable source gives null from listFiles, and the whole copy reports
        // false.
        if (files == null) return false;
        for (File file : files) {
            File target = new File(destDir, file.getName());
            boolean ok;
            if (file.isDirectory()) {
                // Subdirectories are copied here, never moved; for a move the final delete of
                // srcDir removes them with the rest.
                ok = copyOrMoveDir(file.getAbsolutePath(), target.getAbsolutePath(), false);
            } else {
                try {
                    // writeFileFromIS closes this stream and creates the target's parent
                    // directory.
                    ok = writeFileFromIS(target, new FileInputStream(file), false);
                } catch (IOException e) {
                    e.printStackTrace();
                    ok = false;
                }
            }
            // Stops at the first failed entry; files already copied stay in dest.
            if (!ok) return false;
        }
        // A copy returns true here; a move returns whether the recursive delete of src succeeded.
        return !isMove || delete(srcDir);
    }

    /**
     * Writes the stream to the file (append or overwrite) and closes the stream.
     */
    public static boolean writeFileFromIS(File file, InputStream is, boolean append) {
        // file needs a parent path; missing parent directories are created first.
        file.getParentFile().mkdirs();
        OutputStream os = null;
        try {
            os = new FileOutputStream(file, append);
            byte[] b = new byte[8192];
            int len;
            while ((len = is.read(b)) != -1) {
                os.write(b, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The input stream is closed even when writing fails, so callers must not reuse
                // it.
                is.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 目录大小，如 "1.23 MB"
     */
    public static String getDicSize(String dir) {
        return Formatter.formatFileSize(MyApp.get(), getLength(new File(dir)));
    }

    private static long getLength(File file) {
        // A plain file adds its length, and a path that doesn't exist adds 0.
        if (!file.isDirectory()) return file.length();
        long len = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                len += getLength(f);
            }
        }
        return len;
    }

    // 删除文件或整个目录
    static boolean delete(File file) {
        // listFiles is null for a plain file, so only directories recurse. Children go first
        // because File.delete removes only empty directories, and only the top entry's result is
        // returned.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        return file.delete();
    }
}
