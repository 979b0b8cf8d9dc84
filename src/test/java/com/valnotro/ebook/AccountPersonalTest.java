/*
 * Drives the personal-center screens under Robolectric against the test server set up by AppTest.
 * The tests cover each entry on the personal screen and logout, picking, cropping and uploading an
 * avatar, editing the nickname and gender, and the system settings screen's version, cache and
 * update check. Each test signs a user in through the base helpers, launches a screen, clicks
 * views and waits for the server's answer. It then asserts on what is shown, on the user that was
 * stored, or on the activities that were started.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnotro.ebook.activity.cart.CartActivity;
import com.valnotro.ebook.activity.personal.BookshelfActivity;
import com.valnotro.ebook.activity.personal.ChangeGenderActivity;
import com.valnotro.ebook.activity.personal.ChangeNameActivity;
import com.valnotro.ebook.activity.personal.ExpenseCalendarActivity;
import com.valnotro.ebook.activity.personal.FavoriteActivity;
import com.valnotro.ebook.activity.personal.PersonalActivity;
import com.valnotro.ebook.activity.personal.PersonalInfoActivity;
import com.valnotro.ebook.activity.personal.SystemSettingActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AccountPersonalTest extends AppTest {

    /**
     * Reads the text of a TextView in an activity. This is a separate overload because the base
     * class's text(View, int) takes a View, not an Activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the popup window shown most recently in the application, asserts that it is showing,
     * and looks the view up in its content.
     */
    private static View popup(int id) {
        PopupWindow p = shadowOf(MyApp.get()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView().findViewById(id);
    }

    /**
     * Casts to the support AlertDialog, so a dialog of any other type shown last makes this fail
     * with a ClassCastException.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void personalCenterEntriesAndLogout() {
        signedIn("13800000001");
        PersonalActivity a = launch(PersonalActivity.class, null);
        assertEquals("13800000001", text(a, R.id.tvName));
        // ids and screens are paired by index: clicking ids[i] must start screens[i].
        int[] ids = {R.id.tvCart, R.id.tvFavorite, R.id.tvLbs, R.id.tvInfo, R.id.tvExpenseCalendar, R.id.tvSystemSetting};
        Class<?>[] screens = {CartActivity.class, FavoriteActivity.class, BookshelfActivity.class, PersonalInfoActivity.class,
                ExpenseCalendarActivity.class, SystemSettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(a, ids[i]);
            // getNextStartedActivity consumes the started intent, so each pass of the loop checks
            // only its own click.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        click(a, R.id.tvLogout);
        // The logout entry opens a popup, and the confirm view inside it has the same id as the
        // entry.
        popup(R.id.tvLogout).performClick();
        // After logout the stored user has an empty id and the screen finishes.
        assertEquals("", stored().getId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploaded() throws IOException {
        User user = signedIn("13800000001");
        PersonalActivity a = launch(PersonalActivity.class, null);
        click(a, R.id.ivAvatar);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Grants the CAMERA request by calling the result callback directly with the recorded
        // request code.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        popup(R.id.tvPicture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Handed back as the pick result. The crop request that follows must carry this same Uri
        // as its data.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // Writes the file that the crop step would produce, at the EXTRA_OUTPUT location, before
        // the crop result arrives.
        jpeg(crop.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The upload runs off the main thread, so the test waits until the stored avatar differs
        // from the one at sign-in.
        waitFor(() -> !user.getAvatar().equals(stored().getAvatar()));
        assertTrue(stored().getAvatar().matches("u1_.*\\.jpg"));
        // The upload must keep the stored user's token unchanged.
        assertEquals(user.getUserToken(), stored().getUserToken());
    }

    /**
     * Creates a four-byte file in the app cache dir, named by the Uri's last path segment.
     */
    private static void jpeg(Uri uri) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(MyApp.get().getCacheDir(), uri.getLastPathSegment()))) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
    }

    @Test
    public void nicknameAndGenderSavedAndShown() {
        signedIn("13912340000");
        ActivityController<PersonalInfoActivity> info = Robolectric.buildActivity(PersonalInfoActivity.class).setup();
        PersonalInfoActivity a = info.get();
        assertEquals("13912340000", text(a, R.id.tvPhone));
        click(a, R.id.llName);
        ChangeNameActivity name = follow(a, ChangeNameActivity.class);
        // Clears the name field, so saving must be refused with a toast.
        click(name, R.id.ivClean);
        click(name, R.id.tvRight);
        assertEquals("请输入昵称", toast());
        ((EditText) name.findViewById(R.id.etName)).setText(" 书虫 ");
        click(name, R.id.tvRight);
        waitFor(name::isFinishing);
        click(a, R.id.llGender);
        ChangeGenderActivity gender = follow(a, ChangeGenderActivity.class);
        click(gender, R.id.tvFemale);
        waitFor(gender::isFinishing);
        // Resuming makes the screen show the values just saved by the child screens.
        info.pause().resume();
        assertEquals("书虫", text(a, R.id.tvName));
        assertEquals("女", text(a, R.id.tvGender));
        // Choosing female stores gender code 2.
        assertEquals(2, stored().getGender());
    }

    @Test
    public void systemSettingsVersionCacheAndCheck() throws IOException {
        // A 5000-byte file in the cache dir, so the cache size shown is not the formatted zero.
        try (FileOutputStream out = new FileOutputStream(new File(MyApp.get().getCacheDir(), "junk.bin"))) {
            out.write(new byte[5000]);
        }
        SystemSettingActivity a = launch(SystemSettingActivity.class, null);
        assertEquals("当前版本：v1.0", text(a, R.id.tvVersion));
        assertNotEquals(Formatter.formatFileSize(a, 0), text(a, R.id.tvCache));
        click(a, R.id.llCache);
        // The negative button must leave the cache untouched; the positive button at 243 deletes
        // the file and shows zero.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(new File(MyApp.get().getCacheDir(), "junk.bin").exists());
        click(a, R.id.llCache);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Formatter.formatFileSize(a, 0), text(a, R.id.tvCache));
        assertFalse(new File(MyApp.get().getCacheDir(), "junk.bin").exists());
        click(a, R.id.btnCheck);
        // With the server at its reset version, the check only toasts.
        waitFor(() -> "已经是最新版本".equals(toast()));
    }

    @Test
    public void newerVersionOffersUpdateButUnsignedApkIsDeleted() {
        // A higher version code on the server than the app has makes the check offer an update in
        // a dialog.
        server.setVersionCode(2);
        SystemSettingActivity a = launch(SystemSettingActivity.class, null);
        click(a, R.id.btnCheck);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals("发现新版本:1.0", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // Casts the app's executor to ThreadPoolExecutor and snapshots its completed count, so the
        // wait at 264 passes only after a task finishes after the click.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MyApp.get().getThread();
        long done = pool.getCompletedTaskCount();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("开始下载最新版本", toast());
        File apk = new File(MyApp.get().getFilesDir(), "apk/1.0.apk");
        // Once that task is done, the downloaded apk must be gone while its folder remains, and no
        // activity has been started.
        waitFor(() -> pool.getCompletedTaskCount() > done && !apk.exists());
        assertTrue(apk.getParentFile().isDirectory());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
