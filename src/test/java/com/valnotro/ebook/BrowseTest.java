/*
 * Covers browsing under Robolectric against the test server. It checks the books tab's tag
 * sections and the paged book list behind a tag, including a failed page, the last page and an
 * empty tag. It also checks book search by keyword, by tag and by year filters, and the videos tab
 * with its search. Screens are driven through base-class helpers that lay out list rows and wait
 * for adapter counts.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.media.BookActivity;
import com.valnotro.ebook.activity.media.BookSearchActivity;
import com.valnotro.ebook.activity.media.VideoDetailActivity;
import com.valnotro.ebook.activity.media.VideoSearchActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.Tag;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import java.util.Calendar;

import org.junit.Test;

public class BrowseTest extends BrowseTestBase {

    /**
     * Sets the keyword and fires the IME search action on the box, as the keyboard's search key
     * would.
     */
    private static void search(Activity screen, String keyword) {
        EditText box = screen.findViewById(R.id.etSearch);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void booksTabSectionsOpenPagedTagListsAndAnEmptyTagSaysSo() {
        cacheTags();
        HomeActivity home = home();
        click(home, R.id.rbBooks);
        RecyclerView sections = home.findViewById(R.id.rvContent);
        waitFor(() -> count(sections) == 5);
        // Section names are expected in this order at adapter positions 0 to 4.
        String[] names = {"文学", "历史", "科普", "艺术", "小说"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(sections, i), R.id.tvTagName));
        }
        assertEquals(3, count(row(sections, 0).findViewById(R.id.rvProduct)));
        row(sections, 0).findViewById(R.id.llTag).performClick();
        BookActivity books = follow(home, BookActivity.class);
        RecyclerView grid = books.findViewById(R.id.rvContent);
        // The first page of a tag's books holds 20 items.
        waitFor(() -> count(grid) == 20);
        BGARefreshLayout bga = books.findViewById(R.id.bgaRefresh);
        // The next GET of product/book fails, so the load-more call below asks for a page but the
        // list stays at 20.
        server.failNext("GET product/book");
        assertTrue(loadMore(bga, grid));
        // A second try loads the remaining 5, for 25 in total. After that, reaching the end no
        // longer asks for a page.
        bga.beginLoadingMore();
        waitFor(() -> count(grid) == 25);
        assertFalse(loadMore(bga, grid));
        // With books shown, the empty-list view stays hidden.
        assertEquals(View.GONE, books.findViewById(R.id.tvPush).getVisibility());
        // Tag 105 has no books, so this screen must show its empty-list view.
        BookActivity empty = launch(BookActivity.class,
                new Intent(MyApp.get(), BookActivity.class).putExtra("tag", new Tag("105", "戏剧")));
        waitFor(() -> empty.findViewById(R.id.tvPush).getVisibility() == View.VISIBLE);
    }

    @Test
    public void bookSearchByKeywordTagAndYearThenReset() {
        cacheTags();
        BookSearchActivity screen = launch(BookSearchActivity.class, null);
        RecyclerView grid = screen.findViewById(R.id.rvContent);
        waitFor(() -> count(grid) == 20);
        // Lets pending work run about 50 ms before the search replaces the list.
        settle(50);
        search(screen, "红楼");
        grid.scrollBy(0, 1000);
        // Searching for the keyword must narrow the grid to one book with the expected title.
        waitFor(() -> count(grid) == 1);
        assertEquals("红楼梦", text(row(grid, 0), R.id.tvTitle));
        click(screen, R.id.tvRight);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llFiltrate).getVisibility());
        click(screen, R.id.tvReset);
        assertEquals("", ((EditText) screen.findViewById(R.id.etSearch)).getText().toString());
        // Row 1 of the tag list is the literature tag, and row 1 of the date list is the current
        // year.
        View literature = row(screen.findViewById(R.id.rvTag), 1);
        View thisYear = row(screen.findViewById(R.id.rvDate), 1);
        assertEquals("文学", text(literature, R.id.tvName));
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), text(thisYear, R.id.tvName));
        literature.performClick();
        thisYear.performClick();
        click(screen, R.id.tvSure);
        assertEquals(View.GONE, screen.findViewById(R.id.llFiltrate).getVisibility());
        // Literature books of this year: 4 results, with the fifth volume first.
        waitFor(() -> count(grid) == 4);
        assertEquals("文学丛书·第5卷", text(row(grid, 0), R.id.tvTitle));
        click(screen, R.id.tvRight);
        click(screen, R.id.tvReset);
        // Resetting and confirming brings back the full first page of 20.
        click(screen, R.id.tvSure);
        waitFor(() -> count(grid) == 20);
        settle(50);
        // Confirming the filter unchanged and then scrolling must leave the grid at 20 items.
        click(screen, R.id.tvRight);
        click(screen, R.id.tvSure);
        grid.scrollBy(0, 1000);
        waitFor(() -> count(grid) == 20);
    }

    @Test
    public void videosTabAndVideoSearch() {
        cacheTags();
        signedIn("13900000041");
        HomeActivity home = home();
        click(home, R.id.rbVideos);
        RecyclerView list = home.findViewById(R.id.rvContent);
        waitFor(() -> count(list) == 20);
        assertEquals("名画赏析", text(row(list, 3), R.id.tvName));
        // Clicking the fourth row starts the video detail screen with that video's product id.
        row(list, 3).performClick();
        assertEquals("v04", next(home, VideoDetailActivity.class).getStringExtra("productId"));
        click(home, R.id.ibMediaSearch);
        VideoSearchActivity screen = follow(home, VideoSearchActivity.class);
        RecyclerView grid = screen.findViewById(R.id.rvContent);
        waitFor(() -> count(grid) == 20);
        // The video search narrows to one result with the expected title.
        search(screen, "宇宙");
        waitFor(() -> count(grid) == 1);
        assertEquals("宇宙的起源", text(row(grid, 0), R.id.tvTitle));
    }
}
