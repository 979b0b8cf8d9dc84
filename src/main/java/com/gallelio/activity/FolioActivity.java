/*
 * Reads an EPUB from a raw resource or a file, keeps the parsed book in LruManager and renders the
 * spine entry at index page in a WebView, one entry per page. Before each load, markHighlights
 * wraps the page's stored highlights in tappable spans and injects the selection script. The
 * script's calls land in ReaderInterface, which shows the selection bar or the highlight dialog on
 * the UI thread. Bookmarks and highlights come from the static table classes through the database
 * that initData opens, and showPage runs again after each change to them and on each ReloadData
 * from BUS.
 */
package com.gallelio.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.gallelio.R;
import com.gallelio.model.Bookmark;
import com.gallelio.model.Highlight;
import com.gallelio.model.ReloadData;
import com.gallelio.net.AppUtil;
import com.gallelio.sqlite.BookmarkTable;
import com.gallelio.sqlite.DbAdapter;
import com.gallelio.sqlite.HighLightTable;
import com.gallelio.util.LruManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.epub.EpubReader;

/**
 * Shows one spine section of an EPUB per page. Selected text is reported by the page's script to
 * the "reader" JavaScript interface; a link "video:<number>" plays that video.
 */
public class FolioActivity extends AppCompatActivity {

    /**
     * Otto bus shared by the app. With ThreadEnforcer.ANY it accepts posts from any thread and
     * delivers them on the posting thread, so a ReloadData must be posted on the UI thread because
     * onReloadData touches views.
     */
    public static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    /**
     * Prefix of link URLs that play a video; the rest of the URL is passed on, so "video:12" opens
     * "12".
     */
    private static final String VIDEO = "video:";

    // Reports the selection on every change; a marked highlight reports its id when tapped.
    private static final String SCRIPT = "<script>document.addEventListener('selectionchange', function () {"
            + " reader.onSelect(window.getSelection().toString()); });</script>";

    public enum EpubSourceType {
        SD_CARD, RAW
    }

    private EpubSourceType sourceType;
    private String path;
    private int rawId;
    private String bookId;

    private WebView webView;
    private TextView tvPage;
    private TextView tvBookmark;
    private View llSelect;

    /**
     * Zero-based spine index of the shown section, kept within 0..total-1 by the prev and next
     * buttons; the counter shows page+1.
     */
    private int page;
    private int total;
    /**
     * Decoded text of the current section without the highlight markup or the script;
     * toggleBookmark takes the bookmark text from it.
     */
    private String html;
    /**
     * Trimmed text of the current selection, handed to the note and lookup screens; empty when
     * nothing is selected.
     */
    private String selectText = "";

    /**
     * The extra keys must match those read in initObject. path is used only when sourceType is not
     * RAW, and rawId only when it is RAW.
     */
    public static void goActivity(Activity activity, EpubSourceType sourceType, String path, int rawId, String bookId) {
        Intent intent = new Intent(activity, FolioActivity.class);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("path", path);
        intent.putExtra("rawId", rawId);
        intent.putExtra("bookId", bookId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folio);
        // The order matters: initObject supplies the source and bookId first, and initView creates
        // the views that showPage fills from initData.
        initObject();
        initView();
        initData();
        // Registered until onDestroy, so the ReloadData that NoteActivity posts while this screen
        // is paused still arrives.
        BUS.register(this);
    }

    @Override
    protected void onDestroy() {
        BUS.unregister(this);
        super.onDestroy();
    }

    private void initObject() {
        sourceType = (EpubSourceType) getIntent().getSerializableExtra("sourceType");
        path = getIntent().getStringExtra("path");
        rawId = getIntent().getIntExtra("rawId", 0);
        bookId = getIntent().getStringExtra("bookId");
    }

