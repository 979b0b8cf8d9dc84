/*
 * Unit-level checks on helper classes run under Robolectric: StreamUtils conversions between
 * bytes, streams, files and strings, DateManager's relative time strings, RxEvent equality, and
 * SharedPreferencesManager keeping and clearing the user. The tests share no state apart from the
 * app's cache folder and preferences.
 */
package com.valnotro.ebook;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.RxEvent;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.manager.DateManager;
import com.valnotro.ebook.manager.SharedPreferencesManager;
import com.valnotro.ebook.utils.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class HelpersTest extends AppTest {

    @Test
    public void streamUtilsConvertsBytesStreamsFilesAndStrings() {
        File dir = MyApp.get().getCacheDir();
        byte[] text = "第一行\n第二行".getBytes(UTF_8);
        assertArrayEquals(text, StreamUtils.getBytes(StreamUtils.getInputStream(text)));
        File file = new File(dir, "text.txt");
        // getFile copies the stream into the file and returns true. Reading back must give
        // identical bytes, so the multi-byte UTF-8 text and the newline survive.
        assertTrue(StreamUtils.getFile(new ByteArrayInputStream(text), file));
        assertArrayEquals(text, StreamUtils.getBytes(file));
        assertEquals("第一行\n第二行", StreamUtils.getString(file));

        // The byte-array getFile is called on an instance. It replaces the file's earlier content,
        // since only the new text is read back.
        assertTrue(new StreamUtils().getFile("第三行".getBytes(UTF_8), file));
        assertEquals("第三行", StreamUtils.getString(StreamUtils.getInputStream(file)));
        // A missing file gives null from both getBytes and getString, not an empty value.
        assertNull(StreamUtils.getBytes(new File(dir, "missing.txt")));
        assertNull(StreamUtils.getString(new File(dir, "missing.txt")));
    }

    @Test
    public void dateManagerTellsRelativeTimes() {
        // Each offset is one second past a whole unit, for example 5 minutes 1 second. The count
        // shown stays the same even if a little time passes before the call.
        long now = System.currentTimeMillis(), minute = 60_000, day = 24 * 60 * minute;
        assertEquals("刚刚", DateManager.longToString(now - 30_000));
        assertEquals("5分钟前", DateManager.longToString(now - 5 * minute - 1000));
        assertEquals("3小时前", DateManager.longToString(now - 3 * 60 * minute - 1000));
        assertEquals("7天前", DateManager.longToString(now - 7 * day - 1000));
        // From 8 days back the output becomes a yyyy-MM-dd date in the default locale instead of a
        // day count.
        long old = now - 8 * day - 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(old)), DateManager.longToString(old));
    }

    @Test
    public void rxEventsAreEqualByIdAndObject() {
        // Equal events need the same ID and the same object. A null on one side only breaks
        // equality, and two null objects compare equal.
        RxEvent<String> event = new RxEvent<>(RxEvent.ID.normal, "a");
        assertEquals(event, new RxEvent<>(RxEvent.ID.normal, "a"));
        assertEquals(event.hashCode(), new RxEvent<>(RxEvent.ID.normal, "a").hashCode());
        assertNotEquals(event, new RxEvent<>(RxEvent.ID.normal, "b"));
        assertNotEquals(event, new RxEvent<>(null, "a"));
        assertNotEquals(event, new RxEvent<>(RxEvent.ID.normal, null));
        assertEquals(new RxEvent<>(RxEvent.ID.normal, null), new RxEvent<>(RxEvent.ID.normal, null));
        // An event never equals an object of another type, even its own payload.
        assertNotEquals(event, "a");
    }

    @Test
    public void sharedPreferencesKeepTheUserUntilCleared() {
        Context context = MyApp.get();
        User user = new User();
        user.setId("u9");
        user.setUserToken("t9");
        user.setMobilePhone("13900000009");
        user.setName("读者");
        user.setAvatar("a.png");
        user.setBgImg("b.png");
        user.setGender(2);
        user.setEpubTime(42);
        // Every field set here must read back unchanged. Epub update counts are stored per book
        // id, here b01.
        SharedPreferencesManager.setUser(context, user);
        SharedPreferencesManager.setEpubUpdate(context, "b01", 7);
        User back = SharedPreferencesManager.getUser(context);
        assertEquals("u9 t9 13900000009 读者 a.png b.png 2 42", describe(back));
        assertEquals(7, SharedPreferencesManager.getEpubUpdate(context, "b01"));

        // After clearUser, the string fields read back empty, gender reads 1 and epubTime reads 0.
        // describe therefore gives six empty strings joined by single spaces, then "1 0". The b01
        // update count also resets to 0.
        SharedPreferencesManager.clearUser(context);
        assertEquals("      1 0", describe(SharedPreferencesManager.getUser(context)));
        assertEquals(0, SharedPreferencesManager.getEpubUpdate(context, "b01"));
    }

    /**
     * Joins the eight fields in a fixed order, so one string comparison checks them all.
     */
    private static String describe(User u) {
        return String.join(" ", u.getId(), u.getUserToken(), u.getMobilePhone(), u.getName(), u.getAvatar(), u.getBgImg(),
                String.valueOf(u.getGender()), String.valueOf(u.getEpubTime()));
    }
}
