/*
 * Shows the detail page for one video product and handles its purchase and watch actions.
 * goActivity sends signed-out users to sign-in instead of opening the page; otherwise it passes
 * the product id as the "productId" intent extra, and initLayout reads it into the inherited
 * productId field. Each onResume refreshes the favorite state (only when there is a user token)
 * and requests the media info through the base class. update() then fills the views from the
 * inherited product. Clicks on the like, cart, buy, bookshelf and watch views all repeat the
 * sign-in check before handing off to base-class actions.
 */
package com.valnotro.ebook.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.SignInActivity;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.utils.TimeUtils;

public class VideoDetailActivity extends BaseDetailActivity<VideoDetailActivity> {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvLength)
    TextView tvLength;

    @BindView(R.id.wvContent)
    WebView wvContent;

    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.ivLike)
    ImageView ivLike;


    @BindView(R.id.llBottom)
    LinearLayout llBottom;
    @BindView(R.id.tvCart)
    TextView tvCart;
    @BindView(R.id.tvBuy)
    TextView tvBuy;
    @BindView(R.id.tvAddBookshelf)
    TextView tvAddBookshelf;
    @BindView(R.id.tvWatch)
    TextView tvWatch;


    public static void goActivity(Activity fromActivity, String productId) {
        // A user counts as signed in when the stored user id is non-empty; with no id, the detail
        // screen is never started.
        if (TextUtils.isEmpty(SharedPreferencesManager.getUser(fromActivity).getId())) {
            SignInActivity.goActivity(fromActivity);
        } else {
            Intent intent = new Intent(fromActivity, VideoDetailActivity.class);
            intent.putExtra("productId", productId);
            fromActivity.startActivity(intent);
        }
    }


    @Override
    protected int initLayout(Bundle savedInstanceState) {
        // Taken from the extra that goActivity sets; getStringExtra gives null if the activity was
        // started without it.
        productId = getIntent().getStringExtra("productId");
        return R.layout.activity_video_detail;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "视频详情");
        // Setting this paint flag strikes through whatever text setPrice later writes into
        // tvOriginalPrice.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // This runs on every return to the screen, so the favorite state and the product data are
        // fetched again each time, not only on first launch.
        super.onResume();
        if (!TextUtils.isEmpty(mUser.getUserToken())) {
            checkFavorite(ivLike);
        }
        getMediaInfo(this);
    }

    public void update() {
        // A path that starts with "http" is loaded as it is. Any other value, such as "a.jpg", is
        // sent to the fixed image endpoint as its file parameter. Both paths cache the source
        // image on disk.
        if (!TextUtils.isEmpty(product.getMainImage())) {
            int index = product.getMainImage().indexOf("http");
            if (index == 0) {
                Glide.with(mActivity).load(product.getMainImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivImage);
            } else {
                Glide.with(mActivity).load("http://app.media-store.example/productImg?file=" + product.getMainImage())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivImage);
            }
        }
        tvTitle.setText(product.getTitle());
        product.setPrice(tvPrice, tvOriginalPrice);
        tvDate.setText(String.format("发布时间：%s", TimeUtils.getString(product.getPublicationDate(), "yyyy-MM-dd")));
        tvLength.setText(String.format("时长：%s", minuteSecond(product.getVideoLength())));
        // The description HTML is wrapped in a page with a device-width viewport and images capped
        // at full width. The %% escapes the percent sign for String.format, and the base URL lets
        // relative links in the description resolve against the store host.
        wvContent.loadDataWithBaseURL("http://app.media-store.example/", String.format("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0\" /><style>img{max-width:100%%;}</style></head><body>%s</body></html>", product.getDesc()), "text/html", "utf-8", null);


        //--  付费后bottom显示状态
        if (product.isFree()) {
            // A free product or one already on the bookshelf hides the purchase bar and the add
            // button and shows the watch button. Otherwise neither branch touches visibility, so
            // the layout's defaults stay.
            llBottom.setVisibility(View.GONE);
            tvAddBookshelf.setVisibility(View.GONE);
            tvWatch.setVisibility(View.VISIBLE);
        }
        if (product.isInBookshelf()) {
            llBottom.setVisibility(View.GONE);
            tvAddBookshelf.setVisibility(View.GONE);
            tvWatch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits a length in seconds without zero padding: 125 becomes 2 minutes 5 seconds, and 60
     * becomes 1 and 0.
     */
    private String minuteSecond(int second) {
        int minute = second / 60;
        int sec = second % 60;
        return String.format("%s分%s秒", minute, sec);
    }


    @OnClick({R.id.ivLike, R.id.tvCart, R.id.tvBuy, R.id.tvAddBookshelf, R.id.tvWatch})
    public void onClick(View view) {
        // Every click first needs a stored user id; a signed-out user goes to sign-in and the
        // clicked action is dropped.
        if (TextUtils.isEmpty(SharedPreferencesManager.getUser(mContext).getId())) {
            SignInActivity.goActivity(mActivity);
        } else {
            switch (view.getId()) {
                case R.id.ivLike:
                    // Liking toggles: the product's current isFavorite flag decides whether the
                    // favorite is removed or added.
                    if (product.isFavorite()) {
                        deleteFavorite(ivLike);
                    } else {
                        addFavorite(ivLike);
                    }
                    break;
                case R.id.tvCart://添加到购物车
                    addCart();
                    break;
                case R.id.tvBuy:
                    buy();
                    break;
                case R.id.tvAddBookshelf:
                    freePay(tvAddBookshelf, tvWatch);
                    break;
                case R.id.tvWatch:
                    readAndWatch();
                    break;
            }
        }
    }
}
