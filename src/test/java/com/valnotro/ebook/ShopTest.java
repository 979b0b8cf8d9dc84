package com.valnotro.ebook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnotro.ebook.activity.cart.CartActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.User;
import com.valnotro.ebook.domain.request.CartRequest;
import com.valnotro.ebook.manager.APIManager;
import com.valnotro.ebook.manager.HttpManager;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared by the Shop* tests: what a screen shows, its list rows, the app's own API for setup. */
public abstract class ShopTest extends AppTest {

    /** Row i of the list once it is laid out. */
    protected static View row(Activity activity, int listId, int i) {
        RecyclerView list = activity.findViewById(listId);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits for the activity to start another one, then follows it. */
    protected static <A extends Activity> A next(Activity activity, Class<A> cls) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return follow(activity, cls);
    }

    protected static Intent detail(Class<?> cls, String productId) {
        return new Intent(MyApp.get(), cls).putExtra("productId", productId);
    }

    /** The cart screen, once it lists the products the user put in the cart (the last one first). */
    protected static ActivityController<CartActivity> cart(User user, String... productIds) throws IOException {
        for (String id : productIds) {
            api().addShoppingCart(user.getUserToken(), new CartRequest(id)).execute();
        }
        ActivityController<CartActivity> cart = Robolectric.buildActivity(CartActivity.class).setup();
        row(cart.get(), R.id.rvContent, productIds.length - 1);
        return cart;
    }

    protected static APIManager api() {
        return HttpManager.getCallGsonEmpty();
    }
}
