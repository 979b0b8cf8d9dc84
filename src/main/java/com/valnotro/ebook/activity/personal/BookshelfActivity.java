/*
 * Shows the bookshelf screen: a titled top bar plus a BookshelfFragment placed into the flContent
 * container.
 */
package com.valnotro.ebook.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valnotro.ebook.R;
import com.valnotro.ebook.base.BaseNormalViewActivity;
import com.valnotro.ebook.fragment.BookshelfFragment;
import com.valnotro.ebook.utils.FragmentUtils;

/**
 * 书架
 */
public class BookshelfActivity extends BaseNormalViewActivity<BookshelfActivity> {
    /**
     * Created once and reused across initData calls.
     */
    private BookshelfFragment bookshelfFragment;

    public static void goActivity(Activity mActivity) {
        Intent intent = new Intent(mActivity, BookshelfActivity.class);

        mActivity.startActivity(intent);
    }

    @Override
    protected int initLayout(Bundle savedInstanceState) {
        return R.layout.activity_bookshelf;
    }

    @Override
    protected void initView() {
        initTopView(R.color.color_primary, "书架");
    }

    @Override
    protected void initData() {
        // The fragment is built only on the first call, so a repeated initData puts the same
        // instance back into the container.
        if(bookshelfFragment == null){
            bookshelfFragment = new BookshelfFragment();
        }
        FragmentUtils.replace(mFragmentManager,bookshelfFragment,R.id.flContent);
    }
}
