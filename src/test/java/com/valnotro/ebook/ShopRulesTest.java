/*
 * Tests price display and two cart-screen rules: select-all follows the row boxes, and a failed
 * load dismisses the loading dialog. prices() builds a Product and renders it into two fresh
 * TextViews. It returns the price and original texts, plus " free" when isFree holds.
 */
package com.valnotro.ebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valnotro.ebook.activity.cart.CartActivity;
import com.valnotro.ebook.base.MyApp;
import com.valnotro.ebook.domain.Product;

import java.io.IOException;
import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShopRulesTest extends ShopTest {

    /** The price and original price views after setPrice; the original view starts as "-". */
    private static String prices(String price, String originalPrice) {
        Product product = new Product();
        product.setPrice(new BigDecimal(price));
        product.setOriginalPrice(originalPrice == null ? null : new BigDecimal(originalPrice));
        TextView priceView = new TextView(MyApp.get());
        TextView originalView = new TextView(MyApp.get());
        originalView.setText("-");
        product.setPrice(priceView, originalView);
        return priceView.getText() + " " + originalView.getText() + (product.isFree() ? " free" : "");
    }

    @Test
    public void productPriceAndFree() {
        // A zero price shows 免费 and leaves the original view untouched whatever the original is.
        // An original equal in value (20 vs 20.00) is also left out. A differing original is shown
        // even when lower. Prices round to two places, so 9.995 shows ￥10.00.
        assertEquals("免费 - free", prices("0", "20"));
        assertEquals("免费 - free", prices("0.00", null));
        assertEquals("￥20.00 -", prices("20", "20.00"));
        assertEquals("￥36.00 ￥48.00", prices("36", "48"));
        assertEquals("￥12.50 -", prices("12.5", null));
        assertEquals("￥10.00 ￥9.99", prices("9.995", "9.99"));
        assertEquals("￥0.01 -", prices("0.01", null));
    }

    @Test
    public void tickingEveryRowTicksSelectAll() throws IOException {
        CartActivity cart = cart(signedIn("13900000030"), "b03", "b06", "b04").get();
        CheckBox all = cart.findViewById(R.id.cbAll);
        // Select-all must stay off while any of the three rows is unticked, and turn on with the
        // last tick.
        for (int i = 0; i < 3; i++) {
            assertFalse(all.isChecked());
            row(cart, R.id.rvContent, i).findViewById(R.id.cbSelector).performClick();
            idle();
        }
        assertTrue(all.isChecked());
    }

    @Test
    public void serverErrorIsToastedAndLoadingDismissed() {
        // With no user signed in, the cart load fails with 请先登录, and the loading dialog must end
        // up dismissed rather than left showing.
        launch(CartActivity.class, null);
        waitFor(() -> "请先登录".equals(toast()));
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(loading.isShowing());
    }
}
