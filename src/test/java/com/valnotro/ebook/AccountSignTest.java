/*
 * Walks the sign-up, sign-in and forgotten-password flows against the test server. Helpers fill
 * fields, click and wait for the server's answer, and pass a finished child screen's result back
 * to the sign-in screen. Each flow ends by clearing the stored user and signing in again, checking
 * local input errors first and then the server's answers.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.valnotro.ebook.activity.ForgetActivity;
import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.SignInActivity;
import com.valnotro.ebook.activity.SignUpActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.manager.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AccountSignTest extends BrowseTestBase {

    /**
     * Sets the field text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast or the finish that the server's answer brings. */
    private static void submit(Activity a, int button, String expectedToast) {
        // Waits until the screen finishes or the latest toast equals the expected text. An empty
        // expected text can in practice only end by finishing.
        click(a, button);
        waitFor(() -> a.isFinishing() || expectedToast.equals(toast()));
    }

    /** Hands the finished child's result back to the screen that started it for a result. */
    private static void returnResult(Activity parent, Activity child) {
        // Takes the parent's latest for-result request and feeds it the child's result code and
        // intent.
        ShadowActivity.IntentForResult req = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(req.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void signUpThenSignIn() {
        String phone = "13912345678";
        SignInActivity in = launch(SignInActivity.class, null);
        click(in, R.id.tvSignUp);
        SignUpActivity up = follow(in, SignUpActivity.class);
        type(up, R.id.etPhone, phone);
        click(up, R.id.tvSecurityCode);
        TextView code = up.findViewById(R.id.tvSecurityCode);
        // The code button's label must show a count from 110 to 129 seconds, which means the
        // countdown has started.
        waitFor(() -> code.getText().toString().matches("1[12]\\ds"));
        assertFalse(code.isEnabled());
        type(up, R.id.etPassWord, "abcdef");
        // Deliberately wrong: whichever of the two six-digit values differs from the code the
        // server last issued for this phone.
        type(up, R.id.etSecurityCode, "000000".equals(server.lastCode(phone)) ? "111111" : "000000");
        click(up, R.id.tvSignUp);
        // A password of letters only is rejected locally and at once, with no server round trip.
        assertEquals("密码的长度为6-16位且为数字和字母组合", toast());
        type(up, R.id.etPassWord, "abc123");
        // The wrong code is refused by the server, and the screen stays open.
        submit(up, R.id.tvSignUp, "验证码错误");
        assertFalse(up.isFinishing());
        type(up, R.id.etSecurityCode, server.lastCode(phone));
        submit(up, R.id.tvSignUp, "");
        assertEquals(phone, stored().getMobilePhone());
        // The sign-in screen must finish once it receives the finished sign-up screen's result.
        returnResult(in, up);
        assertTrue(in.isFinishing());

        // Clears the stored user so the relaunched sign-in screen starts signed out.
        SharedPreferencesManager.clearUser(MyApp.get());
        in = launch(SignInActivity.class, null);
        click(in, R.id.tvSignIn);
        assertEquals("请输入手机号", toast());
        type(in, R.id.etPhone, "12912345678");
        click(in, R.id.tvSignIn);
        assertEquals("您输入的手机号格式有误", toast());
        type(in, R.id.etPhone, phone);
        click(in, R.id.tvSignIn);
        assertEquals("请输入密码", toast());
        type(in, R.id.etPassword, "abc124");
        // A wrong password leaves no user stored: the id stays empty.
        submit(in, R.id.tvSignIn, "手机号或密码错误");
        assertEquals("", stored().getId());
        type(in, R.id.etPassword, "abc123");
        submit(in, R.id.tvSignIn, "");
        assertEquals(phone, stored().getMobilePhone());
        assertFalse(stored().getUserToken().isEmpty());
        // After sign-in, the home screen's books tab must load its five sections.
        cacheTags();
        HomeActivity home = home();
        click(home, R.id.rbBooks);
        waitFor(() -> count(home.findViewById(R.id.rvContent)) == 5);
    }

    @Test
    public void forgotPasswordThenSignIn() {
        String phone = "13800000001";
        SignInActivity in = launch(SignInActivity.class, null);
        click(in, R.id.tvForget);
        ForgetActivity forget = follow(in, ForgetActivity.class);
        type(forget, R.id.etPhone, phone);
        click(forget, R.id.tvSecurityCode);
        // Waits for the server to record the code, rather than watching the countdown label.
        waitFor(() -> server.lastCode(phone) != null);
        type(forget, R.id.etPassWord, "new456");
        type(forget, R.id.etSecurityCode, server.lastCode(phone));
        submit(forget, R.id.btnSure, "");
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        assertEquals(phone, stored().getMobilePhone());
        returnResult(in, forget);
        assertTrue(in.isFinishing());

        SharedPreferencesManager.clearUser(MyApp.get());
        in = launch(SignInActivity.class, null);
        type(in, R.id.etPhone, phone);
        type(in, R.id.etPassword, "abc123");
        // After the reset, the old password is refused and only the new one signs in.
        submit(in, R.id.tvSignIn, "手机号或密码错误");
        type(in, R.id.etPassword, "new456");
        submit(in, R.id.tvSignIn, "");
        assertEquals("u1", stored().getId());
    }
}
