/*
 * Backs the book and video detail screens with shared server calls keyed on productId.
 * getMediaInfo loads the Product into the shared product field and hands it to the subclass's
 * update(). The favorite, buy, free-pay and read-and-watch paths then read that field.
 * readAndWatch either plays a cached or freshly fetched video, or reuses or downloads the book's
 * EPUB file. Once the file is ready, notes and bookmarks are pulled in two independent calls, and
 * the note call opens the reader whether it succeeds or fails; freshness is tracked by per-book
 * stamps in SharedPreferencesManager.
 */
package com.valnotro.ebook.activity.media;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallelio.activity.FolioActivity;
import com.gallelio.model.Bookmark;
import com.gallelio.model.Highlight;
import com.gallelio.sqlite.BookmarkTable;
import com.gallelio.sqlite.DbAdapter;
import com.gallelio.sqlite.HighLightTable;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.cart.OrderActivity;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.Video;
import com.valnotro.ebook.domain.request.CartRequest;
import com.valnotro.ebook.domain.request.FavoriteRequest;
import com.valnotro.ebook.domain.request.PaymentRequest;
import com.valnotro.ebook.domain.response.ErrorResponse;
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

/**
 * T is passed straight through to BaseNormalViewActivity; subclasses must set productId before any
 * call here, since every request is built from it.
 */
public class BaseDetailActivity<T> extends BaseNormalViewActivity<T> {
    /**
     * Filled by getMediaInfo; addFavorite, deleteFavorite, buy, freePay and readAndWatch all
     * dereference it, so they depend on that call having succeeded first.
     */
    protected Product product;
    protected String productId;

    protected void addCart() {
        // Sends the user token with a one-item CartRequest; on success a toast is shown and the
        // screen closes, while the failure callback does nothing.
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().addShoppingCart(mUser.getUserToken(), new CartRequest(productId));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                ViewManager.toast("添加购物车成功");
                finish();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * activity is the screen to refresh: a BookDetailActivity gets update(), and any other is cast
     * to VideoDetailActivity. The loading dialog shown here is passed to enqueue along with the
     * callback.
     */
    protected void getMediaInfo(BaseDetailActivity activity) {
        loading.show();
        Call<Product> call = HttpManager.getCallGsonEmpty().getMediaInfo(mUser.getUserToken(), productId);
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<Product>() {
            @Override
            public void onSuccess(Product result) {
                // The shared product is replaced before update() runs, so the subclass reads the
                // fresh data.
                product = result;
                if (activity instanceof BookDetailActivity) {
                    ((BookDetailActivity) activity).update();
                } else {
                    ((VideoDetailActivity) activity).update();
                }

            }

            @Override
            public void onFailure() {

            }
        }, loading);
    }

