/*
 * Shows the user's shelf of book and video products with the same card layouts and type mapping as
 * MediaAdapter, but a tap opens the content itself. A video plays from a local .mp4 if one exists;
 * otherwise the adapter fetches the video record and plays it only while its expiration is still
 * ahead. A book is downloaded as an EPUB unless the local file exists and its saved update stamp
 * equals the product's updatedAt. After that, notes and bookmarks are synced from the server and
 * the reader opens. Each book has three stamps in SharedPreferencesManager: the EPUB stamp keyed
 * by the id, and note and bookmark stamps under the "note_" and "mark_" keys.
 */
package com.valnotro.ebook.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gallelio.activity.FolioActivity;
import com.gallelio.model.Bookmark;
import com.gallelio.model.Highlight;
import com.gallelio.sqlite.BookmarkTable;
import com.gallelio.sqlite.DbAdapter;
import com.gallelio.sqlite.HighLightTable;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.media.SimplePlayActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.Video;
import com.valnotro.ebook.domain.response.NoteResponse;
import com.valnotro.ebook.download.DownloadProgressHandler;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.FileManager;
import com.valnotro.ebook.manager.GsonManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.AppUtils;
import com.valnotro.ebook.utils.FileUtils;
import com.valnotro.ebook.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MediaShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type ids work the same way as in MediaAdapter: getItemViewType returns them and
     * the create and bind switches test them.
     */
    private final int BOOK = 1;
    private final int VIDEO = 2;
    private Activity mActivity;
    private List<Product> list;
    /**
     * A single loading dialog, created with the adapter, is handed to HttpManager.enqueue with
     * each video lookup.
     */
    private ProgressDialog loading;
    /**
     * The user is read once, at construction; its token is sent with each request this adapter
     * makes.
     */
    private User mUser;

    public MediaShelfAdapter(Activity activity, List<Product> list) {
        mActivity = activity;
        this.list = list;
        mUser = SharedPreferencesManager.getUser(activity);
        loading = ViewManager.createLoading(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case BOOK:
                View bookView = LayoutInflater.from(mActivity).inflate(R.layout.item_book, parent, false);
                holder = new BookViewHolder(bookView);
                break;
            case VIDEO:
                View videoView = LayoutInflater.from(mActivity).inflate(R.layout.item_video, parent, false);
                holder = new VideoViewHolder(videoView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Product product = list.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case BOOK:
                BookViewHolder bookViewHolder = (BookViewHolder) holder;
                // As in MediaAdapter, book covers always use the prefixed file-name form, while
                // video covers below use a full address only when the value starts with "http".
                Glide.with(mActivity).load("http://app.bookstore.example/productImg?file=" + product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(bookViewHolder.ivImage);
                bookViewHolder.tvTitle.setText(product.getTitle());
                break;
            case VIDEO:
                VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                if (!TextUtils.isEmpty(product.getMainImage())) {
                    int index = product.getMainImage().indexOf("http");
                    if (index == 0) {
                        Glide.with(mActivity).load(product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(videoViewHolder.ivImage);
                    } else {
                        Glide.with(mActivity).load("http://app.bookstore.example/productImg?file=" + product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(videoViewHolder.ivImage);
                    }
                }
                videoViewHolder.tvTitle.setText(product.getTitle());
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so the branch follows the product shown at
                // this place now.
                int po = holder.getLayoutPosition();
                final Product p = list.get(po);
                if (p.isVideo()) {
                    // Local copy path: the "valnotro" files dir, a separator, the product id and
                    // ".mp4", e.g. id 42 gives .../42.mp4.
                    String videoPath = AppUtils.getFilesDir("valnotro") + File.separator + p.getId() + ".mp4";
                    // A local copy takes priority and plays with no network call and no expiration
                    // check. It passes false to SimplePlayActivity, where getVideo passes true for
                    // a fetched record.
                    if (FileUtils.isFileExists(videoPath)) {
                        SimplePlayActivity.goActivity(mActivity, new Video(videoPath), false);
                    } else {
                        // With no local file, the server's video record decides whether playback
                        // is allowed.
                        getVideo(p);
                    }
                } else {
                    // Every book tap goes through downloadBook, which itself decides between
                    // reusing the local file and downloading.
                    downloadBook(p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Product product = list.get(position);
        // Uses the same mapping as MediaAdapter: video products get VIDEO and all others get BOOK.
        return product.isVideo() ? VIDEO : BOOK;
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;

        public BookViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvLength;

        public VideoViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvLength = itemView.findViewById(R.id.tvLength);
        }
    }

    /**
     * Fetches the video record for this product with the user's token and a null third argument,
     * showing the shared loading dialog while the call runs.
     */
    private void getVideo(final Product product) {
        loading.show();
        Call<Video> call = HttpManager.getCallGsonEmpty().getVideo(mUser.getUserToken(), product.getId(), null);
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<Video>() {
            @Override
            public void onSuccess(Video result) {
                // Compares the current time with the record's expiration in milliseconds.
                // Calendar.compareTo returns -1 only when now is earlier: now 1,000 with
                // expiration 5,000 plays, while an expiration equal to or before now shows the
                // toast instead.
                Calendar calendar = Calendar.getInstance();
                Calendar videoCalendar = Calendar.getInstance();
                videoCalendar.setTimeInMillis(result.getExpiration());
                if (calendar.compareTo(videoCalendar) == -1) {
                    SimplePlayActivity.goActivity(mActivity, result, true);
                } else {
                    ViewManager.toast("视频已过期");
                }
            }

            @Override
            public void onFailure() {

            }
        }, loading);
    }

    private void downloadBook(final Product product) {
        // constructed only for its side effects
        new DbAdapter(mActivity);

        // This one path serves both the check for a cached copy and the download target.
        final File file = FileManager.createBookFile(product);
        // The cached file is reused only when both conditions hold: the saved EPUB stamp equals
        // product.getUpdatedAt() and the file exists. For example, a stamp of 1000 with updatedAt
        // 2000 downloads again even if the file is present.
        if (SharedPreferencesManager.getEpubUpdate(mActivity, product.getId()) == product.getUpdatedAt() && FileUtils.isFileExists(file)) {
            LogUtils.d("书籍已经存在");
            // On the cached path the syncs start at once, and syncNote opens the reader when its
            // call finishes, whether it succeeds or fails.
            syncNote(product, file);
            syncMark(product);
        } else {
            final ProgressDialog dialog = new ProgressDialog(mActivity);
            // Progress is shown in kilobytes: onProgress divides bytes by 1024, so a total of
            // 2,097,152 bytes sets the maximum to 2048, shown as for example 512 KB/2048 KB.
            dialog.setProgressNumberFormat("%1d KB/%2d KB");
            dialog.setTitle("下载");
            dialog.setMessage("正在下载，请稍后...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The user cannot cancel the dialog; it closes when done is reported, after a write,
            // or when the call fails.
            dialog.setCancelable(false);
            dialog.show();
            // The handler is registered on HttpManager before the download call is built and
            // queued, and it updates only this dialog.
            HttpManager.setProgressHandler(new DownloadProgressHandler() {
                @Override
                public void onProgress(long progress, long total, boolean done) {
                    dialog.setMax((int) (total / 1024));
                    dialog.setProgress((int) (progress / 1024));
                    if (done) {
                        dialog.dismiss();
                    }
                }
            });
            // The EPUB address is APIManager.EPUB followed by the product id.
            Call<ResponseBody> call = HttpManager.getDownload().download(mUser.getUserToken(), APIManager.EPUB + product.getId());
            HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    if (result != null) {
                        final InputStream inputStream = result.byteStream();
                        // The body stream is written to the file on the app's shared executor
                        // rather than inside this callback.
                        MyApp.get().getThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (inputStream != null) {
                                    if (!FileUtils.writeFileFromIS(file, inputStream, false)) {
                                        // A broken or short write leaves no file and no stamp, so
                                        // the next tap downloads again.
                                        file.delete();
                                        dialog.dismiss();
                                        return;
                                    }
                                    // The stamp is saved only after the write has succeeded. A
                                    // crash mid-write leaves the old stamp, so the next tap
                                    // downloads again.
                                    SharedPreferencesManager.setEpubUpdate(mActivity, product.getId(), product.getUpdatedAt());
                                    dialog.dismiss();
                                    LogUtils.d("书籍下载完毕，请打开");
                                    // Both syncs start at once, each from this book's own stamp.
                                    // Only syncNote opens the reader.
                                    syncNote(product, file);
                                    syncMark(product);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Fetches the book's notes, turns each response into a Highlight and stores the batch through
     * HighLightTable, then opens the reader on the local file at position 0.
     */
    private void syncNote(final Product product, final File file) {
        // Asks only for this book's notes changed since its note stamp.
        Call<List<NoteResponse>> call = HttpManager.getCallGsonEmpty().loadNote(mUser.getUserToken(), product.getId(), SharedPreferencesManager.getEpubUpdate(mActivity, "note_" + product.getId()));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<List<NoteResponse>>() {
            @Override
            public void onSuccess(List<NoteResponse> result) {
                // The book's note stamp moves to now; syncMark keeps a stamp of its own.
                SharedPreferencesManager.setEpubUpdate(mActivity, "note_" + product.getId(), System.currentTimeMillis());

                List<Highlight> list = new ArrayList<Highlight>();
                for (NoteResponse noteResponse : result) {
                    // Each note's content is parsed as a Highlight from JSON, and the server's id
                    // and status are then set on it, so every stored highlight carries the server
                    // note id and status.
                    Highlight h = GsonManager.get().fromJson(noteResponse.getContent(), Highlight.class);
                    h.setNoteId(noteResponse.getId());
                    h.setStatus(noteResponse.getStatus());
                    list.add(h);
                }
                // The whole batch goes to updateAllHighlight at once; its result only chooses
                // which log line is written, and the reader opens either way.
                if (HighLightTable.updateAllHighlight(list)) {
                    LogUtils.d("笔记同步成功");
                } else {
                    LogUtils.d("笔记同步失败");
                }

                FolioActivity.goActivity(mActivity, FolioActivity.EpubSourceType.SD_CARD, file.getAbsolutePath(), 0, product.getId());
            }

            @Override
            public void onFailure() {
                // The book is here: it opens with the notes synced before.
                FolioActivity.goActivity(mActivity, FolioActivity.EpubSourceType.SD_CARD, file.getAbsolutePath(), 0, product.getId());
            }
        });
    }

    /**
     * Follows the same shape as syncNote but for bookmarks, and it opens nothing, so its outcome
     * never holds back or blocks the reader.
     */
    private void syncMark(final Product product) {
        // Asks only for this book's bookmarks changed since its bookmark stamp.
        Call<List<NoteResponse>> call = HttpManager.getCallGsonEmpty().loadBookmark(mUser.getUserToken(), product.getId(), SharedPreferencesManager.getEpubUpdate(mActivity, "mark_" + product.getId()));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<List<NoteResponse>>() {
            @Override
            public void onSuccess(List<NoteResponse> result) {
                // The bookmark stamp moves to the current time once the server answers, before the
                // list is built and stored.
                SharedPreferencesManager.setEpubUpdate(mActivity, "mark_" + product.getId(), System.currentTimeMillis());
                List<Bookmark> list = new ArrayList<Bookmark>();
                for (NoteResponse noteResponse : result) {
                    // Each content string is parsed as a Bookmark from JSON and given the server's
                    // id and status.
                    Bookmark b = GsonManager.get().fromJson(noteResponse.getContent(), Bookmark.class);
                    b.setMarkId(noteResponse.getId());
                    b.setStatus(noteResponse.getStatus());
                    list.add(b);
                }
                // The result of updateAllBookmark only chooses which log line is written.
                if (BookmarkTable.updateAllBookmark(list)) {
                    LogUtils.d("书签同步成功");
                } else {
                    LogUtils.d("书签同步失败");
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }
}
