/*
 * Runs the home tab: a banner carousel of cached articles, a non-scrolling list of tags marked for
 * the home page, and buttons for QR scanning, a search chooser and the personal page. initData
 * fills both lists from local storage only, with banners parsed from the JSON cached under
 * banners_key. A scan result is cut after its first '=' and sent as a video lookup, and the video
 * plays only if its expiration is still in the future. The carousel turns every three seconds
 * while resumed and stops on pause.
 */
package com.valnotro.ebook.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.media.BookSearchActivity;
import com.valnotro.ebook.activity.media.SimplePlayActivity;
import com.valnotro.ebook.activity.media.VideoSearchActivity;
import com.valnotro.ebook.activity.news.NewsDetailActivity;
import com.valnotro.ebook.activity.news.NewsSearchActivity;
import com.valnotro.ebook.activity.personal.PersonalActivity;
import com.valnotro.ebook.adapter.HomeAdapter;
import com.valnotro.ebook.base.BaseFragment;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.db.dao.DataCacheDaoCustom;
import com.valnotro.ebook.domain.Article;
import com.valnotro.ebook.domain.DataCache;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.Video;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.GsonManager;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.LogUtils;
import com.valnotro.ebook.utils.PopUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment<HomeFragment> {

    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.ivScan)
    ImageView ivScan;
    @BindView(R.id.ivPersonal)
    ImageView ivPersonal;
    /**
     * Request code that onActivityResult matches to recognise a scan result.
     */
    private final int SCAN_CODE = 1; //扫码码
    private PopupWindow popSearch;
    private HomeAdapter tagAdapter;
    private List<Article> list = new ArrayList<>();
    private List<Tag> tagList = new ArrayList<>();
    /**
     * A second, detached inflation of the home layout, used only as the anchor view when the
     * search popup is shown.
     */
    private View parent;

    @Override
    protected int initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        //设置广告轮播
        convenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                // Each page gets a new holder with its own ImageView; the pages come from list
                // itself, so initData refills list and notifies rather than setting pages again.
                return new NetworkImageHolderView();
            }
        }, list)
                .setPageIndicator(new int[]{R.mipmap.sy_banner_b1, R.mipmap.sy_banner_b2})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        //开始自动翻页
        convenientBanner.startTurning(0L);
        // Vertical scrolling is turned off for this list, so its rows move only with whatever
        // contains them.
        rvContent.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tagAdapter = new HomeAdapter(mActivity, tagList);
        rvContent.setAdapter(tagAdapter);
        rvContent.setFocusable(false);

        parent = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home, null); //为了点击弹出搜索
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Banners come only from the local cache; when nothing is stored under banners_key the
        // carousel keeps its current pages.
        DataCache bannersData = DataCacheDaoCustom.get("banners_key");
        if (bannersData != null) {
            list.clear(); //移除所有数据，重载
            // The cached JSON text is parsed back into a list of Article through Gson, with a
            // TypeToken carrying the generic type.
            List<Article> bannerList = GsonManager.get().fromJson(bannersData.getData(), new TypeToken<List<Article>>() {
            }.getType());
            list.addAll(bannerList);
            convenientBanner.notifyDataSetChanged();
        }
        tagList.clear();
        // Tags are replaced wholesale on each initData, so repeated loads do not stack duplicates.
        tagList.addAll(Tag.getTagByShowInHome());
        tagAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.ivScan, R.id.tvSearch, R.id.ivPersonal})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivScan://二维码
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                startActivityForResult(intent, SCAN_CODE);
                break;
            case R.id.tvSearch://搜索
                createPopSearch();
                break;
            case R.id.ivPersonal:
                PersonalActivity.goActivity(mActivity);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan returns without doing anything.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case SCAN_CODE:
                // The scanner returns its text in the result extra.
                String scanResult = data.getExtras().getString("result");
                LogUtils.d(scanResult);
                if (!TextUtils.isEmpty(scanResult)) {
                    User cUser = SharedPreferencesManager.getUser(MyApp.get());
                    loading.show();
                    // Takes everything after the first '=': text such as vid=42 gives 42, and text
                    // with no '=' is kept whole because indexOf returns -1 and substring then
                    // starts at 0.
                    String num = scanResult.substring(scanResult.indexOf("=") + 1, scanResult.length());
                    Call<Video> call = HttpManager.getCallGsonEmpty().getVideo(cUser.getUserToken(), null, num);
                    HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<Video>() {
                        @Override
                        public void onSuccess(Video video) {
                            Calendar now = Calendar.getInstance();
                            Calendar expiration = Calendar.getInstance();
                            expiration.setTimeInMillis(video.getExpiration());

                            // Calendar.compareTo gives -1 only when now is strictly before the
                            // expiration, so an expiration equal to now counts as expired; for an
                            // expiration of 1000 ms, a time of 999 ms plays and 1000 ms shows the
                            // expired toast.
                            if (now.compareTo(expiration) == -1) { //当前时间小于过期时间
                                SimplePlayActivity.goActivity(mActivity, video, true);
                            } else {
                                ViewManager.toast("视频已过期");
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    }, loading);
                } else {
                    ViewManager.toast("无法识别二维码");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Turning restarts with a 3000 ms interval each time the fragment resumes.
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(3000L);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        // Stopping here keeps the carousel from advancing while the fragment is paused.
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    /**
     * The popup is built once and reused; later taps only show it again at the bottom of the
     * parent anchor.
     */
    private void createPopSearch() {
        if (popSearch != null) {
            PopUtils.show(popSearch, parent, Gravity.BOTTOM, 0, 0);
        } else {
            View viewSearch = LayoutInflater.from(mActivity).inflate(R.layout.view_home_search, null);
            viewSearch.findViewById(R.id.tvNews).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every option closes the popup first; the three search options then open
                    // news, book or video search.
                    PopUtils.dismiss(popSearch);
                    NewsSearchActivity.goActivity(mActivity);
                }
            });
            viewSearch.findViewById(R.id.tvBook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUtils.dismiss(popSearch);
                    BookSearchActivity.goActivity(mActivity);
                }
            });
            viewSearch.findViewById(R.id.tvVideo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUtils.dismiss(popSearch);
                    VideoSearchActivity.goActivity(mActivity);
                }
            });
            viewSearch.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PopUtils.dismiss(popSearch);
                }
            });
            // Both dimensions are MATCH_PARENT, so the popup fills the available width and height.
            popSearch = PopUtils.createWindow(viewSearch, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            PopUtils.show(popSearch, parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 广告轮播图片方法
     */
    static class NetworkImageHolderView implements Holder<Article> {
        /**
         * Set by createView and reused by UpdateUI, so UpdateUI depends on createView having run
         * first for this holder.
         */
        private ImageView ivImage;

        /**
         * Built in code with CENTER_CROP, so each banner image fills the page and is cropped.
         */
        @Override
        public View createView(Context context) {
            //用代码创建一个ImageView
            ivImage = new ImageView(context);
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return ivImage;
        }

        /**
         * The image URL is the NEWS_IMAGE prefix joined to the article's main image,
         * DiskCacheStrategy.SOURCE keeps the downloaded original on disk, and tapping opens that
         * article's detail page by id.
         */
        @Override
        public void UpdateUI(final Context context, int position, final Article data) {
            //数据绑定
            Glide.with(context).load(APIManager.NEWS_IMAGE + data.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivImage);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsDetailActivity.goActivity(context, data.getId());
                }
            });
        }
    }
}
