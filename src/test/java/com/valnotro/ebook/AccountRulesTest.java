/*
 * Checks two behaviours on the main looper's clock: MyCount disables a label and counts down on
 * it, and an update check started with false stays quiet when the server is at its reset version.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.valnotro.ebook.activity.personal.SystemSettingActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.custom.MyCount;
import com.valnotro.ebook.download.UpdateApp;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountRulesTest extends AppTest {

    @Test
    public void myCountDisablesWhileTickingAndReenablesWhenDone() {
        TextView tv = new TextView(MyApp.get());
        // 3000 ms in total with a 1000 ms step: the label shows 3s, then 2s after one step. After
        // the full time it shows its final text, enabled and green.
        new MyCount(MyApp.get(), tv, 3000, 1000).start();
        idle();
        assertEquals("3s", tv.getText().toString());
        assertFalse(tv.isEnabled());
        assertEquals(MyApp.get().getResources().getColor(R.color.font_gray), tv.getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2s", tv.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("立即获取", tv.getText().toString());
        assertTrue(tv.isEnabled());
        assertEquals(MyApp.get().getResources().getColor(R.color.font_green), tv.getCurrentTextColor());
    }

    @Test
    public void updateOnlyForAStrictlyHigherVersion() {
        SystemSettingActivity a = launch(SystemSettingActivity.class, null);
        // With the server's version unchanged, a second of settling must produce neither a toast
        // nor a dialog.
        UpdateApp.getInstance().init(a, false);
        settle(1000);
        assertNull(toast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
