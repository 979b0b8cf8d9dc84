/*
 * Drives the EPUB reader end to end. It builds a two-chapter book with epublib, opens it through
 * FolioActivity.goActivity from a plain host activity, and then checks, in turn: page turning,
 * bookmarks kept both on the server and in BookmarkTable, selection leading to a lookup page and a
 * note, editing that note from its highlight, and a video link opening SimplePlayActivity. All
 * steps share one reader and the "reader" JavaScript interface of its WebView, so each step
 * depends on the one before it. The reader is registered on the static FolioActivity.BUS, and the
 * test unregisters it at the end.
 */
package com.valnotro.ebook;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallelio.R;
import com.gallelio.activity.BaiKeActivity;
import com.gallelio.activity.FolioActivity;
import com.gallelio.activity.NoteActivity;
import com.gallelio.model.Highlight;
import com.gallelio.sqlite.BookmarkTable;
import com.gallelio.sqlite.HighLightTable;
import com.valnotro.ebook.activity.media.SimplePlayActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.response.NoteResponse;
import com.valnotro.ebook.manager.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubWriter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReaderTest extends AppTest {

    @Test
    public void readerTurnsPagesKeepsBookmarksAndNotesLooksUpAndPlaysVideo() throws IOException {
        User user = signedIn("13900000018");
        Book book = new Book();
        book.getMetadata().addTitle("春晓");
        // Chapter two holds a link with the video: scheme, which the reader's WebViewClient
        // handles at the end of the test.
        book.addSection("一", new Resource("<html><body><p>春眠不觉晓</p></body></html>".getBytes(UTF_8), "c1.html"));
        book.addSection("二", new Resource("<html><body><p>处处闻啼鸟</p><a href=\"video:V001\">视频</a></body></html>"
                .getBytes(UTF_8), "c2.html"));
        File file = new File(MyApp.get().getFilesDir(), "b01.epub");
        try (OutputStream out = new FileOutputStream(file)) {
            new EpubWriter().write(book, out);
        }
        // A bare activity acts as the caller for goActivity. The book id b01 is the key for
        // bookmarks, highlights and notes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FolioActivity.goActivity(host, FolioActivity.EpubSourceType.SD_CARD, file.getPath(), 0, "b01");
        FolioActivity reader = follow(host, FolioActivity.class);
        WebView web = reader.findViewById(R.id.webView);
        TextView tvPage = reader.findViewById(R.id.tvPage), tvBookmark = reader.findViewById(R.id.tvBookmark);
        assertEquals("春晓", ((TextView) reader.findViewById(R.id.tvTopTitle)).getText().toString());
        assertEquals("1/2", tvPage.getText().toString());
        click(reader, R.id.tvNext);
        assertEquals("2/2", tvPage.getText().toString());
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("处处闻啼鸟"));

        // The bookmark button switches its label each time. The wait also needs the local b01
        // bookmark at (1, 0) to hold the server's mark id.
        click(reader, R.id.tvBookmark);
        assertEquals("删书签", tvBookmark.getText().toString());
        waitFor(() -> server.bookmarkCount(user.getId()) == 1 && BookmarkTable.getBookmark("b01", 1, 0).getMarkId() != null);
        click(reader, R.id.tvBookmark);
        assertEquals("加书签", tvBookmark.getText().toString());
        waitFor(() -> server.bookmarkCount(user.getId()) == 0);

        // Calls the interface the page script would call. The padded selection is trimmed, since
        // the lookup URL encodes only the three characters.
        FolioActivity.ReaderInterface js = (FolioActivity.ReaderInterface) shadowOf(web).getJavascriptInterface("reader");
        js.onSelect(" 闻啼鸟 ");
        idle();
        assertEquals(View.VISIBLE, reader.findViewById(R.id.llSelect).getVisibility());
        click(reader, R.id.tvBaike);
        BaiKeActivity baike = follow(reader, BaiKeActivity.class);
        // The lookup URL percent-encodes the trimmed selection as UTF-8.
        assertEquals("https://wapbaike.baidu.com/item/%E9%97%BB%E5%95%BC%E9%B8%9F",
                shadowOf((WebView) baike.findViewById(R.id.webView)).getLastLoadedUrl());

        click(reader, R.id.tvNote);
        NoteActivity note = follow(reader, NoteActivity.class);
        // Saving an empty note is refused with a toast.
        click(note, R.id.tvRight);
        assertEquals("请输入笔记", toast());
        ((EditText) note.findViewById(R.id.etNote)).setText("鸟鸣");
        click(note, R.id.tvRight);
        assertTrue(note.isFinishing());
        // Saving creates a note on the server and puts its id on the local highlight. The reloaded
        // chapter HTML then wraps the selected text in an element whose click calls
        // reader.onHighlight with that highlight's id.
        waitFor(() -> server.noteCount(user.getId()) == 1 && HighLightTable.getHighlights("b01", 1).get(0).getNoteId() != null);
        Highlight saved = HighLightTable.getHighlights("b01", 1).get(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("reader.onHighlight('" + saved.getHighlightId() + "')\">闻啼鸟"));

        // Tapping the highlight asks for confirmation, then opens NoteActivity with the saved
        // text. The edit is checked by reading the notes back from the server.
        js.onHighlight(saved.getHighlightId());
        idle();
        confirm();
        NoteActivity edit = follow(reader, NoteActivity.class);
        EditText etNote = edit.findViewById(R.id.etNote);
        assertEquals("鸟鸣", etNote.getText().toString());
        etNote.setText("鸟鸣声声");
        click(edit, R.id.tvRight);
        waitFor(() -> {
            List<NoteResponse> notes = serverNotes(user);
            return notes.size() == 1 && notes.get(0).getContent().contains("鸟鸣声声");
        });

        // The WebViewClient returns true for the video: link and starts the player later, so the
        // test waits for it. The intent's url extra points at /video/V001.mp4.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "video:V001"));
        waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent play = shadowOf(reader).getNextStartedActivity();
        assertEquals(SimplePlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").contains("/video/V001.mp4"));
        FolioActivity.BUS.unregister(reader); // the static bus outlives the test
    }

    /**
     * Loads the b01 notes synchronously with the user's token. An IOException becomes an
     * AssertionError so the method can be called inside a waitFor lambda.
     */
    private static List<NoteResponse> serverNotes(User user) {
        try {
            return HttpManager.getCallGsonEmpty().loadNote(user.getUserToken(), "b01", 0).execute().body();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
