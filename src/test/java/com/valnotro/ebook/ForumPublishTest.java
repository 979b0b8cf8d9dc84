/*
 * Drives the forum's publish flow under Robolectric: a text-only moment, choosing pictures from
 * MediaStore with the nine-picture limit, the add cell in the publish grid, and a camera result
 * that arrives after the publish screen was rebuilt. PublishTextPicActivity.selectPicList is a
 * static list shared by every screen and test, so noPictures empties it after each test. The
 * helper pictures writes real JPEG files where MediaStore says they live. The helper pick answers
 * the pending picker request with those paths. The helper popup returns the most recently shown
 * PopupWindow, which holds the camera, picture and text choices.
 */
package com.valnotro.ebook;

import static com.valnotro.ebook.ForumTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valnotro.ebook.activity.lbs.ForumActivity;
import com.valnotro.ebook.activity.lbs.ListPictureActivity;
import com.valnotro.ebook.activity.lbs.PublishTextPicActivity;
import com.valnotro.ebook.base.MyApp;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ForumPublishTest extends AppTest {

    /**
     * Runs after every test. Without it, pictures chosen in one test would still be listed when
     * the next test opens the publish screen.
     */
    @After
    public void noPictures() {
        PublishTextPicActivity.selectPicList.clear();
    }

    @Test
    public void publishTextThenNinePictures() throws IOException {
        signedIn("13800000001");
        ForumActivity f = ForumTest.forum();
        click(f, R.id.ivCamera);
        popup().getContentView().findViewById(R.id.tvText).performClick();
        PublishTextPicActivity p = follow(f, PublishTextPicActivity.class);
        click(p, R.id.tvRight);
        // Publishing with empty content is refused with a toast before any request is made.
        assertEquals("请说点什么", toast());
        ((EditText) p.findViewById(R.id.etContent)).setText("今天读了三章");
        click(p, R.id.tvRight);
        waitFor(p::isFinishing);
        // The count is 2 because u1 already has one moment on the server, and this text post adds
        // the second.
        assertEquals(2, server.momentCount("u1"));

        // Ten gallery images make one more than the nine that may be chosen.
        pictures(10);
        click(f, R.id.ivCamera);
        popup().getContentView().findViewById(R.id.tvPicture).performClick();
        ListPictureActivity list = follow(f, ListPictureActivity.class);
        RecyclerView grid = list.findViewById(R.id.rvPic);
        // Waits for the first thumbnail so the grid rows are bound before their check boxes are
        // clicked.
        waitFor(() -> ((ImageView) row(grid, 0).findViewById(R.id.ivPic)).getDrawable() != null);
        for (int i = 0; i < 10; i++) {
            row(grid, i).findViewById(R.id.cbPic).performClick();
        }
        // The tenth click is refused: a toast names the limit and the counter stays at 9.
        assertEquals("您只可以选择9张照片", toast());
        assertEquals("9", text(list.getWindow().getDecorView(), R.id.tvNum));
        click(list, R.id.tvComplete);
        // Robolectric does not deliver activity results by itself. The picker's result code and
        // intent are handed to the forum by hand, and the forum then opens the publish screen with
        // the nine paths.
        shadowOf(f).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        PublishTextPicActivity p2 = follow(f, PublishTextPicActivity.class);
        assertEquals(9, ((RecyclerView) p2.findViewById(R.id.rvPic)).getAdapter().getItemCount());
        ((EditText) p2.findViewById(R.id.etContent)).setText("九张图");
        click(p2, R.id.tvRight);
        waitFor(p2::isFinishing);

        // A new ForumActivity reloads the feed from the server, so this checks that the text and
        // all nine pictures were stored. Row 0 is the header, and row 1 is the newest moment.
        ForumActivity again = launch(ForumActivity.class, null);
        RecyclerView rv = again.findViewById(R.id.rvContent);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        assertEquals("九张图", text(row(rv, 1), R.id.tvContent));
        assertEquals(9, ((RecyclerView) row(rv, 1).findViewById(R.id.rvPic)).getAdapter().getItemCount());
    }

    @Test
    public void footCellOnlyBelowNinePictures() throws IOException {
        signedIn("13800000001");
        PublishTextPicActivity p = launch(PublishTextPicActivity.class, null);
        RecyclerView pics = p.findViewById(R.id.rvPic);
        assertEquals(1, pics.getAdapter().getItemCount());
        row(pics, 0).findViewById(R.id.ivItem).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.tvPicture).performClick();
        pick(p, pictures(8));
        assertEquals(9, pics.getAdapter().getItemCount());
        row(pics, 8).findViewById(R.id.ivItem).performClick();
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.tvPicture).performClick();
        pick(p, pictures(1));
        assertEquals(9, pics.getAdapter().getItemCount());
        row(pics, 8).findViewById(R.id.ivItem).performClick();
        assertFalse(popup().isShowing());
    }

    @Test
    public void cameraPhotoArrivesAfterTheScreenWasRecreated() {
        signedIn("13800000001");
        // setup creates, starts and resumes the screen. The controller is kept so the screen can
        // be recreated later.
        ActivityController<PublishTextPicActivity> controller = Robolectric.buildActivity(PublishTextPicActivity.class).setup();
        row(controller.get().findViewById(R.id.rvPic), 0).findViewById(R.id.ivItem).performClick();
        popup().getContentView().findViewById(R.id.tvCamera).performClick();
        // recreate destroys and rebuilds the activity. The camera result then reaches the new
        // instance with null data, so the photo path cannot come from the intent. It must come
        // from saved state, and it ends in camera.jpg.
        controller.recreate();
        shadowOf(controller.get()).callOnActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(1, PublishTextPicActivity.selectPicList.size());
        assertTrue(PublishTextPicActivity.selectPicList.get(0).endsWith("camera.jpg"));
    }

    /**
     * Takes the latest startActivityForResult from the screen and answers it with RESULT_OK and
     * the paths under ListPictureActivity.SELECT_PIC. It then idles so the adapter has updated
     * before the caller counts its items.
     */
    private static void pick(Activity from, ArrayList<String> paths) {
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(ListPictureActivity.SELECT_PIC, paths));
        idle();
    }

    private static PopupWindow popup() {
        return shadowOf(MyApp.get()).getLatestPopupWindow();
    }

    /**
     * Inserts count image rows into MediaStore and writes an 8x8 JPEG to the DATA path of each
     * row, making parent folders first, because the provider gives back only a path. Returns the
     * paths in insertion order, and returns an empty list for 0.
     */
    private static ArrayList<String> pictures(int count) throws IOException {
        ContentResolver resolver = MyApp.get().getContentResolver();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DISPLAY_NAME, "pic" + i + ".jpg");
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            // try-with-resources closes the cursor even if the image write throws.
            try (Cursor c = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
                paths.add(file.getPath());
            }
        }
        return paths;
    }
}
