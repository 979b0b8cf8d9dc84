/*
 * Tests the start, ad and home screens: what launch caches and how the ad leads home. It also
 * covers the bottom tabs, the home page's banner, tag list and search menu, scanning, and the
 * agreement and about pages. Most tests seed cached tags with cacheTags(), open home(), then click
 * and follow the started intent. Sign-in and nickname gates are checked by storing the user in
 * SharedPreferences and pausing and resuming home.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.valnotro.ebook.activity.ADActivity;
import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.SignInActivity;
import com.valnotro.ebook.activity.SignUpActivity;
import com.valnotro.ebook.activity.StartActivity;
import com.valnotro.ebook.activity.WebViewActivity;
import com.valnotro.ebook.activity.lbs.ForumActivity;
import com.valnotro.ebook.activity.media.BookDetailActivity;
import com.valnotro.ebook.activity.media.BookSearchActivity;
import com.valnotro.ebook.activity.media.MediaActivity;
import com.valnotro.ebook.activity.media.SimplePlayActivity;
import com.valnotro.ebook.activity.media.VideoSearchActivity;
import com.valnotro.ebook.activity.news.NewsDetailActivity;
import com.valnotro.ebook.activity.news.NewsSearchActivity;
import com.valnotro.ebook.activity.personal.PersonalInfoActivity;
import com.valnotro.ebook.activity.personal.SystemSettingActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.db.dao.DataCacheDaoCustom;
import com.valnotro.ebook.domain.AD;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.fragment.BooksFragment;
import com.valnotro.ebook.fragment.HomeFragment;
import com.valnotro.ebook.fragment.NewsFragment;
import com.valnotro.ebook.fragment.VideosFragment;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StartHomeTest extends BrowseTestBase {

    /** The start screen followed to the ad; its answers are awaited without moving the clock past its 1 s delay. */
    private static Intent adIntent() throws InterruptedException {
        StartActivity start = launch(StartActivity.class, null);
        // The loop ends once 1000 ms have passed and the banners are cached, or at 10000 ms in any
        // case; banners cached at 400 ms, for example, end it at 1000 ms.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end || DataCacheDaoCustom.get("banners_key") == null && System.currentTimeMillis() < end + 9000) {
            idle();
            Thread.sleep(10);
        }
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return next(start, ADActivity.class);
    }

    @Test
    public void launchCachesTagsAndBannersThenOpensTheAd() throws Exception {
        // Launch caches the home tags, in order, and the banner list, and hands the ad to
        // ADActivity with its product id.
        Intent ad = adIntent();
        List<String> names = new ArrayList<>();
        for (Tag tag : Tag.getTagByShowInHome()) {
            names.add(tag.getName());
        }
        assertEquals("[文学, 历史, 科普]", names.toString());
        assertTrue(DataCacheDaoCustom.get("banners_key").getData().contains("红楼梦读书会招募"));
        assertEquals("b02", ((AD) ad.getSerializableExtra("ad")).getItemId());
    }

    @Test
    public void startAdSkipsHomeOrOpensHomeAndItsBook() throws Exception {
        Intent intent = adIntent();
        // The same ad intent is launched twice. Skipping goes home without the ad, while tapping
        // the image passes it on, so home opens the ad's book.
        ADActivity ad = launch(ADActivity.class, intent);
        click(ad, R.id.llSkip);
        assertNull(next(ad, HomeActivity.class).getSerializableExtra("ad"));
        ad = launch(ADActivity.class, intent);
        click(ad, R.id.ivAD);
        HomeActivity home = follow(ad, HomeActivity.class);
        assertEquals("b02", next(home, BookDetailActivity.class).getStringExtra("productId"));
    }

    @Test
    public void bottomTabsSwitchAndForumNeedsSignInAndNickname() {
        cacheTags();
        HomeActivity home = home();
        // A key that home doesn't handle is not consumed.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        int[] tabs = {R.id.rbNews, R.id.rbBooks, R.id.rbVideos, R.id.rbHome};
        Class<?>[] fragments = {NewsFragment.class, BooksFragment.class, VideosFragment.class, HomeFragment.class};
        // Each bottom tab swaps its fragment into flContent, and that fragment's list must load at
        // least one row.
        for (int i = 0; i < tabs.length; i++) {
            click(home, tabs[i]);
            RecyclerView list = home.findViewById(R.id.rvContent);
            waitFor(() -> count(list) > 0);
            assertEquals(fragments[i], home.getSupportFragmentManager().findFragmentById(R.id.flContent).getClass());
        }
        // Signed out, the bookshelf tab sends the user to sign-in and leaves the home tab checked.
        click(home, R.id.rbBookshelf);
        next(home, SignInActivity.class);
        assertTrue(((RadioButton) home.findViewById(R.id.rbHome)).isChecked());
        User user = signedIn("13900000031");
        // Earlier toasts are cleared, so the wait sees only the new home's update check.
        ShadowToast.reset();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        waitFor(() -> "已经是最新版本".equals(toast()));
        // Signed in without a nickname, the tab toasts and opens the personal info screen. Once a
        // name is stored and home resumes, it opens ForumActivity.
        click(home, R.id.rbBookshelf);
        assertEquals("请设置您的昵称", toast());
        next(home, PersonalInfoActivity.class);
        user.setName("书虫");
        SharedPreferencesManager.setUser(MyApp.get(), user);
        controller.pause().resume();
        click(home, R.id.rbBookshelf);
        next(home, ForumActivity.class);
    }

    @Test
    public void homePageBannersTagsMediaAndSearches() {
        cacheTags();
        HomeActivity home = home();
        ViewPager pager = (ViewPager) ((ConvenientBanner) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        // The banner has three pages, and the first opens news article a01.
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertEquals("a01", next(home, NewsDetailActivity.class).getStringExtra("articleId"));
        RecyclerView tags = home.findViewById(R.id.rvContent);
        assertEquals(3, count(tags));
        // Tapping the second tag opens MediaActivity titled with that tag. Its grid holds two
        // items on tab 0 and one on tab 1.
        assertEquals("历史", text(row(tags, 1), R.id.tvName));
        row(tags, 1).performClick();
        MediaActivity media = follow(home, MediaActivity.class);
        assertEquals("历史", text(media.getWindow().getDecorView(), R.id.tvTopTitle));
        RecyclerView grid = media.findViewById(R.id.rvContent);
        waitFor(() -> count(grid) == 2);
        assertEquals("乡土志", text(row(grid, 1), R.id.tvTitle));
        ((TabLayout) media.findViewById(R.id.tlTab)).getTabAt(1).select();
        waitFor(() -> count(grid) == 1);
        assertEquals("史记人物讲", text(row(grid, 0), R.id.tvTitle));

        int[] options = {R.id.tvNews, R.id.tvBook, R.id.tvVideo};
        Class<?>[] searches = {NewsSearchActivity.class, BookSearchActivity.class, VideoSearchActivity.class};
        for (int i = 0; i < options.length; i++) {
            // Each search option closes the popup before opening its own search screen.
            click(home, R.id.tvSearch);
            PopupWindow pop = shadowOf(MyApp.get()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById(options[i]).performClick();
            assertFalse(pop.isShowing());
            next(home, searches[i]);
        }
    }

    @Test
    public void scanPlaysTheNumberedVideoAndToastsOnEmpty() {
        HomeActivity home = home();
        click(home, R.id.ivScan);
        // An empty scan result is rejected with a toast. A URL carrying a num parameter plays that
        // numbered video through a signed URL.
        shadowOf(home).receiveResult(next(home, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", ""));
        assertEquals("无法识别二维码", toast());
        click(home, R.id.ivScan);
        shadowOf(home).receiveResult(next(home, CaptureActivity.class), Activity.RESULT_OK, new Intent().putExtra("result", "http://app.publisher.example/scan?num=V001"));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(next(home, SimplePlayActivity.class).getStringExtra("url").contains("/video/V001.mp4?expires="));
    }

    @Test
    public void agreementAndAboutOpenTheirPages() {
        // Sign-up's agreement link and the settings' about link each open WebViewActivity with its
        // own title and page address.
        Activity[] from = {launch(SignUpActivity.class, null), launch(SystemSettingActivity.class, null)};
        int[] links = {R.id.tvUserAgreement, R.id.tvAbout};
        String[][] pages = {{"用户协议", "http://app.publisher.example/agreement.html"}, {"关于", "http://app.publisher.example/about.html"}};
        for (int i = 0; i < 2; i++) {
            click(from[i], links[i]);
            WebViewActivity web = follow(from[i], WebViewActivity.class);
            assertEquals(pages[i][0], text(web.getWindow().getDecorView(), R.id.tvTopTitle));
            assertEquals(pages[i][1], shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
