/*
 * Exercises the forum feed under Robolectric against the test server: the seeded moments with
 * their likes and comments, the like/comment panel, posting, replying, deleting, sharing, the
 * header cover upload, the picture and video viewers, and paging followed by a resume. Row 0 of
 * rvContent is the header holding the cover image, and moments start at row 1. The feed starts
 * with three moments, and only the one at row 2 belongs to the signed-in user. The package-level
 * forum and row helpers are also used by ForumPublishTest. row scrolls to a position before
 * looking up its holder, because RecyclerView binds only rows near the screen.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.lbs.BigMorePictureActivity;
import com.valnotro.ebook.activity.lbs.BigPictureActivity;
import com.valnotro.ebook.activity.lbs.BigVideoActivity;
import com.valnotro.ebook.activity.lbs.ForumActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ForumTest extends AppTest {

    @Test
    public void feedLikesCommentsDeleteAndShare() {
        signedIn("13800000001");
        ForumActivity f = forum();
        RecyclerView rv = f.findViewById(R.id.rvContent);
        // The header shows the signed-in user's name. Rows 1 and 2 show moments by another author,
        // with row 2 carrying one like and two comments.
        assertEquals("林书友", text(row(rv, 0), R.id.tvName));
        assertEquals("周小雨", text(row(rv, 1), R.id.tvName));
        assertEquals("推荐《唐诗三百首》，睡前读几首。", text(row(rv, 1), R.id.tvContent));
        assertEquals("周小雨", text(row(rv, 2), R.id.tvLikeMoment));
        assertEquals(Arrays.asList("周小雨：同感！", "林书友回复周小雨：一起读吧。"), comments(row(rv, 2)));

        // The comment icon toggles the like/comment panel: the first tap shows it and the second
        // hides it.
        row(rv, 1).findViewById(R.id.ivComment).performClick();
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.llLikeAndComment).getVisibility());
        row(rv, 1).findViewById(R.id.ivComment).performClick();
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.llLikeAndComment).getVisibility());
        // Liking puts the signed-in user's name on the like line and changes the button label.
        // Liking again removes the name, and with no likers left the whole line is hidden.
        row(rv, 1).findViewById(R.id.tvLike).performClick();
        waitFor(() -> "林书友".equals(text(row(rv, 1), R.id.tvLikeMoment)));
        assertEquals("取消", text(row(rv, 1), R.id.tvLike));
        row(rv, 1).findViewById(R.id.tvLike).performClick();
        waitFor(() -> row(rv, 1).findViewById(R.id.tvLikeMoment).getVisibility() == View.GONE);

        row(rv, 1).findViewById(R.id.tvComment).performClick();
        TextView et = f.findViewById(R.id.etComment);
        assertEquals("评论", et.getHint().toString());
        // Send with an empty box is refused with a toast.
        click(f, R.id.btSend);
        assertEquals("评论内容不能为空", toast());
        et.setText("好书");
        click(f, R.id.btSend);
        waitFor(() -> comments(row(rv, 1)).equals(Arrays.asList("林书友：好书")));
        assertEquals(View.GONE, f.findViewById(R.id.rlComment).getVisibility());

        ((ViewGroup) row(rv, 2).findViewById(R.id.rvComment)).getChildAt(0).performClick();
        assertEquals("回复：周小雨", et.getHint().toString());
        et.setText("谢谢");
        click(f, R.id.btSend);
        waitFor(() -> comments(row(rv, 2)).size() == 3);
        assertEquals("林书友回复周小雨：谢谢", comments(row(rv, 2)).get(2));

        ((ViewGroup) row(rv, 2).findViewById(R.id.rvComment)).getChildAt(1).performLongClick();
        confirm();
        waitFor(() -> comments(row(rv, 2)).equals(Arrays.asList("周小雨：同感！", "林书友回复周小雨：谢谢")));

        // Deleting the user's own moment leaves u1 with 0 moments on the server and 3 adapter
        // rows: the header plus two moments. The moment at row 1 belongs to someone else, so its
        // delete button stays hidden.
        row(rv, 2).findViewById(R.id.tvDelete).performClick();
        confirm();
        waitFor(() -> server.momentCount("u1") == 0 && rv.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tvDelete).getVisibility());

        row(rv, 1).findViewById(R.id.tvShare).performClick();
        // The share intent is a chooser whose EXTRA_INTENT holds the real intent. Its text is a
        // share link that ends with the moment id, m2.
        Intent share = shadowOf(f).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://app.publisher.example/web/share/m/m2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void coverPictureIsCompressedAndUploaded() throws Exception {
        signedIn("13800000001");
        ForumActivity f = forum();
        RecyclerView rv = f.findViewById(R.id.rvContent);
        waitFor(() -> cover(rv) != null);
        Bitmap old = cover(rv);
        File picture = new File(MyApp.get().getCacheDir(), "cover.png");
        ImageIO.write(new BufferedImage(1000, 800, BufferedImage.TYPE_INT_RGB), "png", picture);
        server.failNext("POST users/u1/bgimg");
        pickCover(f, rv, picture);
        waitFor(() -> "服务器错误".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pickCover(f, rv, picture);
        waitFor(() -> !"u1_bg.png".equals(SharedPreferencesManager.getUser(f).getBgImg()));
        BufferedImage stored;
        try (InputStream in = new URL("http://app.publisher.example/userImage?file=" + SharedPreferencesManager.getUser(f).getBgImg()).openStream()) {
            stored = ImageIO.read(in);
        }
        assertEquals(720, stored.getWidth());
        assertEquals(300, stored.getHeight());
        // Checks bitmap identity against the earlier cover, so the header must reload with the new
        // picture, not just show any bitmap.
        waitFor(() -> cover(rv) != null && cover(rv) != old);
    }

    @Test
    public void picturesOpenTheirViewers() {
        signedIn("13800000001");
        ForumActivity f = forum();
        RecyclerView rv = f.findViewById(R.id.rvContent);
        // A single picture opens BigPictureActivity, and tapping the picture there finishes that
        // screen.
        row(rv, 1).findViewById(R.id.ivPic).performClick();
        BigPictureActivity one = follow(f, BigPictureActivity.class);
        click(one, R.id.ivPic);
        assertTrue(one.isFinishing());

        ((ViewGroup) row(rv, 2).findViewById(R.id.rvPic)).getChildAt(1).performClick();
        BigMorePictureActivity more = follow(f, BigMorePictureActivity.class);
        TextView index = more.findViewById(R.id.tvIndex);
        ViewPager pager = (ViewPager) ((ViewGroup) more.findViewById(R.id.convenientBanner)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", index.getText().toString());
        pager.setCurrentItem(0);
        idle();
        assertEquals("1/2", index.getText().toString());
    }

    @Test
    public void videoMomentOpensBigVideo() {
        signedIn("13800000001");
        ForumActivity f = forum();
        RecyclerView rv = f.findViewById(R.id.rvContent);
        // Row 3 is the seeded video moment. The player's URI is built from the server's file name
        // m3.mp4.
        assertEquals("朗读视频", text(row(rv, 3), R.id.tvContent));
        row(rv, 3).findViewById(R.id.flVideo).performClick();
        BigVideoActivity video = follow(f, BigVideoActivity.class);
        assertEquals("http://app.publisher.example/userImage?file=m3.mp4",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }

    @Test
    public void resumeAfterLoadMoreReloadsFirstPage() throws Exception {
        User u = signedIn("13800000001");
        for (int i = 0; i < 19; i++) {
            HttpManager.getCallGsonEmpty().sendMoment(u.getUserToken(), HttpManager.stringToMultipartBodyPart("content", "动态" + i), null, null, null).execute();
        }
        ActivityController<ForumActivity> c = Robolectric.buildActivity(ForumActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.rvContent);
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        BGARefreshLayout bga = c.get().findViewById(R.id.bgaRefresh);
        server.failNext("GET moments");
        bga.beginLoadingMore();
        waitFor(() -> !bga.isLoadingMore());
        bga.beginLoadingMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 23);
        c.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        assertEquals("动态18", text(row(rv, 1), R.id.tvContent));
    }

    /**
     * Taps the header, picks the picture item in the popup, and checks that the app asked for
     * ACTION_PICK. It then answers with a file Uri for the given picture.
     */
    private static void pickCover(ForumActivity f, RecyclerView rv, File picture) {
        row(rv, 0).performClick();
        shadowOf(MyApp.get()).getLatestPopupWindow().getContentView().findViewById(R.id.tvPicture).performClick();
        Intent pick = shadowOf(f).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(f).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /**
     * Returns the header bitmap only once Glide has set a GlideBitmapDrawable. An empty view or
     * any other drawable gives null, which the waitFor loops poll on.
     */
    private static Bitmap cover(RecyclerView rv) {
        Drawable d = ((ImageView) row(rv, 0).findViewById(R.id.ivHeaderBg)).getDrawable();
        return d instanceof GlideBitmapDrawable ? ((GlideBitmapDrawable) d).getBitmap() : null;
    }

    /**
     * Opens the forum from the home screen's bookshelf tab, then waits until the feed holds more
     * than the header row.
     */
    static ForumActivity forum() {
        HomeActivity home = launch(HomeActivity.class, null);
        click(home, R.id.rbBookshelf);
        ForumActivity f = follow(home, ForumActivity.class);
        RecyclerView rv = f.findViewById(R.id.rvContent);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        return f;
    }

    /**
     * Fails the test with the position in the message if no holder is bound after scrolling.
     */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        settle(0);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertTrue("row " + position, holder != null);
        return holder.itemView;
    }

    /**
     * Reads comment texts in child order. Only laid-out children are counted.
     */
    private static List<String> comments(View row) {
        ViewGroup list = row.findViewById(R.id.rvComment);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), R.id.tvComment));
        }
        return texts;
    }
}
