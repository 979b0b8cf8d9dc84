/*
 * Bridges reader events to the server: for each note or bookmark action it reads the current user
 * from SharedPreferencesManager, builds a Retrofit call authorised by the user's token through
 * HttpManager.getCallGsonEmpty, and enqueues it tied to the calling Activity. Highlights and
 * bookmarks are sent as Gson JSON inside a NoteRequest with the book id and the current time in
 * milliseconds. After a successful add, the server-assigned id is written back to the local
 * HighLightTable or BookmarkTable, which is how later updates address the same server record.
 * openVideo plays a locally cached file when present, otherwise fetches the video and plays it
 * only if it has not expired.
 */
package com.valnotro.ebook.reader;

import android.app.Activity;
import android.app.ProgressDialog;

import com.gallelio.model.Bookmark;
import com.gallelio.model.Highlight;
import com.gallelio.net.OperateApp;
import com.gallelio.sqlite.BookmarkTable;
import com.gallelio.sqlite.HighLightTable;
import com.valnotro.ebook.activity.media.SimplePlayActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.Video;
import com.valnotro.ebook.domain.request.NoteRequest;
import com.valnotro.ebook.domain.response.NoteResponse;
import com.valnotro.ebook.manager.GsonManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.FileUtils;
import com.valnotro.ebook.utils.LogUtils;

import java.io.File;
import java.util.Calendar;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ReadApp implements OperateApp {

    /**
     * Returns an empty string when no user is stored, since getUser falls back to empty values.
     */
    @Override
    public String getUserId() {
        User cUser = SharedPreferencesManager.getUser(MyApp.get());
        return cUser.getId();
    }

    @Override
    public void addNote(Activity from, final Highlight highlight) {
        // The token is read fresh on each call, so a change of user takes effect without
        // rebuilding this object.
        User cUser = SharedPreferencesManager.getUser(MyApp.get());
        Call<NoteResponse> call = HttpManager.getCallGsonEmpty()
                .addNote(cUser.getUserToken(),
                        new NoteRequest(highlight.getBookId(), GsonManager.get().toJson(highlight), System.currentTimeMillis()));
        // Only the success path changes local state; on failure the attempt is logged and the
        // highlight keeps no server id.
        HttpManager.enqueue(from, call, new HttpManager.CallBack<NoteResponse>() {
            @Override
            public void onSuccess(NoteResponse result) {
                LogUtils.d("添加笔记成功");
                // Links the local highlight to the server record; updateNote later sends this id
                // through getNoteId.
                HighLightTable.updateNoteId(highlight.getHighlightId(), result.getId());
            }

            @Override
            public void onFailure() {
                LogUtils.d("添加笔记失败");
            }
        });
    }

    @Override
    public void deleteNote(Activity from, String noteId) {
        User cUser = SharedPreferencesManager.getUser(MyApp.get());
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().deleteNote(cUser.getUserToken(), noteId);
        // Success and failure only log; no local table is touched when a note is deleted.
        HttpManager.enqueue(from, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                LogUtils.d("删除笔记成功");
            }

            @Override
            public void onFailure() {
                LogUtils.d("删除笔记失败");
            }
        });
    }

    @Override
    public void updateNote(Activity from, Highlight highlight) {
        User cUser = SharedPreferencesManager.getUser(MyApp.get());
        // Sends the whole highlight again under the note id stored by addNote's success callback.
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty()
                .updateNote(cUser.getUserToken(), highlight.getNoteId(),
                        new NoteRequest(highlight.getBookId(), GsonManager.get().toJson(highlight), System.currentTimeMillis()));
        HttpManager.enqueue(from, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                LogUtils.d("修改笔记成功");
            }

            @Override
            public void onFailure() {
                LogUtils.d("修改笔记失败");
            }
        });
    }

    @Override
    public void addMark(Activity from, final Bookmark bookmark) {
        User cUser = SharedPreferencesManager.getUser(MyApp.get());
        Call<NoteResponse> call = HttpManager.getCallGsonEmpty()
                .addBookmark(cUser.getUserToken(),
                        new NoteRequest(bookmark.getBookId(), GsonManager.get().toJson(bookmark), System.currentTimeMillis()));
        HttpManager.enqueue(from, call, new HttpManager.CallBack<NoteResponse>() {
            @Override
            public void onSuccess(NoteResponse result) {
                LogUtils.d("添加书签成功");
                // Stores the server id against the local bookmark id, mirroring what addNote does
                // for highlights.
                BookmarkTable.updateBookmark(bookmark.getId(), result.getId());
            }

            @Override
            public void onFailure() {
                LogUtils.d("添加书签失败");
            }
        });
    }

    @Override
    public void deleteMark(Activity from, String markId) {
        User cUser = SharedPreferencesManager.getUser(MyApp.get());
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().deleteBookmark(cUser.getUserToken(), markId);
        // As with deleteNote, the outcome is only logged and the local bookmark table is left
        // unchanged.
        HttpManager.enqueue(from, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                LogUtils.d("删除书签成功");
            }

            @Override
            public void onFailure() {
                LogUtils.d("删除书签失败");
            }
        });
    }

    @Override
    public void openVideo(final Activity activity, String num) {
        // A cached copy is looked for as <files dir "valnotro">/<id from ReadUtils>.mp4 and played
        // without any network call.
        String path = AppUtils.getFilesDir("valnotro")+File.separator+ReadUtils.getIdByNumber(activity,num)+".mp4";
        // The file is checked before any dialog or request, so a cached video opens with no
        // loading indicator; the local case passes false as the third argument and the fetched
        // case true.
        if (FileUtils.isFileExists(path)) {
            SimplePlayActivity.goActivity(activity,new Video(path),false);
        } else {
            // The dialog is handed to enqueue together with the callback.
            ProgressDialog loading = ViewManager.createLoading(activity);
            User cUser = SharedPreferencesManager.getUser(MyApp.get());
            // The second query argument is sent as null, so the video is requested by the user
            // token and num.
            Call<Video> call = HttpManager.getCallGsonEmpty().getVideo(cUser.getUserToken(),null,num);
            HttpManager.enqueue(activity, call, new HttpManager.CallBack<Video>() {
                @Override
                public void onSuccess(Video result) {
                    Calendar nowTime = Calendar.getInstance();
                    Calendar videoTime = Calendar.getInstance();
                    videoTime.setTimeInMillis(result.getExpiration());
                    // Calendar.compareTo returns -1 only when now is earlier than the expiration,
                    // so an expiration one second ahead plays, while one equal to now or already
                    // past shows the expired toast.
                    if (nowTime.compareTo(videoTime) == -1) {
                        SimplePlayActivity.goActivity(activity, result,true);
                    } else {
                        ViewManager.toast("视频已过期");
                    }
                }

                @Override
                public void onFailure() {

                }
            },loading);
        }
    }
}
