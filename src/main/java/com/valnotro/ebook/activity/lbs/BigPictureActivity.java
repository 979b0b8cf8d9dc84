/*
 * Shows one remote image full screen in a zoomable PhotoView. The static launcher passes a file
 * name in the "path" extra, and initView reads it. initData loads the image with Glide from the
 * image server and makes a tap on the picture close the screen.
 */
package com.valnotro.ebook.activity.lbs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseActivity;

public class BigPictureActivity extends BaseActivity<BigPictureActivity> {

    @BindView(R.id.ivPic)
    PhotoView ivPic;

    private String path;

    public static void goBigPictureActivity(Activity mActivity, String path) {
        Intent intent = new Intent(mActivity, BigPictureActivity.class);
        intent.putExtra("path", path);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_big_picture;
    }

    @Override
    protected void initView() {
        path = getIntent().getStringExtra("path");
    }

    @Override
    public void initData() {
        // The path is appended to a fixed server address, and SOURCE disk caching keeps the
        // original download so it can be reused.
        Glide.with(mContext).load("http://images.example/userImage?file=" + path).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivPic);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BigPictureActivity.this.finish();
            }
        });
    }
}
