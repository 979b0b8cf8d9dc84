package com.valnotro.ebook.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the download progress from HttpManager.getDownload() through sendMessage, which may be
 * called on any thread; handleMessage runs on the looper of its ResponseHandler.
 */
public abstract class ProgressHandler implements ProgressListener {

    public abstract void sendMessage(ProgressBean progressBean);

    public abstract void handleMessage(Message msg);

    /**
     * Hands every message of its looper to the owner's handleMessage.
     */
    public static class ResponseHandler extends Handler {

        private ProgressHandler mProgressHandler;

        public ResponseHandler(ProgressHandler progressHandler, Looper looper) {
            super(looper);
            mProgressHandler = progressHandler;
        }

        @Override
        public void handleMessage(Message msg) {
            mProgressHandler.handleMessage(msg);
        }
    }
}
