/*
 * Hosts the app's main screen: a bottom RadioGroup swaps fragments in flContent, but the bookshelf
 * button opens other screens instead of a fragment. The launch intent may carry an AD, which opens
 * a news or book detail page on top of home. An intent delivered later to the running activity
 * carries a tag that either returns to the home tab or opens the bookshelf. initView shows
 * HomeFragment before wiring the tab listener, and initData starts the update check. Back must be
 * pressed twice within 2000 ms to exit the process.
 */
package com.valnotro.ebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.lbs.ForumActivity;
import com.valnotro.ebook.activity.media.BookDetailActivity;
import com.valnotro.ebook.activity.news.NewsDetailActivity;
import com.valnotro.ebook.activity.personal.BookshelfActivity;
import com.valnotro.ebook.activity.personal.PersonalInfoActivity;
import com.valnotro.ebook.base.BaseActivity;
import com.valnotro.ebook.domain.AD;
import com.valnotro.ebook.download.UpdateApp;
import com.valnotro.ebook.fragment.BooksFragment;
import com.valnotro.ebook.fragment.HomeFragment;
import com.valnotro.ebook.fragment.NewsFragment;
import com.valnotro.ebook.fragment.VideosFragment;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.manager.ViewManager;
import com.valnotro.ebook.utils.FragmentUtils;

import java.util.Date;

public class HomeActivity extends BaseActivity<HomeActivity> {
    
    /**
     * Values for the "tag" extra; onNewIntent falls back to HOME when the extra is missing.
     */
    public static final int HOME = 1; // 首页
    public static final int BOOKSHELF = 5; // 书架
    /**
     * Time of the previous back press in ms; starting at 0 makes the first press show the prompt
     * instead of exiting.
     */
    private Long lastExitTime = 0L; //退出时间
    private int tag;
    
    /**
     * The home, news, books and videos fragments are created on first selection and then reused,
     * so returning to a tab hands FragmentUtils.replace the same instance.
     */
    private Fragment homeFragment;
    private Fragment newsFragment;
    private Fragment booksFragment;
    private Fragment videosFragment;
    private Fragment bookshelfFragment;
    @BindView(R.id.flContent)
    FrameLayout flContent; // fragment 容器
    @BindView(R.id.rgBottom)
    RadioGroup rgBottom; // 底部菜单容器
    @BindView(R.id.rbHome)
    RadioButton rbHome; // 首页
    @BindView(R.id.rbNews)
    RadioButton rbNews; // 新闻
    @BindView(R.id.rbBooks)
    RadioButton rbBooks; // 杂志
    @BindView(R.id.rbVideos)
    RadioButton rbVideos; // 视频
    @BindView(R.id.rbBookshelf)
    RadioButton rbBookshelf; // 书架
    
    /**
     * ad may be null, and initLayout reads it back with getSerializableExtra.
     */
    public static void goActivity(Activity fromActivity, int tag, AD ad) {
        Intent intent = new Intent(fromActivity, HomeActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("ad", ad);
        fromActivity.startActivity(intent);
    }
    
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the first launch
        // intent.
        setIntent(intent);
        tag = intent.getIntExtra("tag", HOME);
        // Checking rbHome fires the tab listener when another tab was checked, which puts
        // homeFragment back. BOOKSHELF leaves the tabs as they are and starts BookshelfActivity.
        // Any other tag value does nothing.
        if (tag == HOME) {
            rbHome.setChecked(true);
        } else if (tag == BOOKSHELF) {
            BookshelfActivity.goActivity(mActivity);
        }
    }
    
    private AD ad;
    
    @Override
    protected int initLayout(Bundle savedInstanceState) {
        ad = (AD) mIntent.getSerializableExtra("ad");
        return R.layout.activity_home;
    }
    
    @Override protected void initView() {
        // Type 0 opens a news detail and any other type a book detail, both for ad.getItemId();
        // the home content is still built underneath.
        if (ad != null) {
            if (ad.getType() == 0) {
                NewsDetailActivity.goActivity(mActivity, ad.getItemId());
            } else {
                BookDetailActivity.goActivity(mActivity, ad.getItemId());
            }
        }
        homeFragment = new HomeFragment();
        // Home is placed directly, because the listener is only attached afterwards in initBottom.
        FragmentUtils.replace(mFragmentManager, homeFragment, R.id.flContent);
        
        initBottom();
    }
    
    @Override
    protected void initData() {
        UpdateApp.getInstance().init(mActivity, true);
    }
    
    private void initBottom() {
        rgBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rbHome:
                        if (homeFragment == null) {
                            homeFragment = new HomeFragment();
                        }
                        FragmentUtils.replace(mFragmentManager, homeFragment, R.id.flContent);
                        break;
                    case R.id.rbNews:
                        if (newsFragment == null) {
                            newsFragment = new NewsFragment();
                        }
                        FragmentUtils.replace(mFragmentManager, newsFragment, R.id.flContent);
                        break;
                    case R.id.rbBooks:
                        if (booksFragment == null) {
                            booksFragment = new BooksFragment();
                        }
                        FragmentUtils.replace(mFragmentManager, booksFragment, R.id.flContent);
                        break;
                    case R.id.rbVideos:
                        if (videosFragment == null) {
                            videosFragment = new VideosFragment();
                        }
                        FragmentUtils.replace(mFragmentManager, videosFragment, R.id.flContent);
                        break;
                    // The bookshelf button never shows a fragment: it starts a screen and then
                    // re-checks rbHome, so the bar falls back to the home tab and the listener
                    // reloads homeFragment.
                    case R.id.rbBookshelf:
                        // An empty stored user id means no one is signed in, so sign-in opens. A
                        // signed-in user with no name is prompted and sent to
                        // PersonalInfoActivity; otherwise ForumActivity opens.
                        if (TextUtils.isEmpty(SharedPreferencesManager.getUser(mContext).getId())) {
                            SignInActivity.goActivity(mActivity);
                            rbHome.setChecked(true);
                        } else {
                            if (TextUtils.isEmpty(mUser.getName())) {
                                ViewManager.toast("请设置您的昵称");
                                PersonalInfoActivity.goActivity(mActivity);
                                rbHome.setChecked(true);
                            }else {
                                ForumActivity.goForumActivity(mActivity);
                                rbHome.setChecked(true);
                            }
                        }
                        break;
                }
            }
        });
    }
    
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Long nowTime = new Date().getTime(); //当前系统时间
            // Example: presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so
            // the second press exits; presses 3000 ms apart only show the prompt again.
            if (nowTime - lastExitTime > 2000) { //当前系统时间减去上一次退出时间大于2000
                ViewManager.toast("再按一次退出");
            } else {
                System.exit(0);
            }
            lastExitTime = nowTime; //再次点击存储当前的时间赋值给重点记录的时间
            // Returning true consumes back, so the default back handling never runs for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
