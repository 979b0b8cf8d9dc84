package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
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
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class ShopShelfTest extends ShopTest {

    private static void tab(Activity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tlTab)).getTabAt(position).select();
        idle();
    }

    @Test
    public void shelfDownloadsSyncsAndOpensBook() throws IOException {
        User user = signedIn("13800000001");
        api().addNote(user.getUserToken(), new NoteRequest("b03",
                "{\"highlightId\":\"h1\",\"bookId\":\"b03\",\"content\":\"平常的清晨\",\"page\":0}", 0)).execute();
        BookshelfActivity shelf = launch(BookshelfActivity.class, null);
        waitFor(() -> text(shelf).contains("时间的故事"));
        tab(shelf, 1);
        waitFor(() -> text(shelf).contains("史记人物讲"));
        assertFalse(text(shelf).contains("时间的故事"));
        tab(shelf, 0);
        waitFor(() -> text(shelf).contains("时间的故事"));

        row(shelf, R.id.rvContent, 0).performClick();
        FolioActivity reader = next(shelf, FolioActivity.class);
        assertEquals("时间的故事", ((TextView) reader.findViewById(R.id.tvTopTitle)).getText().toString());
        assertTrue(shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains("onHighlight('h1')\">平常的清晨</span>"));
        assertTrue(SharedPreferencesManager.getUser(MyApp.get()).getEpubTime() > 0);

        File epub = new File(reader.getIntent().getStringExtra("path"));
        Files.write(epub.toPath(), "cached".getBytes());
        row(shelf, R.id.rvContent, 0).performClick();
        waitFor(() -> shadowOf(shelf).peekNextStartedActivity() != null);
        assertEquals(epub.getPath(), shadowOf(shelf).getNextStartedActivity().getStringExtra("path"));
        assertEquals("cached", new String(Files.readAllBytes(epub.toPath())));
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
        assertTrue(video.getVideoURIString().contains("/video/V002.mp4?expires="));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        server.setVideoLifetime(-1000);
        row(shelf, R.id.rvContent, 0).performClick();
        waitFor(() -> "视频已过期".equals(toast()));
        assertNull(shadowOf(shelf).getNextStartedActivity());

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
