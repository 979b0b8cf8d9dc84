package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.valnotro.ebook.domain.request.PaymentRequest;

import java.io.IOException;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ShopCartTest extends ShopTest {

    @Test
    public void cartSelectsTotalsAndDeletes() throws IOException {
        User user = signedIn("13900000014");
        CartActivity cart = cart(user, "b02", "b04", "v03").get();
        assertTrue(text(cart).contains("宇宙的起源\n￥9.90"));
        row(cart, R.id.rvContent, 0).findViewById(R.id.cbSelector).performClick();
        idle();
        assertTrue(text(cart).contains("已选（1）\n￥9.90"));

        click(cart, R.id.cbAll);
        assertTrue(text(cart).contains("已选（3）\n￥58.40"));
        click(cart, R.id.cbAll);
        assertTrue(text(cart).contains("已选（0）\n￥0.00"));
        assertFalse(((CheckBox) row(cart, R.id.rvContent, 2).findViewById(R.id.cbSelector)).isChecked());

        click(cart, R.id.tvPay);
        assertEquals("请选择结算商品", toast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        click(cart, R.id.cbAll);
        row(cart, R.id.rvContent, 1).performLongClick();
        confirm();
        waitFor(() -> !text(cart).contains("乡土志"));
        assertEquals(2, server.cartCount(user.getId()));
        assertTrue(text(cart).contains("已选（2）\n￥45.90"));
    }

    @Test
    public void orderIsPaidAfterOneFailure() throws IOException {
        User user = signedIn("13900000015");
        ActivityController<CartActivity> controller = cart(user, "b02", "v03");
        CartActivity cart = controller.get();
        click(cart, R.id.cbAll);
        click(cart, R.id.tvPay);
        OrderActivity order = follow(cart, OrderActivity.class);
        assertTrue(text(order).contains("史记选读"));
        assertTrue(text(order).contains("￥45.90"));
        controller.pause().resume();
        waitFor(() -> text(cart).contains("已选（0）\n￥0.00"));

        click(order, R.id.tvPay);
        OrderPayActivity pay = next(order, OrderPayActivity.class);
        assertNotNull(server.lastOrderNumber(user.getId()));
        assertTrue(text(pay).contains("￥45.90"));
        click(pay, R.id.rbAlipay);
        click(pay, R.id.tvPay);
        waitFor(() -> "支付失败".equals(toast()));
        assertNull(shadowOf(pay).getNextStartedActivity());

        BCPay.setNextResultForTest("SUCCESS");
        click(pay, R.id.tvPay);
        PaySuccessActivity success = next(pay, PaySuccessActivity.class);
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
        String number = api().payment(user.getUserToken(), Collections.singletonList(new PaymentRequest("b02"))).execute().body().getNumber();
        server.payOrder(number);
        ExpenseCalendarActivity records = launch(ExpenseCalendarActivity.class, null);
        waitFor(() -> text(records).contains("订单号：" + number));
        assertTrue(text(records).contains("史记选读\n￥36.00"));
    }
}
