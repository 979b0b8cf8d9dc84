/*
 * Base for activities whose layout has a toolbar with a back arrow and a title. initTopView
 * restyles it and sets the title, and the back arrow finishes the activity.
 */
package com.valnotro.ebook.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valnotro.ebook.R;

public class BaseNormalViewActivity<T> extends BaseActivity<T> {

    @BindView(R.id.tbTop)
    Toolbar tbTop;

    @BindView(R.id.ivTopBack)
    ImageView ivTopBack;

    @BindView(R.id.tvTopTitle)
    TextView tvTopTitle;

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        // Subclasses supply the real layout id by overriding this.
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Needs the bound views, so call it from initView or later. Only R.color.color_primary_light
     * changes background, arrow icon and title color; any other id just sets the title.
     */
    protected void initTopView(int id, String title) {
        if (id == R.color.color_primary_light) {
            tbTop.setBackgroundResource(id);
            ivTopBack.setImageResource(R.mipmap.btn_arrow_big_theme_left);
            tvTopTitle.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }
        tvTopTitle.setText(title);
    }

    @OnClick(R.id.ivTopBack)
    void onEventClick() {
        finish();
    }
}
