package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;

import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.StartActivity;
import com.valnotro.ebook.db.dao.DataCacheDaoCustom;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/** Steps shared by the start, home, news, browse and sign-in tests: the start screen's cache, the home screen, list rows, load-more. */
public abstract class BrowseTestBase extends AppTest {

    /** Runs the start screen until the server's tags and banners are cached. */
    static StartActivity cacheTags() {
        StartActivity start = launch(StartActivity.class, null);
        waitFor(() -> DataCacheDaoCustom.get("banners_key") != null);
        return start;
    }

    /** The home screen, once its update check has toasted. */
    static HomeActivity home() {
        HomeActivity home = launch(HomeActivity.class, null);
        waitFor(() -> "已经是最新版本".equals(toast()));
        return home;
    }

    /** Lays the list out tall enough for all its rows and returns the row at pos. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /** Asserts the class of the activity started last and returns its intent. */
    static Intent next(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** The user reaches the list's end: true when the screen asked for another page (then waits for it). */
    static boolean loadMore(BGARefreshLayout bga, RecyclerView list) {
        bga.beginLoadingMore();
        boolean asked = bga.isLoadingMore();
        idle();
        list.stopScroll();  // the finger holds the list, so its scroll to the end does not ask again by itself
        waitFor(() -> !bga.isLoadingMore());
        return asked;
    }
}
