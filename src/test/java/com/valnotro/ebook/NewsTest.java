/*
 * Checks the news screens: the category tabs on the home news page, one article opening in a
 * WebView, and the search screen. Search lists every article, then filters by keyword, and loads
 * more in pages of 20. home, count, row, loadMore and cacheTags come from BrowseTestBase.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.news.NewsDetailActivity;
import com.valnotro.ebook.activity.news.NewsSearchActivity;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;

public class NewsTest extends BrowseTestBase {

    @Test
    public void categoryTabsListArticlesAndOneOpens() {
        // Tags are cached before the home screen is built, so the news page shows three tabs.
        cacheTags();
        HomeActivity home = home();
        click(home, R.id.rbNews);
        TabLayout tabs = home.findViewById(R.id.tlTab);
        assertEquals(3, tabs.getTabCount());
        assertEquals("读书活动", tabs.getTabAt(2).getText());
        RecyclerView list = home.findViewById(R.id.rvContent);
        // The first tab lists 5 articles, and the third tab lists 2.
        waitFor(() -> count(list) == 5);
        tabs.getTabAt(2).select();
        waitFor(() -> count(list) == 2);
        assertEquals("诗词朗诵比赛", text(row(list, 0), R.id.tvTitle));
        assertEquals("红楼梦读书会招募", text(row(list, 1), R.id.tvTitle));
        row(list, 1).performClick();
        NewsDetailActivity detail = follow(home, NewsDetailActivity.class);
        // The detail page URL ends with the chosen article's id, a03.
        assertEquals("http://app.publisher.example/web/article/detail/a03",
                shadowOf((WebView) detail.findViewById(R.id.wvContent)).getLastLoadedUrl());
    }

    @Test
    public void searchByKeywordWithSecondPageOnLoadMore() {
        // 25 matching articles give a full page of 20 and a second page of 5. After a short page
        // no further page is asked for, so the last loadMore returns false.
        server.addArticles("11", "快讯", 25);
        NewsSearchActivity search = launch(NewsSearchActivity.class, null);
        RecyclerView list = search.findViewById(R.id.rvContent);
        waitFor(() -> count(list) == 20);
        assertEquals("新书上架：科普系列", text(row(list, 0), R.id.tvTitle));
        EditText box = search.findViewById(R.id.etSearch);
        box.setText("快讯");
        // The search runs on the keyboard's search action, not on each edit.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(list) == 20 && text(row(list, 0), R.id.tvTitle).equals("快讯 1"));
        BGARefreshLayout bga = search.findViewById(R.id.bgaRefreshLayout);
        assertTrue(loadMore(bga, list));
        assertEquals(25, count(list));
        assertEquals("快讯 25", text(row(list, 24), R.id.tvTitle));
        assertFalse(loadMore(bga, list));
    }
}
