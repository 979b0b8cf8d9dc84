/*
 * Shows a local PDF for a product with vertical swiping and offers to buy that product. goActivity
 * passes the product and the file path as extras. initView reads them and titles the page, and
 * initData loads the file. tvBuy sends a one-item product list to OrderActivity.
 */
package com.valnotro.ebook.activity.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;
import com.valnotro.ebook.activity.cart.OrderActivity;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.domain.Product;
import com.joanzapata.pdfview.PDFView;

import java.io.File;
import java.util.ArrayList;

public class PDFActivity extends BaseNormalViewActivity<PDFActivity> {
    @BindView(R.id.pdfView)
    PDFView pdfView;

    private Product product;
    private String filePath;

    public static void goActivity(Activity fromActivity, Product product, String filePath) {
        Intent intent = new Intent(fromActivity, PDFActivity.class);
        intent.putExtra("product", product);
        intent.putExtra("filePath", filePath);
        fromActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_pdf;
    }

    @Override
    protected void initView() {
        product = (Product) getIntent().getSerializableExtra("product");
        filePath = getIntent().getStringExtra("filePath");
        initTopView(R.color.color_primary, product.getTitle());
    }

    @Override
    protected void initData() {
        // The path must point to a readable PDF; BookDetailActivity passes it only after the file
        // has been written.
        pdfView.fromFile(new File(filePath)).swipeVertical(true).load();
    }

    @OnClick(R.id.tvBuy)
    public void onClick() {
        // The order screen takes a list, so the single product is wrapped in one.
        ArrayList<Product> list=new ArrayList<>();
        list.add(product);
        OrderActivity.goActivity(mActivity,list);
    }
}
