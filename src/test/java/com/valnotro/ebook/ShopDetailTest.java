/*
 * Checks the book and video detail screens: which fields and buttons they show and which actions
 * they lead to. Tests launch a detail activity with a productId extra and wait for the loaded text
 * or a view's visibility. They then click and follow the next activity. Downloads are cut once
 * with cutNext to check that a failed fetch dismisses the loading dialog and starts nothing, and
 * that the next click succeeds. Notes added through the API are expected inside the reader's
 * loaded HTML as onHighlight calls.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallelio.activity.FolioActivity;
import com.valnotro.ebook.activity.SignInActivity;
import com.valnotro.ebook.activity.cart.OrderActivity;
import com.valnotro.ebook.activity.media.BookDetailActivity;
import com.valnotro.ebook.activity.media.PDFActivity;
import com.valnotro.ebook.activity.media.SimplePlayActivity;
import com.valnotro.ebook.activity.media.VideoDetailActivity;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.request.NoteRequest;
import com.valnotro.ebook.domain.request.PaymentRequest;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopDetailTest extends ShopTest {

    /**
     * Compares by the resource id the drawable was created from, since the drawable object itself
     * can't be matched against R.mipmap ids.
     */
    private static int likeIcon(BookDetailActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bookDetail() {
        // Before any sign-in: b04 has no ISBN, so its unified book number is shown instead, and
        // adding it to the cart sends the user to sign-in.
        BookDetailActivity noIsbn = launch(BookDetailActivity.class, detail(BookDetailActivity.class, "b04"));
        waitFor(() -> text(noIsbn).contains("统一书号：10019·2036"));
        assertFalse(text(noIsbn).contains("ISBN"));
        click(noIsbn, R.id.tvCart);
        follow(noIsbn, SignInActivity.class);

        User user = signedIn("13900000011");
        BookDetailActivity book = launch(BookDetailActivity.class, detail(BookDetailActivity.class, "b02"));
        waitFor(() -> text(book).contains("第四章 归来"));
        String shown = text(book);
        // Each expected string is reported together with the whole screen text when it is absent.
        for (String s : new String[]{"史记选读", "￥36.00", "￥48.00", "作者：司马迁", "出版时间：2020-03-", "ISBN：9787500000028", "第一章 缘起"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertFalse(shown.contains("统一书号"));
        // The introduction is loaded into the WebView as data, so it is read from the shadow's
        // last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) book.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL().data.contains("附注释与译文"));
        // Pausing and resuming reloads the screen. Once the loading dialog is gone, the catalog
        // must still hold exactly four chapters.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(book);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(book);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, ((RecyclerView) book.findViewById(R.id.rvCatalog)).getAdapter().getItemCount());

        // Each click toggles the favorite on the server, and the icon switches between the active
        // and plain drawables only after the call returns.
        click(book, R.id.ivLike);
        waitFor(() -> likeIcon(book) == R.mipmap.btn_like_active);
        assertTrue(server.isFavorite(user.getId(), "b02"));
        click(book, R.id.ivLike);
        waitFor(() -> likeIcon(book) == R.mipmap.btn_like);
        assertFalse(server.isFavorite(user.getId(), "b02"));

        // A successful cart add closes the detail screen and leaves exactly one cart entry.
        click(book, R.id.tvCart);
        waitFor(book::isFinishing);
        assertEquals("添加购物车成功", toast());
        assertEquals(1, server.cartCount(user.getId()));
    }

    @Test
    public void videoDetailWatchesFreeVideo() {
        signedIn("13900000012");
        VideoDetailActivity video = launch(VideoDetailActivity.class, detail(VideoDetailActivity.class, "v01"));
        // The watch button appears once the video has loaded; a free video hides the bottom
        // purchase bar.
        waitFor(() -> video.findViewById(R.id.tvWatch).getVisibility() == View.VISIBLE);
        String shown = text(video);
        for (String s : new String[]{"红楼梦导读", "免费", "发布时间：2021-03-", "时长：20分50秒"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        assertEquals(View.GONE, video.findViewById(R.id.llBottom).getVisibility());

        click(video, R.id.tvWatch);
        // The player gets a signed URL with an expires parameter, with fetched set to true.
        Intent play = next(video, SimplePlayActivity.class).getIntent();
        assertTrue(play.getStringExtra("url").contains("/video/V001.mp4?expires="));
        assertTrue(play.getBooleanExtra("fetched", false));
    }

    @Test
    public void tryReadOpensPreviewThenOrder() throws Exception {
        signedIn("13900000013");
        BookDetailActivity book = launch(BookDetailActivity.class, detail(BookDetailActivity.class, "b02"));
        waitFor(() -> book.findViewById(R.id.llTryRead).getVisibility() == View.VISIBLE);
        // The first preview download is truncated. After the dialog closes and 300 ms pass,
        // nothing may have started; the second click must open the preview.
        server.cutNext("/preEpub");
        click(book, R.id.llTryRead);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle(300);
        assertNull(shadowOf(book).getNextStartedActivity());
        click(book, R.id.llTryRead);
        PDFActivity preview = next(book, PDFActivity.class);
        File file = new File(preview.getIntent().getStringExtra("filePath"));
        // ISO-8859-1 maps each byte to one char, so the PDF header can be checked as text.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(text(preview).contains("史记选读"));
        // Buying from the preview opens an order priced at b02's ￥36.00.
        click(preview, R.id.tvBuy);
        OrderActivity order = follow(preview, OrderActivity.class);
        assertTrue(text(order).contains("￥36.00"));
    }

    @Test
    public void freeBookGoesOnShelf() throws IOException {
        User user = signedIn("13900000016");
        api().addNote(user.getUserToken(), new NoteRequest("b05",
                "{\"highlightId\":\"h5\",\"bookId\":\"b05\",\"content\":\"平常的清晨\",\"page\":0}", 0)).execute();
        // b01 is obtained through freePay, so its detail screen offers read instead of buy.
        api().freePay(user.getUserToken(), Collections.singletonList(new PaymentRequest("b01"))).execute();
        BookDetailActivity other = launch(BookDetailActivity.class, detail(BookDetailActivity.class, "b01"));
        waitFor(() -> other.findViewById(R.id.tvRead).getVisibility() == View.VISIBLE);
        click(other, R.id.tvRead);
        next(other, FolioActivity.class);
        BookDetailActivity book = launch(BookDetailActivity.class, detail(BookDetailActivity.class, "b05"));
        // b05 is free but not yet owned, so it offers add-to-bookshelf and no purchase bar.
        waitFor(() -> book.findViewById(R.id.tvAddBookshelf).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, book.findViewById(R.id.llBottom).getVisibility());
        // After adding, the read button replaces the add button and the server records b05 on the
        // shelf.
        click(book, R.id.tvAddBookshelf);
        waitFor(() -> book.findViewById(R.id.tvRead).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, book.findViewById(R.id.tvAddBookshelf).getVisibility());
        assertEquals("加入书架成功", toast());
        assertTrue(server.onShelf(user.getId(), "b05"));
        // The book download is cut once, as the preview was. The second read opens the reader with
        // the note added at the start as highlight h5.
        server.cutNext("/epub");
        click(book, R.id.tvRead);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle(300);
        assertNull(shadowOf(book).getNextStartedActivity());
        click(book, R.id.tvRead);
        FolioActivity reader = next(book, FolioActivity.class);
        assertTrue(shadowOf((WebView) reader.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("onHighlight('h5')"));
    }
}
