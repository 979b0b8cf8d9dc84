/*
 * Groups small callback interfaces shared across screens: a typed success-and-finished callback,
 * Bundle builders for activities and fragments, and an item-click listener.
 */
package com.valnotro.ebook.base;

import android.os.Bundle;

/**
 * Description: 基类抽象接口类
 */
public interface BaseInterface {

    public interface Callback<T> {

        void onSuccess(T t);

        void onFinished();
    }

    //Activity参数接口
    public interface BaseActivityView {

        Bundle toActivity(Bundle bundle);
    }

    //Fragment参数接口
    public interface BaseFragmentView {

        Bundle toFragment(Bundle bundle);
    }

    //Item点击接口
    public interface RecyclerViewClickListen {

        void onItemClick(int position);
    }
}