    protected void checkFavorite(final ImageView ivLike) {
        // The reply is read as an ErrorResponse, where code 0 marks the product as favorited
        // (filled icon) and any other code shows the empty icon; product's own favorite flag is
        // not touched here.
        Call<ErrorResponse> call = HttpManager.getCallGsonEmpty().checkFavorite(mUser.getUserToken(), new FavoriteRequest(productId));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ErrorResponse>() {
            @Override
            public void onSuccess(ErrorResponse result) {
                if (result.getCode() == 0) {
                    ivLike.setImageResource(R.mipmap.btn_like_active);
                } else {
                    ivLike.setImageResource(R.mipmap.btn_like);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    protected void addFavorite(final ImageView ivLike) {
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().addFavorite(mUser.getUserToken(), new FavoriteRequest(productId));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // The flag and icon change only after the server confirms; on failure both stay as
                // they were.
                product.setFavorite(true);
                ivLike.setImageResource(R.mipmap.btn_like_active);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    protected void deleteFavorite(final ImageView ivLike) {
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().deleteFavorite(mUser.getUserToken(), new FavoriteRequest(productId));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // Mirror of addFavorite: the flag is cleared and the empty icon shown only on
                // success.
                product.setFavorite(false);
                ivLike.setImageResource(R.mipmap.btn_like);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    protected void buy() {
        // OrderActivity takes a list, so the single product is wrapped in a one-element list.
        ArrayList<Product> list = new ArrayList<>();
        list.add(product);
        OrderActivity.goActivity(mActivity, list);
    }

    protected void freePay(final TextView tvAdd, final TextView tvReadAndWatch) {
        loading.show();
        // The free-pay endpoint takes a list of PaymentRequest; this one holds a single entry
        // built from product's id rather than productId.
        List<PaymentRequest> requests = new ArrayList<>();
        requests.add(new PaymentRequest(product.getId()));
        Call<ResponseBody> call = HttpManager.getCallGsonEmpty().freePay(mUser.getUserToken(), requests);
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                // On success the add button is hidden and the read/watch button takes its place;
                // on failure both views stay unchanged.
                tvAdd.setVisibility(View.GONE);
                tvReadAndWatch.setVisibility(View.VISIBLE);
                ViewManager.toast("加入书架成功");
            }

            @Override
            public void onFailure() {

            }
        }, loading);
    }

    /**
     * A cached video at <files dir "valnotro">/<id>.mp4 is played locally with false passed to the
     * player. Otherwise it is fetched from the server. Books always go through downloadBook, which
     * reuses its own cache.
     */
    protected void readAndWatch() {
        if (product.isVideo()) {
            String filePath = AppUtils.getFilesDir("valnotro") + File.separator + product.getId() + ".mp4";
            if (FileUtils.isFileExists(filePath)) {
                SimplePlayActivity.goActivity(mActivity, new Video(filePath), false);
            } else {
                getVideo(product);
            }
        } else {
            downloadBook(product);
        }
    }

    private void getVideo(final Product product) {
        loading.show();
        Call<Video> call = HttpManager.getCallGsonEmpty().getVideo(mUser.getUserToken(), product.getId(), null);
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<Video>() {
            @Override
            public void onSuccess(Video result) {
                Calendar cal = Calendar.getInstance();//当前日期
                Calendar calDue = Calendar.getInstance();//过期日期
                boolean bool = false;
                calDue.setTimeInMillis(result.getExpiration());
                // Plays only when now is strictly earlier than the expiration in epoch
                // milliseconds. With expiration 2000 and now 1000, compareTo gives -1 and the
                // video opens; at now 2000 or later it gives 0 or 1 and the expiry toast appears.
                if (cal.compareTo(calDue) == -1) {
                    bool = true;
                }
                if (bool) {
                    // The server's Video is passed with true, whereas the local-file path in
                    // readAndWatch passes false.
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
        // The instance is created and not kept; only its constructor runs before the tables below
        // are used.
        new DbAdapter(mActivity);
        final File file = FileManager.createBookFile(product);
        // The file is reused only when the saved stamp equals the product's updatedAt and the file
        // exists. For example, a saved stamp of 500 with updatedAt 600 forces a fresh download
        // even if the old file is still on disk.
        if (SharedPreferencesManager.getEpubUpdate(mActivity, product.getId()) == product.getUpdatedAt() && FileUtils.isFileExists(file)) {
            LogUtils.d("书籍已经存在");
            syncNote(product, file);
            syncMark(product);
        } else {
            // The dialog can't be cancelled, so it stays up until the progress handler reports
            // done, the write ends, or the request fails.
            final ProgressDialog dialog = new ProgressDialog(mActivity);
            dialog.setProgressNumberFormat("%1d KB/%2d KB");
            dialog.setTitle("下载");
            dialog.setMessage("正在下载，请稍后...");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.show();
            // The handler is set on HttpManager before the download call is built, so this
            // download's progress reaches this dialog.
            HttpManager.setProgressHandler(new DownloadProgressHandler() {
                @Override
                public void onProgress(long progress, long total, boolean done) {
                    // Bytes become whole KB by integer division. A total of 3,145,728 with
                    // progress 1,048,576 shows as 1024 KB/3072 KB.
                    dialog.setMax((int) (total / 1024));//单位是Byte
                    dialog.setProgress((int) (progress / 1024));
                    if (done) {
                        dialog.dismiss();
                    }
                }
            });
            // The download path is APIManager.EPUB followed by the product id, sent with the user
            // token.
            Call<ResponseBody> call = HttpManager.getDownload().download(mUser.getUserToken(), APIManager.EPUB + product.getId());
            HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    if (result != null) {
                        // The stream is taken in the callback, but it is read on MyApp's executor,
                        // so the file write runs off the callback thread.
                        final InputStream inputStream = result.byteStream();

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
                                    // The update stamp is saved only after the write has
                                    // succeeded. Until then, the next open sees a mismatch and
                                    // downloads again.
                                    SharedPreferencesManager.setEpubUpdate(mActivity, product.getId(), product.getUpdatedAt());
                                    dialog.dismiss();
                                    LogUtils.d("书籍下载完毕，请打开");
                                    // Notes and bookmarks each sync from this book's own stamp.
                                    syncNote(product, file);
                                    syncMark(product);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure() {
                    // No file is written and no stamp saved here, so the next attempt downloads
                    // again.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Unlike syncMark, this method opens the reader. Its "note_" stamp key keeps note stamps apart
     * from the download stamp, which is stored under the plain id, and from the "mark_" bookmark
     * stamps.
     */
    private void syncNote(final Product product, final File file) {
        // Fetches this book's notes changed since its note stamp.
        Call<List<NoteResponse>> call = HttpManager.getCallGsonEmpty().loadNote(mUser.getUserToken(), product.getId(), SharedPreferencesManager.getEpubUpdate(mActivity, "note_" + product.getId()));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<List<NoteResponse>>() {
            @Override
            public void onSuccess(List<NoteResponse> result) {
                // The book's note stamp moves to now as soon as the response arrives, before the
                // local table is updated.
                SharedPreferencesManager.setEpubUpdate(mActivity, "note_" + product.getId(), System.currentTimeMillis());
                List<Highlight> list = new ArrayList<>();
                for (NoteResponse response : result) {
                    // Each response's content is a JSON Highlight; the server's note id and status
                    // are copied onto it before storing.
                    Highlight highlight = GsonManager.get().fromJson(response.getContent(), Highlight.class);
                    highlight.setNoteId(response.getId());
                    highlight.setStatus(response.getStatus());
                    list.add(highlight);
                }
                // The whole batch goes to HighLightTable in one call, and its result only decides
                // which log line is written.
                if (HighLightTable.updateAllHighlight(list)) {
                    LogUtils.d("笔记同步成功");
                } else {
                    LogUtils.d("笔记同步失败");
                }
                // The reader opens whether or not the local highlight update succeeded.
                FolioActivity.goActivity(mActivity, FolioActivity.EpubSourceType.SD_CARD, file.getAbsolutePath(), 0, product.getId());
            }

            @Override
            public void onFailure() {
                // The book is here: it opens with the notes synced before.
                FolioActivity.goActivity(mActivity, FolioActivity.EpubSourceType.SD_CARD, file.getAbsolutePath(), 0, product.getId());
            }
        });
    }

    private void syncMark(final Product product) {
        // Runs alongside syncNote with no ordering between them, so the reader may open before
        // bookmarks have finished updating.
        Call<List<NoteResponse>> call = HttpManager.getCallGsonEmpty().loadBookmark(mUser.getUserToken(), product.getId(), SharedPreferencesManager.getEpubUpdate(mActivity, "mark_" + product.getId()));
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<List<NoteResponse>>() {
            @Override
            public void onSuccess(List<NoteResponse> result) {
                // A failed request leaves this stamp unchanged, so the next sync asks again from
                // the same time.
                SharedPreferencesManager.setEpubUpdate(mActivity, "mark_" + product.getId(), System.currentTimeMillis());
                List<Bookmark> list = new ArrayList<>();
                for (NoteResponse response : result) {
                    // As with notes, the content is a JSON Bookmark, and the server id and status
                    // are copied onto it.
                    Bookmark bookmark = GsonManager.get().fromJson(response.getContent(), Bookmark.class);
                    bookmark.setMarkId(response.getId());
                    bookmark.setStatus(response.getStatus());
                    list.add(bookmark);
                }
                // The boolean from updateAllBookmark only selects the log message; nothing else
                // reacts to it.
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