    private void initView() {
        findViewById(R.id.ivTopBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPage = findViewById(R.id.tvPage);
        tvBookmark = findViewById(R.id.tvBookmark);
        llSelect = findViewById(R.id.llSelect);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The name "reader" is what SCRIPT and the highlight spans call into, so renaming one
        // breaks the other.
        webView.addJavascriptInterface(new ReaderInterface(), "reader");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the video link. Any other link
                // returns false, and the WebView loads it itself.
                if (url.startsWith(VIDEO)) {
                    AppUtil.operateApp.openVideo(FolioActivity.this, url.substring(VIDEO.length()));
                    return true;
                }
                return false;
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // At the first or last page a prev or next click is ignored; for example, with
                // total 5, next on page 4 does nothing.
                if (id == R.id.tvPrev && page > 0) {
                    page--;
                    showPage();
                } else if (id == R.id.tvNext && page < total - 1) {
                    page++;
                    showPage();
                } else if (id == R.id.tvBookmark) {
                    toggleBookmark();
                } else if (id == R.id.tvBookmarkList) {
                    showBookmarks();
                } else if (id == R.id.tvNote) {
                    // The highlight's highlightId is left unset here, and
                    // HighLightTable.insertHighlight gives it a UUID when it is stored. position
                    // is the href of the current spine entry.
                    Highlight highlight = new Highlight();
                    highlight.setBookId(bookId);
                    highlight.setContent(selectText);
                    highlight.setPage(page);
                    highlight.setPosition(getBook().getSpine().getResource(page).getHref());
                    highlight.setDate(System.currentTimeMillis());
                    NoteActivity.goActivity(FolioActivity.this, highlight);
                } else if (id == R.id.tvBaike) {
                    BaiKeActivity.goActivity(FolioActivity.this, selectText);
                }
            }
        };
        // One listener serves all six buttons and dispatches by view id.
        for (int id : new int[]{R.id.tvPrev, R.id.tvNext, R.id.tvBookmark, R.id.tvBookmarkList, R.id.tvNote, R.id.tvBaike}) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    private void initData() {
        // Opens the reader's database; bookmarks and highlights are read from it.
        new DbAdapter(this);
        // A null sourceType also takes the file branch. try-with-resources closes the stream once
        // the book is parsed.
        try (InputStream in = sourceType == EpubSourceType.RAW ? getResources().openRawResource(rawId) : new FileInputStream(path)) {
            // The book is held only in LruManager; getBook reads it back on each use rather than
            // keeping a field.
            LruManager.getInstance().save(new EpubReader().readEpub(in));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "书籍打开失败", Toast.LENGTH_SHORT).show();
            finish();
            // Without this return, the title, total and showPage would run with no book loaded.
            return;
        }
        ((TextView) findViewById(R.id.tvTopTitle)).setText(getBook().getTitle());
        total = getBook().getSpine().size();
        showPage();
    }

    private Book getBook() {
        return LruManager.getInstance().get(LruManager.BOOK);
    }

    /**
     * Loads the current section with its highlights marked and resets the selection.
     */
    private void showPage() {
        // An IOException while reading or decoding, including an unknown encoding name, shows an
        // empty page instead of failing.
        Resource resource = getBook().getSpine().getResource(page);
        try {
            html = new String(resource.getData(), resource.getInputEncoding());
        } catch (IOException e) {
            e.printStackTrace();
            html = "";
        }
        // The Java string is already decoded, so it is passed as utf-8 whatever the section's own
        // encoding was.
        webView.loadDataWithBaseURL(null, markHighlights(html), "text/html", "utf-8", null);
        // For example, page 0 of 12 sections shows "1/12".
        tvPage.setText((page + 1) + "/" + total);
        showBookmarkState();
        selectText = "";
        llSelect.setVisibility(View.GONE);
    }

    /**
     * Wraps the first occurrence in the body of each highlight's text in a span that reports the
     * highlight's id when tapped, and adds the selection script.
     */
    private String markHighlights(String section) {
        // Each highlight stored for this book and page is searched from the body tag on, or from
        // index 0 when there is none, so matches in the head are skipped. In
        // "<title>Rain</title>...<body>Rain falls", only the body's "Rain" is wrapped. Text that
        // is not found stays unmarked.
        for (Highlight highlight : HighLightTable.getHighlights(bookId, page)) {
            String text = highlight.getContent();
            int start = section.indexOf(text, Math.max(section.indexOf("<body"), 0));
            if (start >= 0) {
                section = section.substring(0, start)
                        + "<span style=\"background:#FFE082\" onclick=\"reader.onHighlight('" + highlight.getHighlightId() + "')\">"
                        + text + "</span>" + section.substring(start + text.length());
            }
        }
        // The script goes just before the last closing body tag, or at the end when there is none.
        int end = section.lastIndexOf("</body>");
        return end < 0 ? section + SCRIPT : section.substring(0, end) + SCRIPT + section.substring(end);
    }

    /**
     * A section is one page, so the position in it (current) is always 0.
     */
    private void toggleBookmark() {
        if (BookmarkTable.getBookmark(bookId, page, 0) == null) {
            // The bookmark's text is the start of the page's text.
            String text = html.substring(Math.max(html.indexOf("<body"), 0)).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
            // Tags become spaces and runs of whitespace collapse, so "<body><p>Hi  <b>you</b></p>"
            // gives "Hi you". The content is the first 20 characters, or the whole text when it is
            // shorter. id, markId and the server times are left null or 0 here.
            Bookmark bookmark = new Bookmark(null, bookId, page, 0, total, System.currentTimeMillis(),
                    text.substring(0, Math.min(text.length(), 20)), null, 0, 0, 0);
            BookmarkTable.insertBookmark(this, bookmark);
        } else {
            BookmarkTable.deleteBookmark(this, bookId, page, 0);
        }
        showBookmarkState();
    }

    private void showBookmarkState() {
        // The label offers adding when no bookmark exists at this page and deleting otherwise.
        tvBookmark.setText(BookmarkTable.getBookmark(bookId, page, 0) == null ? "加书签" : "删书签");
    }

    private void showBookmarks() {
        final List<Bookmark> bookmarks = BookmarkTable.getAllBookmark(bookId);
        // With no bookmarks, only a toast is shown.
        if (bookmarks.isEmpty()) {
            Toast.makeText(this, "暂无书签", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] items = new String[bookmarks.size()];
        for (int i = 0; i < items.length; i++) {
            // Each item reads as the one-based page number followed by the bookmark text.
            items[i] = "第" + (bookmarks.get(i).getPage() + 1) + "页 " + bookmarks.get(i).getContent();
        }
        new AlertDialog.Builder(this).setTitle("书签").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Jumps to the bookmarked section and renders it.
                page = bookmarks.get(which).getPage();
                showPage();
            }
        }).show();
    }

    /**
     * A tapped highlight shows its note, to be edited in NoteActivity or deleted.
     */
    private void showHighlight(String highlightId) {
        final Highlight highlight = HighLightTable.getHighlight(HighLightTable.COL_ID, highlightId);
        new AlertDialog.Builder(this).setTitle(highlight.getContent()).setMessage(highlight.getNote())
                .setPositiveButton("编辑", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Editing hands the stored highlight, with its ids, to NoteActivity.
                        NoteActivity.goActivity(FolioActivity.this, highlight);
                    }
                })
                .setNegativeButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HighLightTable.deleteHighlight(FolioActivity.this, highlight);
                        // Renders the page again so the deleted highlight's span disappears.
                        showPage();
                    }
                }).show();
    }

    @Subscribe
    public void onReloadData(ReloadData data) {
        // Renders again so highlights added or changed elsewhere are marked.
        showPage();
    }

    /**
     * Called by the page's script on a JavaScript thread, so the work is posted to the UI thread.
     */
    public class ReaderInterface {

        @JavascriptInterface
        public void onSelect(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A whitespace-only selection counts as empty and hides the action bar.
                    selectText = text.trim();
                    llSelect.setVisibility(TextUtils.isEmpty(selectText) ? View.GONE : View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void onHighlight(final String highlightId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // highlightId is the id that markHighlights wrote into the span's onclick.
                    showHighlight(highlightId);
                }
            });
        }
    }
}
