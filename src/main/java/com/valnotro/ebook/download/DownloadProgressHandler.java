/*
 * Carries download progress onto a ResponseHandler built on the main looper: sendMessage wraps a
 * ProgressBean in a message tagged DOWNLOAD_PROGRESS and queues it, and handleMessage unpacks it
 * and hands its progress, total and done flag to onProgress.
 */
package com.valnotro.ebook.download;

import android.os.Looper;
import android.os.Message;

public abstract class DownloadProgressHandler extends ProgressHandler {
    protected ProgressHandler.ResponseHandler mHandler = new ProgressHandler.ResponseHandler(this, Looper.getMainLooper());
    private static final int DOWNLOAD_PROGRESS = 1;

    @Override
    public void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DOWNLOAD_PROGRESS:
                /**
                 * 下载进度
                 */
                ProgressBean download = (ProgressBean) msg.obj;
                onProgress(download.getProgress(), download.getTotal(), download.isDone());
                break;
            // Messages with any other what code are dropped.
            default:
                break;
        }
    }
}
