/*
 * Shows a splash advertisement with a visible seconds countdown, then opens the home screen. The
 * AD arrives as a serializable intent extra read in initLayout, and initData relies on it to load
 * the image. Tapping the image passes that AD on to the home screen, while the skip control and
 * the countdown ending pass null. goHome cancels the timer before navigating and finishes this
 * activity one second later through the app handler.
 */
package com.valnotro.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.AD;
import com.valnotro.ebook.utils.ScreenUtils;

public class ADActivity extends BaseActivity<ADActivity> {
    @BindView(R.id.ivAD)
    ImageView ivAD;
    @BindView(R.id.tvSecond)
    TextView tvSecond;

    private AD ad;
    private MyCount myCount;

    public static void goActivity(Activity fromActivity, AD ad) {
        Intent intent = new Intent(fromActivity, ADActivity.class);
        intent.putExtra("ad", ad);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        ScreenUtils.hideStatusBar(mActivity);
        ad = (AD) mIntent.getSerializableExtra("ad");
        return R.layout.activity_ad;
    }

    @Override
    protected void initView() {
        // Runs 4000 ms with 1000 ms ticks. The label shows whole seconds left, for example 3999 ms
        // gives "3".
        myCount = new MyCount(4000, 1000);
        //点击广告跳转
        ivAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goHome(ad);
            }
        });
    }

    @Override
    protected void initData() {
        String url;
        // Type 0 and every other type load the ad image from different base paths, each with the
        // image name appended.
        if (ad.getType() == 0) {
            url = "http://app.press.example/artImg?file=" + ad.getAdImage();
        } else {
            url = "http://app.press.example/productImg?file=" + ad.getAdImage();
        }
        //此处用原始图片不进行压缩
        Glide.with(mActivity).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivAD);
        // The countdown starts only after the image load has been requested.
        myCount.start();
    }

    @OnClick(R.id.llSkip)
    public void onViewClicked() {
        goHome(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling goHome after the activity is destroyed.
        if (myCount != null) {
            myCount.cancel();
            myCount = null;
        }
    }

    /**
     * Cancelling first keeps the timer from also calling goHome after a tap or skip has already
     * navigated.
     */
    private void goHome(final AD ad) {
        if (myCount != null) {
            myCount.cancel();
        }
        HomeActivity.goActivity(mActivity, HomeActivity.HOME, ad);
        MyApp.get().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvSecond.setText((millisUntilFinished / 1000) + "");
        }

        @Override
        public void onFinish() {
            goHome(null);
        }
    }
}
