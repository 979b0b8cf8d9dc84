/*
 * Runs a countdown on a TextView. Each tick shows the whole seconds left, greys the text and
 * disables the view. On finish it restores the fixed label, the green colour and clickability.
 */
package com.valnotro.ebook.custom;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.valnotro.ebook.R;

public class MyCount extends CountDownTimer {

    private TextView textView;

    private Context context;

    public MyCount(Context context, TextView v, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        textView = v;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,500 ms left shows "59s".
        textView.setText(millisUntilFinished / 1000 + "s");
        //设置不可点击
        textView.setTextColor(context.getResources().getColor(R.color.font_gray));
        textView.setEnabled(false);
    }

    @Override
    public void onFinish() {
        textView.setText("立即获取");
        //重新获得点击
        textView.setTextColor(context.getResources().getColor(R.color.font_green));
        textView.setEnabled(true);  //设置可点击
    }
}
