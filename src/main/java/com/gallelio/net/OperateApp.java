package com.gallelio.net;

import android.app.Activity;

import com.gallelio.model.Bookmark;
import com.gallelio.model.Highlight;

/**
 * Callbacks the host app supplies for saving and deleting bookmarks and notes, opening a video,
 * and reporting the current user id.
 */
public interface OperateApp {

    void addMark(Activity activity, Bookmark bookmark);

    void updateNote(Activity activity, Highlight highlight);

    void addNote(Activity activity, Highlight highlight);

    void deleteMark(Activity activity, String bookmarkId);

    void deleteNote(Activity activity, String highlightId);


    void openVideo(Activity activity, String video);

    String getUserId();
}
