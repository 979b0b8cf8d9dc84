/*
 * Plays a video in a VideoView with standard media controls. goActivity packs the video's url and
 * a fetched flag into the intent, and initData reads them back to choose how the source is set.
 */
package com.valnotro.ebook.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.domain.Video;

/**
 * 播放视频：fetched 为 true 时 url 是服务器给的播放地址，false 时是本地缓存文件的路径
 */
public class SimplePlayActivity extends BaseActivity<SimplePlayActivity> {

    private VideoView videoView;

    /**
     * video must be non-null, since its url is read straight away; the extra keys used here must
     * match the ones read in initData.
     */
    public static void goActivity(Activity fromActivity, Video video, boolean fetched) {
        Intent intent = new Intent(fromActivity, SimplePlayActivity.class);
        intent.putExtra("url", video.getUrl());
        intent.putExtra("fetched", fetched);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_big_video;
    }

    @Override
    protected void initView() {
        videoView = findViewById(R.id.videoView);
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra("url");
        // A missing fetched extra defaults to false, so the url is then treated as a file path.
        if (getIntent().getBooleanExtra("fetched", false)) {
            videoView.setVideoURI(Uri.parse(url));
        } else {
            videoView.setVideoPath(url);
        }
        videoView.setMediaController(new MediaController(this));
        // VideoView starts playing once the media is prepared.
        videoView.start();
    }
}
