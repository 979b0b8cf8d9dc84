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
import com.valnotro.ebook.utils.StringUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AccountRulesTest extends AppTest {

    @Test
    public void myCountDisablesWhileTickingAndReenablesWhenDone() {
        TextView tv = new TextView(MyApp.get());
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
    public void phoneAndPasswordRules() {
        assertTrue(StringUtils.isMobile("13800000001"));
        assertTrue(StringUtils.isMobile("19912345678"));
        assertFalse(StringUtils.isMobile("12800000001"));
        assertFalse(StringUtils.isMobile("1380000000"));
        assertFalse(StringUtils.isMobile("138000000011"));
        assertFalse(StringUtils.isMobile("1380000000a"));
        assertTrue(StringUtils.isPassword("abc123"));
        assertTrue(StringUtils.isPassword("A1b2C3d4E5f6G7h8"));
        assertFalse(StringUtils.isPassword("abc12"));
        assertFalse(StringUtils.isPassword("A1b2C3d4E5f6G7h8i"));
        assertFalse(StringUtils.isPassword("abcdef"));
        assertFalse(StringUtils.isPassword("123456"));
        assertFalse(StringUtils.isPassword("abc 123"));
        assertFalse(StringUtils.isPassword("abc12!"));
    }

    @Test
    public void updateOnlyForAStrictlyHigherVersion() {
        SystemSettingActivity a = launch(SystemSettingActivity.class, null);
        UpdateApp.getInstance().init(a, false);
        settle(1000);
        assertNull(toast());
        assertNull(ShadowDialog.getLatestDialog());
        server.setVersionCode(0);
        UpdateApp.getInstance().init(a, true);
        waitFor(() -> "已经是最新版本".equals(toast()));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
