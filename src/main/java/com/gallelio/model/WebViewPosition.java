/*
 * Records where a note or a bookmark sits inside the WebView: its highlight id, its type (NOTE or
 * MARK) and a position value.
 */
package com.gallelio.model;

public class WebViewPosition {

    /**
     * The two values type takes.
     */
    public static final int NOTE = 1;
    public static final int MARK = 2;

    /**
     * 笔记id
     */
    private String highlightId;

    /**
     * 笔记类型：笔记/标签
     */
    private int type;

    /**
     * 笔记在Webview的位置
     */
    private int webviewPos;

    public WebViewPosition() {
    }

    /**
     * Leaves highlightId null and webviewPos 0 until they are set.
     */
    public WebViewPosition(int type) {
        this.type = type;
    }

    public String getHighlightId() {
        return highlightId;
    }

    public void setHighlightId(String highlightId) {
        this.highlightId = highlightId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWebviewPos() {
        return webviewPos;
    }

    public void setWebviewPos(int webviewPos) {
        this.webviewPos = webviewPos;
    }
}
