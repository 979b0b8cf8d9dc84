/*
 * Shows the products passed from the cart and totals their prices. On pay, it sends one
 * PaymentRequest per product id to the server, which returns an Order. That Order goes to
 * OrderPayActivity, started for a result with SELECT_PAY. Any RESULT_OK returned to this activity
 * finishes it, whatever the request code.
 */
package com.valnotro.ebook.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.adapter.OrderAdapter;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.Order;
import com.valnotro.ebook.domain.Product;
import com.valnotro.ebook.domain.request.PaymentRequest;
import com.valnotro.ebook.manager.HttpManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Function: 结算
 */
public class OrderActivity extends BaseNormalViewActivity<OrderActivity> {

    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.rvContent)
    RecyclerView rvContent;

    private OrderAdapter orderAdapter;
    /**
     * Filled once in initData and shared by reference with orderAdapter.
     */
    private List<Product> orderList = new ArrayList<>();

    /**
     * Request code passed to OrderPayActivity. onActivityResult checks only the result code, not
     * this value.
     */
    private final int SELECT_PAY = 1;

    public static void goActivity(Activity from, ArrayList<Product> list) {
        Intent intent = new Intent(from, OrderActivity.class);
        // Stored as a Serializable extra under "list", the key initData reads back.
        intent.putExtra("list", list);
        from.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "结算");

        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        orderAdapter = new OrderAdapter(mActivity, orderList);
        rvContent.setAdapter(orderAdapter);
    }

    @Override
    protected void initData() {
        // Expects to be started through goActivity. Without the extra, list is null and addAll
        // throws a NullPointerException.
        List<Product> list = (List<Product>) getIntent().getSerializableExtra("list");
        orderList.addAll(list);
        orderAdapter.notifyDataSetChanged();
        tvTotalPrice.setText(String.format("￥%.2f", totalPrice()));
    }

    @OnClick({R.id.tvPay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPay:
                pay();
                break;
        }
    }

    private void pay() {
        loading.show();

        List<PaymentRequest> requestList = new ArrayList<>();
        for (Product product : orderList) {
            // Only the product id is sent. Three products, for example, give a three-entry request
            // body.
            requestList.add(new PaymentRequest(product.getId()));
        }

        Call<Order> call = HttpManager.getCallGsonEmpty().payment(mUser.getUserToken(), requestList);
        HttpManager.enqueue(mActivity, call, new HttpManager.CallBack<Order>() {
            @Override
            public void onSuccess(Order result) {
                // The amount shown on the next screen comes from this server Order, not from the
                // local totalPrice.
                OrderPayActivity.goActivity(mActivity, result, SELECT_PAY);
            }

            @Override
            public void onFailure() {
            }
        }, loading);
    }

    /**
     * 价格
     */
    private BigDecimal totalPrice() {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        for (Product product : orderList) {
            // Unlike the cart, every product counts here, since the list already holds only the
            // selected ones.
            bigDecimal = bigDecimal.add(product.getPrice());
        }
        return bigDecimal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
