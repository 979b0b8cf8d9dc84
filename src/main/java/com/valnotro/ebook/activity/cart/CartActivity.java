/*
 * Shows the user's shopping cart as a selectable list, keeps a summary of the selected count and
 * selected price in step with the selection, and hands the selected products on to checkout. Each
 * onResume empties cartList. getCart then fetches the cart again asynchronously and appends the
 * result. CartAdapter holds that same list object, so each change is followed by
 * notifyDataSetChanged. updateNumPrice recomputes the count, the total and the select-all box from
 * each product's selector flag, and it is public, so code outside the activity can call it too.
 * pay gathers the flagged products and opens OrderActivity with them.
 */
package com.valnotro.ebook.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.CartAdapter;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.manager.HttpManager;
import com.valnotro.ebook.manager.ViewManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Function: 购物车
 */
public class CartActivity extends BaseNormalViewActivity<CartActivity> {

    @BindView(R.id.rvContent)
    RecyclerView rvContent;
    @BindView(R.id.cbAll)
    CheckBox cbAll;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;

    private CartAdapter cartAdapter;
    /**
     * Shared by reference with cartAdapter and only mutated in place through clear and addAll, so
     * the adapter sees each change once notified.
     */
    private List<Product> cartList = new ArrayList<>();
    /**
     * Kept only so that the next getCart can cancel a fetch that is still in flight.
     */
    private Call<List<Product>> cartCall;

    public static void goActivity(Activity from) {
        Intent intent = new Intent(from, CartActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_cart;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "购物车");

        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        cartAdapter = new CartAdapter(mActivity, cartList);
        rvContent.setAdapter(cartAdapter);
        ((DefaultItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        cartList.clear();
        cartAdapter.notifyDataSetChanged();
        // With the list empty, this shows 已选（0） and ￥0.00 until the fetch returns.
        updateNumPrice();
        getCart();
        // Select-all starts unchecked each visit; the totals follow the emptied list until the cart
        // is shown.
        cbAll.setChecked(false);
    }

    @OnClick({R.id.cbAll, R.id.tvPay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cbAll:
                // The box has already toggled when the click arrives, so its new state is applied
                // to every product, checking or unchecking them all.
                setCartAll(cbAll.isChecked());
                break;
            case R.id.tvPay:
                pay();
                break;
        }
    }

    /**
     * 获取购物车数据
     */
    private void getCart() {
        loading.show();
        // A fetch still pending from an earlier visit is cancelled, so its rows are not added
        // twice.
        if (cartCall != null) cartCall.cancel();
        cartCall = HttpManager.getCallGsonEmpty().getShoppingCart(mUser.getUserToken());
        HttpManager.enqueue(mActivity, cartCall, new HttpManager.CallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> result) {
                // Appends to the list emptied in onResume. On failure nothing is added, so the
                // cart stays empty.
                cartList.addAll(result);
                cartAdapter.notifyDataSetChanged();
                updateNumPrice();
            }

            @Override
            public void onFailure() {
            }
        }, loading);
    }

    /**
     * 结算
     */
    private void pay() {

        // Zero means nothing is flagged, which includes an empty cart.
        if (totalNum() == 0) {
            ViewManager.toast("请选择结算商品");
            return;
        }

        // An ArrayList is built because OrderActivity.goActivity takes that type and stores it in
        // the Intent as a Serializable extra.
        ArrayList<Product> selectList = new ArrayList<>();
        for (Product product : cartList) {
            if (product.isSelector()) {
                selectList.add(product);
            }
        }
        OrderActivity.goActivity(mActivity, selectList);
    }

    /**
     * 全选
     */
    private void setCartAll(boolean isAll) {
        for (Product product : cartList) {
            product.setSelector(isAll);
        }
        updateNumPrice();
        cartAdapter.notifyDataSetChanged();
    }

    /**
     * 数量
     */
    private int totalNum() {
        int total = 0;
        // Counts selected products, not quantities. A product contributes 1 however it is shown.
        for (Product product : cartList) {
            if (product.isSelector()) {
                total++;
            }
        }
        return total;
    }

    /**
     * 价格
     */
    private BigDecimal totalPrice() {
        // Adds each selected product's price once, exactly, in BigDecimal. For example, selected
        // prices 12.50 and 3.20 give 15.70.
        BigDecimal bigDecimal = BigDecimal.ZERO;
        for (Product product : cartList) {
            if (product.isSelector()) {
                bigDecimal = bigDecimal.add(product.getPrice());
            }
        }
        return bigDecimal;
    }

    /**
     * 是否全选
     */
    private boolean isAllSelector() {
        // Returns true for an empty list, since the loop finds no unselected product.
        boolean isAll = true;
        for (Product product : cartList) {
            if (!product.isSelector()) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public void updateNumPrice() {
        tvTotal.setText(String.format("已选（%s）", totalNum()));
        // %.2f renders the BigDecimal with two decimals, so 15.7 shows as ￥15.70.
        tvTotalPrice.setText(String.format("￥%.2f", totalPrice()));
        // setChecked changes only the box state. It does not fire the @OnClick handler, so this
        // never re-runs setCartAll.
        cbAll.setChecked(isAllSelector());
    }
}
