/*
 * Tests the bookshelf and favorites screens: tab switching, opening owned books and videos, local
 * caching and paging. Books are downloaded and opened in FolioActivity with the user's notes
 * merged in as highlights. Videos open SimplePlayActivity with a signed URL, or with the local
 * file when one is cached. Server failures and cut downloads are injected once, to check that the
 * screen recovers on the next click or load.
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
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.gallelio.activity.FolioActivity;
import com.valnotro.ebook.activity.media.SimplePlayActivity;
import com.valnotro.ebook.activity.personal.BookshelfActivity;
import com.valnotro.ebook.activity.personal.FavoriteActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.request.FavoriteRequest;
import com.valnotro.ebook.domain.request.NoteRequest;
import com.valnotro.ebook.domain.request.PaymentRequest;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class ShopShelfTest extends ShopTest {

    /**
     * Selects the tab and then runs the main looper, so work posted by the selection runs before
     * the caller waits.
     */
    private static void tab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tlTab)).getTabAt(position).select();
        idle();
    }

    @Test
    public void shelfDownloadsSyncsAndOpensBook() throws IOException {
        // This user already owns books and videos; a note is added for b03 so the opened reader
        // has a highlight to show.
        User user = signedIn("13800000001");
        api().addNote(user.getUserToken(), new NoteRequest("b03",
                "{\"highlightId\":\"h1\",\"bookId\":\"b03\",\"content\":\"平常的清晨\",\"page\":0}", 0)).execute();
        BookshelfActivity shelf = launch(BookshelfActivity.class, null);
        waitFor(() -> text(shelf).contains("时间的故事"));
        // Tab 1 lists only videos and tab 0 only books.
        tab(shelf, 1);
        waitFor(() -> text(shelf).contains("史记人物讲"));
        assertFalse(text(shelf).contains("时间的故事"));
        tab(shelf, 0);
        waitFor(() -> text(shelf).contains("时间的故事"));

        row(shelf, R.id.rvContent, 0).performClick();
        FolioActivity reader = next(shelf, FolioActivity.class);
        assertEquals("时间的故事", ((TextView) reader.findViewById(R.id.tvTopTitle)).getText().toString());
        // The note is merged into the book's HTML as a span calling onHighlight with its id, and
        // the note sync time is stored under note_b03.
        assertTrue(shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("onHighlight('h1')\">平常的清晨</span>"));
        assertTrue(SharedPreferencesManager.getEpubUpdate(MyApp.get(), "note_b03") > 0);

        // Overwriting the downloaded file shows that the second open reuses it: the same path is
        // passed and the contents are not replaced by a new download.
        File epub = new File(reader.getIntent().getStringExtra("path"));
        Files.write(epub.toPath(), "cached".getBytes());
        row(shelf, R.id.rvContent, 0).performClick();
        waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        assertEquals(epub.getPath(), shadowOf(shelf).getNextStartedActivity().getStringExtra("path"));
        assertEquals("cached", new String(Files.readAllBytes(epub.toPath())));
    }

    @Test
    public void shelfBookOpensAfterACutDownloadWithItsOwnOlderNotesAndWhenNotesFail() throws IOException {
        User user = signedIn("13900000033");
        // Both free books go on the shelf. Their order in the list isn't fixed, so tang holds the
        // row index of 唐诗三百首.
        api().freePay(user.getUserToken(), Arrays.asList(new PaymentRequest("b01"), new PaymentRequest("b05"))).execute();
        api().addNote(user.getUserToken(), new NoteRequest("b01",
                "{\"highlightId\":\"h1\",\"bookId\":\"b01\",\"content\":\"平常的清晨\",\"page\":0}", 0)).execute();
        BookshelfActivity shelf = launch(BookshelfActivity.class, null);
        waitFor(() -> text(shelf).contains("红楼梦") && text(shelf).contains("唐诗三百首"));
        int tang = text(row(shelf, R.id.rvContent, 0), R.id.tvTitle).equals("唐诗三百首") ? 0 : 1;

        // The first download is cut, so nothing opens; the second click opens the reader.
        server.cutNext("/epub");
        row(shelf, R.id.rvContent, tang).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle(300);
        assertNull(shadowOf(shelf).getNextStartedActivity());
        row(shelf, R.id.rvContent, tang).performClick();
        next(shelf, FolioActivity.class);

        // The other book opens with the older note h1 added for b01.
        row(shelf, R.id.rvContent, 1 - tang).performClick();
        FolioActivity reader = next(shelf, FolioActivity.class);
        assertTrue(shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("onHighlight('h1')"));

        // Even when the note fetch fails, the book still opens.
        server.failNext("GET userMedia/note");
        row(shelf, R.id.rvContent, 1 - tang).performClick();
        next(shelf, FolioActivity.class);
    }

    @Test
    public void shelfLoadsThePageAgainAfterItFailed() throws IOException {
        User user = signedIn("13900000034");
        List<PaymentRequest> books = new ArrayList<>();
        // Ids b101 to b121 give 21 books, one more than the first page of 20.
        for (int i = 1; i <= 21; i++) {
            books.add(new PaymentRequest(String.format("b1%02d", i)));
        }
        server.payOrder(api().payment(user.getUserToken(), books).execute().body().getNumber());
        BookshelfActivity shelf = launch(BookshelfActivity.class, null);
        RecyclerView list = shelf.findViewById(R.id.rvContent);
        waitFor(() -> BrowseTestBase.count(list) == 20);
        BGARefreshLayout bga = shelf.findViewById(R.id.bgaRefreshLayout);
        // The next page load is made to fail; the second load must ask for that page again, so the
        // 21st book appears.
        server.failNext("GET userMedia");
        assertTrue(BrowseTestBase.loadMore(bga, list));
        bga.beginLoadingMore();
        waitFor(() -> BrowseTestBase.count(list) == 21);
    }

    @Test
    public void shelfVideoPlaysExpiresAndPlaysCached() throws IOException {
        signedIn("13800000001");
        BookshelfActivity shelf = launch(BookshelfActivity.class, null);
        waitFor(() -> text(shelf).contains("时间的故事"));
        tab(shelf, 1);
        waitFor(() -> text(shelf).contains("史记人物讲"));
        row(shelf, R.id.rvContent, 0).performClick();
        SimplePlayActivity player = next(shelf, SimplePlayActivity.class);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        // The URL carries an expires parameter, and playback starts at once.
        assertTrue(video.getVideoURIString().contains("/video/V002.mp4?expires="));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        // A negative lifetime makes the next signed URL already expired, so the shelf toasts and
        // starts nothing.
        server.setVideoLifetime(-1000);
        row(shelf, R.id.rvContent, 0).performClick();
        waitFor(() -> "视频已过期".equals(toast()));
        assertNull(shadowOf(shelf).getNextStartedActivity());

        // With v02.mp4 present in the app's files directory, the shelf plays it directly with
        // fetched false, although the lifetime is still negative.
        File cached = new File(AppUtils.getFilesDir("valnotro"), "v02.mp4");
        Files.write(cached.toPath(), "VIDEO".getBytes());
        row(shelf, R.id.rvContent, 0).performClick();
        Intent local = shadowOf(shelf).getNextStartedActivity();
        assertEquals(cached.getPath(), local.getStringExtra("url"));
        assertFalse(local.getBooleanExtra("fetched", true));
    }

    @Test
    public void favoritesListBooksAndVideos() throws IOException {
        User user = signedIn("13900000027");
        // One book and one video are favorited, and each tab must list only its own kind.
        for (String id : new String[]{"b04", "v03"}) {
            api().addFavorite(user.getUserToken(), new FavoriteRequest(id)).execute();
        }
        FavoriteActivity favorites = launch(FavoriteActivity.class, null);
        waitFor(() -> text(favorites).contains("乡土志"));
        assertFalse(text(favorites).contains("宇宙的起源"));
        tab(favorites, 1);
        waitFor(() -> text(favorites).contains("宇宙的起源"));
        assertFalse(text(favorites).contains("乡土志"));
    }
}
