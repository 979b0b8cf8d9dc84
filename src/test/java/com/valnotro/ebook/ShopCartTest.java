/*
 * Drives the cart, order, payment and expense screens through the app's own API and the test
 * server, checking the screens against the server's state. Each test signs in a fresh user and
 * fills the cart through api() or the cart() helper. It then clicks through the activities,
 * following each started intent with next() or follow(). Totals are checked as the literal
 * "已选（n）\n￥x" text, so a change to the selection label or to price formatting breaks these
 * assertions. Failures are injected once with failNext, and BCPay's next result is forced so that
 * one payment fails before another succeeds.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import cn.beecloud.BCPay;

import com.valnotro.ebook.activity.HomeActivity;
import com.valnotro.ebook.activity.cart.CartActivity;
import com.valnotro.ebook.activity.cart.OrderActivity;
import com.valnotro.ebook.activity.cart.OrderPayActivity;
import com.valnotro.ebook.activity.cart.PaySuccessActivity;
import com.valnotro.ebook.activity.personal.BookshelfActivity;
import com.valnotro.ebook.activity.personal.ExpenseCalendarActivity;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.request.CartRequest;
import com.valnotro.ebook.domain.request.PaymentRequest;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ShopCartTest extends ShopTest {

    @Test
    public void cartSelectsTotalsAndDeletes() throws IOException {
        User user = signedIn("13900000014");
        // cart() lists the last-added product first, so row 0 is v03 at ￥9.90, row 1 is b04 and
        // row 2 is b02.
        CartActivity cart = cart(user, "b02", "b04", "v03").get();
        assertTrue(text(cart).contains("宇宙的起源\n￥9.90"));
        // Ticking a row's selector updates the count and total only after posted work runs, hence
        // idle() before the check.
        row(cart, R.id.rvContent, 0).findViewById(R.id.cbSelector).performClick();
        idle();
        assertTrue(text(cart).contains("已选（1）\n￥9.90"));

        // The first click ticks all three rows (9.90 + 36.00 + 12.50 = 58.40) and the second
        // clears them; the per-row boxes must follow the master box both ways.
        click(cart, R.id.cbAll);
        assertTrue(text(cart).contains("已选（3）\n￥58.40"));
        click(cart, R.id.cbAll);
        assertTrue(text(cart).contains("已选（0）\n￥0.00"));
        assertFalse(((CheckBox) row(cart, R.id.rvContent, 2).findViewById(R.id.cbSelector)).isChecked());

        // Paying with nothing selected must toast and start no activity.
        click(cart, R.id.tvPay);
        assertEquals("请选择结算商品", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        click(cart, R.id.cbAll);
        // A long press asks to delete the row and confirm() accepts. The row disappears only after
        // the server call returns, hence the wait on the text. The other two stay selected: 58.40
        // − 12.50 = 45.90.
        row(cart, R.id.rvContent, 1).performLongClick();
        confirm();
        waitFor(() -> !text(cart).contains("乡土志"));
        assertEquals(2, server.cartCount(user.getId()));
        assertTrue(text(cart).contains("已选（2）\n￥45.90"));
    }

    @Test
    public void quickDeletesRemoveTheirOwnRowsAndAFailedRefetchEmptiesTheTotals() throws IOException {
        User user = signedIn("13900000035");
        // Seven products give enough rows for scrolling to move the list; after the pause and
        // resume the list refetches and must still hold seven.
        for (String id : new String[] {"b01", "b02", "b04", "b05", "b06", "b07", "v03"}) {
            api().addShoppingCart(user.getUserToken(), new CartRequest(id)).execute();
        }
        ActivityController<CartActivity> controller = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = controller.get();
        RecyclerView list = cart.findViewById(R.id.rvContent);
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        settle(50);
        controller.pause().resume();
        list.scrollBy(0, 1000);
        waitFor(() -> list.getAdapter().getItemCount() == 7);

        // Two delete dialogs are opened before either is confirmed. The first is confirmed through
        // its own button and the second through confirm(). Each must remove the row it was opened
        // for, which the test checks by title rather than by position.
        row(cart, R.id.rvContent, 0).performLongClick();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        row(cart, R.id.rvContent, 1).performLongClick();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        confirm();
        // Five must remain both on the server and in the adapter before the text is checked.
        waitFor(() -> server.cartCount(user.getId()) == 5 && list.getAdapter().getItemCount() == 5);
        settle(100);
        assertFalse(text(cart).contains("宇宙的起源"));
        assertFalse(text(cart).contains("西方美术史"));
        assertTrue(text(cart).contains("小说写作课"));

        click(cart, R.id.cbAll);
        assertTrue(text(cart).contains("已选（5）"));
        // With all five selected, a failed refetch on resume must toast the error and reset the
        // count and total to zero rather than keep the old selection.
        server.failNext("GET userMedia/shoppingcart");
        controller.pause().resume();
        waitFor(() -> "服务器错误".equals(toast()));
        assertTrue(text(cart).contains("已选（0）\n￥0.00"));
    }

    @Test
    public void orderIsPaidAfterOneFailure() throws IOException {
        User user = signedIn("13900000015");
        ActivityController<CartActivity> controller = cart(user, "b02", "v03");
        CartActivity cart = controller.get();
        // b02 and v03 add up to 36.00 + 9.90 = 45.90 on the order screen.
        click(cart, R.id.cbAll);
        click(cart, R.id.tvPay);
        OrderActivity order = follow(cart, OrderActivity.class);
        assertTrue(text(order).contains("史记选读"));
        assertTrue(text(order).contains("￥45.90"));
        // Once the order screen is open, the cart's selection is cleared when the cart resumes.
        controller.pause().resume();
        waitFor(() -> text(cart).contains("已选（0）\n￥0.00"));

        // Submitting the order creates it on the server before the payment screen opens, so an
        // order number exists for the user.
        click(order, R.id.tvPay);
        OrderPayActivity pay = next(order, OrderPayActivity.class);
        assertNotNull(server.lastOrderNumber(user.getId()));
        assertTrue(text(pay).contains("￥45.90"));
        // The first payment attempt fails with a toast and stays on the payment screen. Forcing
        // BCPay's next result to success lets the second attempt reach the success screen.
        click(pay, R.id.rbAlipay);
        click(pay, R.id.tvPay);
        waitFor(() -> "支付失败".equals(toast()));
        assertNull(shadowOf(pay).getNextStartedActivity());

        BCPay.setNextResultForTest("SUCCESS");
        click(pay, R.id.tvPay);
        PaySuccessActivity success = next(pay, PaySuccessActivity.class);
        // The home button reopens HomeActivity on its home tab. The bookshelf button's intent,
        // delivered to a running HomeActivity through newIntent, makes it open the bookshelf.
        click(success, R.id.tvHome);
        assertEquals(HomeActivity.HOME, follow(success, HomeActivity.class).getIntent().getIntExtra("tag", 0));
        click(success, R.id.tvBookshelf);
        Intent shelf = shadowOf(success).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.newIntent(shelf);
        follow(home.get(), BookshelfActivity.class);
    }

    @Test
    public void expenseRecordsListPayments() throws IOException {
        User user = signedIn("13900000028");
        // An order for b02 is created through the API and marked paid on the server, so the
        // expense list shows its number and the ￥36.00 price.
        String number = api().payment(user.getUserToken(), Collections.singletonList(new PaymentRequest("b02"))).execute().body().getNumber();
        server.payOrder(number);
        ExpenseCalendarActivity records = launch(ExpenseCalendarActivity.class, null);
        waitFor(() -> text(records).contains("订单号：" + number));
        assertTrue(text(records).contains("史记选读\n￥36.00"));
    }
}
