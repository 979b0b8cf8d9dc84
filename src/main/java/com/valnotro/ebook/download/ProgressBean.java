/*
 * Immutable snapshot of download progress, built for each update and never changed afterwards; a
 * total of -1 means the size is unknown, so check it before dividing.
 */
package com.valnotro.ebook.download;

/**
 * 下载进度：已读字节数、总字节数(未知为-1)、是否完成
 */
public class ProgressBean {

    private long progress;
    private long total;
    private boolean done;

    public ProgressBean(long progress, long total, boolean done) {
        this.progress = progress;
        this.total = total;
        this.done = done;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    public boolean isDone() {
        return done;
    }
}
