/*
 * Shows one product's details by id, lets a signed-in user act on it, and opens its preview as a
 * PDF. goActivity passes the id as an extra, and initLayout stores it in the inherited productId.
 * onResume re-checks the favourite state when a token exists and calls getMediaInfo with this
 * activity, and update() draws the inherited product into the bound views. Every click first sends
 * users with no stored id to sign-in, then dispatches to inherited actions such as addCart, buy or
 * freePay. tryRead reuses a local preview file, or downloads it on a worker thread before opening
 * PDFActivity.
 */
package com.valnotro.ebook.activity.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.SignInActivity;
import com.valnotro.ebook.adapter.CatalogAdapter;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.Catalog;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.FileManager;
import com.valnotro.ebook.manager.GsonManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.utils.FileUtils;
import com.valnotro.ebook.utils.LogUtils;
import com.valnotro.ebook.utils.TimeUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BookDetailActivity extends BaseDetailActivity<BookDetailActivity> {
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @BindView(R.id.tvAuthor)
    TextView tvAuthor;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvIsbn)
    TextView tvIsbn;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.wvContent)
    WebView wvContent;
    @BindView(R.id.rvCatalog)
    RecyclerView rvCatalog;
    @BindView(R.id.tvCart)
    TextView tvCart;
    @BindView(R.id.tvBuy)
    TextView tvBuy;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    @BindView(R.id.llTryRead)
    LinearLayout llTryRead;
    @BindView(R.id.tvAddBookshelf)
    TextView tvAddBookshelf;
    @BindView(R.id.tvRead)
    TextView tvRead;
    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    /**
     * Backing list for catalogAdapter. The adapter is built on this same instance, so the list is
     * only cleared and refilled, never replaced.
     */
    private List<Catalog> catalogList = new ArrayList<>();
    private CatalogAdapter catalogAdapter;

    /**
     * The extra key must match the one read in initLayout.
     */
    public static void goActivity(Context fromActivity, String productId) {
        Intent intent = new Intent(fromActivity, BookDetailActivity.class);
        intent.putExtra("productId", productId);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        // productId is an inherited field, filled from the extra that goActivity puts.
        productId = getIntent().getStringExtra("productId");
        return R.layout.activity_book_detail;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "书籍详情");
        // Vertical scrolling is turned off on the catalog list, so it never scrolls by itself and
        // moves with its container.
        rvCatalog.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        catalogAdapter = new CatalogAdapter(mActivity, catalogList);
        rvCatalog.setAdapter(catalogAdapter);
        // Strikes through tvOriginalPrice, which product.setPrice fills in update().
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The favourite state is checked only when the user has a token. getMediaInfo is called on
        // every resume, not only at creation.
        if (!TextUtils.isEmpty(mUser.getUserToken()))
            checkFavorite(ivLike);
        getMediaInfo(this);
    }

    /**
     * Reads only the inherited product, so it must run after product is set. Calling it again
     * redraws the same views.
     */
    public void update() {
        // The image URL is PRODUCT_IMAGE followed by the product's main image path.
        Glide.with(mActivity).load(APIManager.PRODUCT_IMAGE + product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivImage);
        tvTitle.setText(product.getTitle());
        product.setPrice(tvPrice, tvOriginalPrice);
        tvAuthor.setText(String.format("作者：%s", product.getAuthor()));
        tvDate.setText(String.format("出版时间：%s", TimeUtils.getString(product.getPublicationDate(), "yyyy-MM-dd")));
        // Exactly one of the two lines is shown: a null or empty ISBN falls back to the number
        // line.
        if (TextUtils.isEmpty(product.getIsbn())) {
            tvIsbn.setVisibility(View.GONE);
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(String.format("统一书号：%s", product.getNumber()));
        } else {
            tvIsbn.setVisibility(View.VISIBLE);
            tvNumber.setVisibility(View.GONE);
            tvIsbn.setText(String.format("ISBN：%s", product.getIsbn()));
        }
        // Wraps the description in a page that fits the device width and caps images at full
        // width; %% is String.format's escape for a literal percent sign. Using HOST as the base
        // URL lets relative links and images in the description resolve against the server.
        wvContent.loadDataWithBaseURL(APIManager.HOST, String.format("<html><head><meta name=\"viewport\" content=\"width=device-width, " +
                        "initial-scale=1.0, maximum-scale=1.0\" /><style>img{max-width:100%%;}</style></head><body>%s</body></html>", product.getDesc())
                , "text/html", "utf-8", null);
        // Chapter info is a JSON array of Catalog. When it is null or empty, the catalog is left
        // untouched. Parsed items replace those of catalogList, which the adapter holds by
        // reference, since update() runs again on every resume.
        if (!TextUtils.isEmpty(product.getChapterInfo())) {
            List<Catalog> list = GsonManager.get().fromJson(product.getChapterInfo(), new TypeToken<List<Catalog>>() {
            }.getType());
            catalogList.clear();
            catalogList.addAll(list);
            catalogAdapter.notifyDataSetChanged();
        }
        // The two checks run in this order, so a free book that is already on the bookshelf ends
        // with only tvRead visible.
        if (product.isFree()) {
            llBottom.setVisibility(View.GONE);
            tvAddBookshelf.setVisibility(View.VISIBLE);
        }
        if (product.isInBookshelf()) {
            llBottom.setVisibility(View.GONE);
            tvAddBookshelf.setVisibility(View.GONE);
            tvRead.setVisibility(View.VISIBLE);
        }
        // The trial-read entry shows only when the product offers a preview.
        if (product.isPreview()) {
            llTryRead.setVisibility(View.VISIBLE);
        } else {
            llTryRead.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.ivLike, R.id.tvCart, R.id.tvBuy, R.id.tvAddBookshelf, R.id.tvRead, R.id.llTryRead})
    public void onClick(View view) {
        // Sign-in is judged by the stored user's id, not by the mUser token that onResume checks.
        if (TextUtils.isEmpty(SharedPreferencesManager.getUser(mContext).getId())) {
            SignInActivity.goActivity(mActivity);
        } else {
            switch (view.getId()) {
                case R.id.ivLike:
                    // Acts as a toggle: a favourited product is removed from favourites, otherwise
                    // it is added.
                    if (product.isFavorite())
                        deleteFavorite(ivLike);
                    else
                        addFavorite(ivLike);
                    break;
                case R.id.tvCart:
                    addCart();
                    break;
                case R.id.tvBuy:
                    buy();
                    break;
                case R.id.tvAddBookshelf:
                    freePay(tvAddBookshelf, tvRead);
                    break;
                case R.id.tvRead:
                    readAndWatch();
                    break;
                case R.id.llTryRead:
                    tryRead();
                    break;
            }
        }
    }

    /**
     * The preview's path comes from FileManager for this product. An existing file is opened
     * without any network call.
     */
    private void tryRead() {
        File file = FileManager.createTryBookFile(product);
        if (FileUtils.isFileExists(file)) {
            LogUtils.d("试读书籍已经存在");
            PDFActivity.goActivity(mActivity, product, file.getAbsolutePath());
        } else {
            loading.show();
            // The download URL is TRY_EPUB plus the product's preview path, sent with the user's
            // token.
            Call<ResponseBody> call = HttpManager.getCallGsonEmpty().download(mUser.getUserToken(), APIManager.TRY_EPUB + product.getPreviewFilePath());
            HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    if (result != null) {
                        final InputStream inputStream = result.byteStream();
                        // The stream is written on the app's executor rather than on the callback
                        // thread.
                        MyApp.get().getThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (inputStream != null) {
                                    if (!FileUtils.writeFileFromIS(file, inputStream, false)) {
                                        // A broken or short write leaves no file, so the next tap
                                        // downloads again.
                                        file.delete();
                                        return;
                                    }
                                    LogUtils.d("试读书籍下载完毕，请打开");
                                    // Runs only after writeFileFromIS has succeeded, so the viewer
                                    // gets the whole file.
                                    PDFActivity.goActivity(mActivity, product, file.getAbsolutePath());
                                }
                            }
                        });
                    }
                }

                // Failure is not handled here; loading is handed to enqueue together with the
                // call.
                @Override
                public void onFailure() {

                }
            }, loading);
        }
    }
}
