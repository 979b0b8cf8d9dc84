/*
 * Shows a swipeable, zoomable gallery of remote images. The static launcher packs a list of image
 * file names and a starting index into the Intent, and initView reads them back. initData hands
 * the list to a ConvenientBanner whose pages are built by NetworkImageHolderView. Each page loads
 * its image with Glide from a fixed server address plus the file name, and closes the screen when
 * tapped. The page-change listener keeps currentIndex and the "n/total" counter in step as the
 * user swipes.
 */
package com.valnotro.ebook.activity.lbs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class BigMorePictureActivity extends BaseActivity<BigMorePictureActivity> {

    @BindView(R.id.convenientBanner)
    ConvenientBanner convenientBanner;
    @BindView(R.id.tvIndex)
    TextView tvIndex;

    /**
     * File names from the "list" extra. Each one is appended to the image address by the holder,
     * and the list size is the counter's total.
     */
    private List<String> list;
    /**
     * Zero-based index of the page on screen. It is shown as currentIndex + 1, so index 2 of 5
     * pages reads "3/5".
     */
    private int currentIndex;

    /**
     * The extra keys must match the ones read in initView. An ArrayList is needed because
     * putStringArrayListExtra accepts no other list type.
     */
    public static void goBigPictureActivity(Activity mActivity, ArrayList<String> list, int currentIndex) {
        Intent intent = new Intent(mActivity, BigMorePictureActivity.class);
        intent.putStringArrayListExtra("list", list);
        intent.putExtra("currentIndex", currentIndex);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_big_more_picture;
    }

    @Override
    protected void initView() {
        list = getIntent().getStringArrayListExtra("list");
        // Falls back to the first page when the extra is absent.
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
    }

    @Override
    public void initData() {
        // The page list and start item are set in one chain, so the banner opens on the picture
        // the caller tapped rather than on page 0.
        convenientBanner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, list)
                .setOnPageChangeListener(onPageChangeListener)
                .setcurrentitem(currentIndex);

        // Writes the counter for the opening page; onPageSelected updates it after that.
        tvIndex.setText(String.format("%s/%s", currentIndex + 1, list.size()));
    }

    /**
     * One holder per banner page. createView builds the PhotoView, which gives pinch-zoom, and
     * UpdateUI fills it for a position. UpdateUI relies on createView having already run on the
     * same holder, because ivImage is only assigned there.
     */
    static class NetworkImageHolderView implements Holder<String> {
        private PhotoView ivImage;

        @Override
        public View createView(Context context) {
            ivImage = new PhotoView(context);
            return ivImage;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // SOURCE disk caching keeps the original download, so a page that is revisited can be
            // served from disk.
            Glide.with(context)
                    .load("http://images.example/userImage?file=" + data)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(ivImage);
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the context passed to UpdateUI to be this activity. The
                    // true flag is passed through to ActivityUtils.finish.
                    ActivityUtils.finish((BigMorePictureActivity) context, true);
                }
            });
        }
    }

    /**
     * Only page selection matters here; the two scroll callbacks are deliberately empty.
     */
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentIndex = position;
            tvIndex.setText(String.format("%s/%s", currentIndex + 1, list.size()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
