package com.valnotro.ebook.manager;

import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.utils.AppUtils;

import java.io.File;

/**
 * Fixed per-product files under the app's files dir; the parent dirs are created, the files are
 * not.
 */
public class FileManager {

    //书籍epub文件
    public static File createBookFile(Product product) {
        return createFile("book", product.getId() + ".epub");
    }

    //试读pdf文件
    public static File createTryBookFile(Product product) {
        return createFile("try", product.getId() + ".pdf");
    }

    private static File createFile(String dir, String name) {
        return new File(AppUtils.getFilesDir(dir), name);
    }
}
