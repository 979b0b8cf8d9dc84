/*
 * Checks browsing rules shared by the tag, media and search screens. It covers how Tag reads the
 * cached tag JSON by level, home flag and type, that load-more asks for another page only after a
 * full page of 20, that a media list shows only the reply for the tab chosen last, and the wide
 * cells in the filter grid for long tag names.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.media.BookSearchActivity;
import com.valnotro.ebook.activity.media.MediaActivity;
import com.valnotro.ebook.activity.media.VideoSearchActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.db.dao.DataCacheDaoCustom;
import com.valnotro.ebook.domain.DataCache;
import com.valnotro.ebook.domain.Tag;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class RulesBrowseTest extends BrowseTestBase {

    /**
     * Tag JSON is written with single quotes and turned into double quotes here. It is stored
     * under tag_key, the entry that the Tag readers in these tests read.
     */
    private static void cache(String tags) {
        DataCacheDaoCustom.updateDataCache(new DataCache("tag_key", tags.replace('\'', '"')));
    }

    /**
     * Keeps the readers' iteration order, so the assertions check ordering as well as membership.
     */
    private static String ids(Collection<Tag> tags) {
        List<String> ids = new ArrayList<>();
        for (Tag tag : tags) {
            ids.add(tag.getId());
        }
        return ids.toString();
    }

    @Test
    public void tagCacheReadersFilterLevelsHomeAndTypeInIdxOrder() {
        // With nothing cached, every reader returns an empty result, not null.
        assertTrue(Tag.getOneLevelFromDb().isEmpty() && Tag.getTagByShowInHome().isEmpty() && Tag.getHomeTagByType(1).isEmpty());
        cache("[{'id':'1','name':'资讯','type':0,'idx':9},{'id':'11','parentId':'1','type':0,'idx':2},"
                + "{'id':'12','parentId':'1','type':0,'idx':1},{'id':'102','parentId':'','type':1,'idx':3,'showInHome':true},"
                + "{'id':'101','type':1,'idx':1,'showInHome':true},{'id':'104','type':1,'idx':2},"
                + "{'id':'1011','parentId':'101','type':1,'idx':0,'showInHome':true}]");
        // One-level tags are those with no parentId or an empty one, like 102, listed in cache
        // order. Two- and three-level readers match the parent id and also keep cache order (11
        // before 12, although their idx values are 2 and 1).
        assertEquals("[1, 102, 101, 104]", ids(Tag.getOneLevelFromDb()));
        assertEquals("[11, 12]", ids(Tag.getTwoLevelFromDb("1")));
        assertEquals("[1011]", ids(Tag.getThreeLevelFromDb("101")));
        // An empty parent id matches no child, even though 102 has an empty parentId.
        assertEquals("[]", ids(Tag.getTwoLevelFromDb("")));
        // The showInHome and type readers cover all levels and sort by ascending idx. For type 1
        // this gives 1011 (0), 101 (1), 104 (2), 102 (3).
        assertEquals("[1011, 101, 102]", ids(Tag.getTagByShowInHome()));
        assertEquals("[1011, 101, 104, 102]", ids(Tag.getTagByType(1)));
        // getHomeTagByType returns a map. Its keys go through a TreeSet, so only their presence is
        // checked: the type-0 parent and both of its children.
        assertEquals("[1, 11, 12]", new TreeSet<>(Tag.getHomeTagByType(0).keySet()).toString());
    }

    @Test
    public void loadMoreAsksForAnotherPageOnlyAfterFullPages() {
        cacheTags();
        // The screens are MediaActivity for tag 101, book search and video search. Each reaches
        // its total after one extra page: 20 plus 5, 9 and 4. The second loadMore returns false
        // because the page before it was short.
        Activity[] screens = {launch(MediaActivity.class, new Intent(MyApp.get(), MediaActivity.class).putExtra("tag", new Tag("101", "文学"))),
                launch(BookSearchActivity.class, null), launch(VideoSearchActivity.class, null)};
        int[] totals = {25, 29, 24};
        for (int i = 0; i < screens.length; i++) {
            RecyclerView list = screens[i].findViewById(R.id.rvContent);
            BGARefreshLayout bga = screens[i].findViewById(R.id.bgaRefresh);
            waitFor(() -> count(list) == 20);
            assertTrue(loadMore(bga, list));
            assertEquals(totals[i], count(list));
            assertFalse(loadMore(bga, list));
        }
        HomeActivity home = home();
        click(home, R.id.rbVideos);
        RecyclerView videos = home.findViewById(R.id.rvContent);
        waitFor(() -> count(videos) == 20);
        // The home videos tab pages the same way, 20 then 24. The news tab's first page has only 5
        // items, so it loads no more at all.
        assertTrue(loadMore(home.findViewById(R.id.bgaRefreshLayout), videos));
        assertEquals(24, count(videos));
        assertFalse(loadMore(home.findViewById(R.id.bgaRefreshLayout), videos));
        click(home, R.id.rbNews);
        RecyclerView news = home.findViewById(R.id.rvContent);
        waitFor(() -> count(news) == 5);
        assertFalse(loadMore(home.findViewById(R.id.bgaRefreshLayout), news));
    }

    @Test
    public void mediaTabsShowOnlyTheLastChosenTabsReply() {
        MediaActivity screen = launch(MediaActivity.class, new Intent(MyApp.get(), MediaActivity.class).putExtra("tag", new Tag("101", "文学")));
        RecyclerView list = screen.findViewById(R.id.rvContent);
        waitFor(() -> count(list) == 20);
        // Lets the first load finish before the tabs change.
        settle(50);
        TabLayout tabs = screen.findViewById(R.id.tlTab);
        tabs.getTabAt(1).select();
        list.scrollBy(0, 1000);
        tabs.getTabAt(0).select();
        waitFor(() -> count(list) > 0);
        settle(300);
        assertEquals(20, count(list));
    }

    @Test
    public void filtrateTagsOverFourCharsTakeTheWideTypeAndBothTypesSelect() {
        cache("[{'id':'101','name':'文学','type':1,'idx':1},{'id':'102','name':'中国历史','type':1,'idx':2},"
                + "{'id':'105','name':'外国文学名著','type':1,'idx':3}]");
        BookSearchActivity screen = launch(BookSearchActivity.class, null);
        RecyclerView tags = screen.findViewById(R.id.rvTag);
        RecyclerView.Adapter<?> adapter = tags.getAdapter();
        GridLayoutManager grid = (GridLayoutManager) tags.getLayoutManager();
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
        assertNotEquals(adapter.getItemViewType(2), adapter.getItemViewType(3));
        assertEquals("[1, 1, 2]", "[" + grid.getSpanSizeLookup().getSpanSize(1) + ", "
                + grid.getSpanSizeLookup().getSpanSize(2) + ", " + grid.getSpanSizeLookup().getSpanSize(3) + "]");
        // Picks position 3 and then position 2, which have different view types. Each time only
        // the picked row is green, so choosing one tag clears the other across both types.
        int green = screen.getResources().getColor(R.color.font_green);
        for (int picked : new int[] {3, 2}) {
            row(tags, picked).performClick();
            for (int i = 0; i < 4; i++) {
                TextView name = (TextView) row(tags, i);
                assertEquals(i == picked, name.getCurrentTextColor() == green);
            }
        }
        assertEquals("外国文学名著", ((TextView) row(tags, 3)).getText().toString());
    }
}
