/*
 * Callback given a progress count, its total, and whether the transfer has finished.
 */
package com.valnotro.ebook.download;

public interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
