/*
 * Plays a video full screen in landscape. The launcher passes its address as the "uri" extra, and
 * initView requests landscape orientation. initData points the VideoView at the parsed Uri,
 * attaches playback controls, and starts playback once the player reports that it is prepared.
 */
package com.valnotro.ebook.activity.lbs;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.utils.ScreenUtils;

public class BigVideoActivity extends BaseActivity<BigVideoActivity> {

    @BindView(R.id.videoView)
    VideoView videoView;

    private String uri;

    public static void goActivity(Activity mActivity, String uri) {
        Intent intent = new Intent(mActivity, BigVideoActivity.class);
        intent.putExtra("uri", uri);
        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_big_video;
    }

    @Override
    protected void initView() {
        ScreenUtils.requestLandscape(mActivity);
    }

    @Override
    protected void initData() {
        // The extra is read here rather than in initView. Uri.parse takes the string exactly as
        // the caller supplied it.
        uri = getIntent().getStringExtra("uri");
        videoView.setVideoURI(Uri.parse(uri));
        videoView.setMediaController(new MediaController(this));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting in the prepared callback, rather than right after setVideoURI, waits
                // until the media has loaded.
                mp.start();
            }
        });

    }
}
