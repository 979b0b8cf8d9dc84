/*
 * Gives each RecyclerView item a gap of mDividerHeight pixels and fills it with a solid colour.
 * getItemOffsets reserves space below or to the right of every child according to mOrientation.
 * onDraw then paints a rectangle there for each attached child, so both methods must agree on side
 * and thickness.
 */
package com.valnotro.ebook.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnotro.ebook.R;

/**
 * RecyclerView 分割线. HORIZONTAL draws a horizontal line under each item (between rows),
 * VERTICAL a vertical line right of each item (between columns).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    /**
     * Line thickness in px, which is also the size of the reserved gap.
     */
    private int mDividerHeight;
    /**
     * Compared only with LinearLayoutManager.HORIZONTAL; any other value is handled as vertical.
     */
    private int mOrientation;

    /**
     * 默认分割线：1px，灰色
     */
    public RecycleViewDivider(Context context, int orientation) {
        this(context, orientation, 1, ContextCompat.getColor(context, R.color.font_gray));
    }

    /**
     * @param dividerHeight 分割线宽度(px)
     * @param dividerColor  分割线颜色
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        // FILL makes drawRect paint a solid block rather than an outline.
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Every item gets the gap, the last one included, e.g. a height of 2 adds 2px below
            // each row.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so the cost follows the visible rows, not the adapter
        // size.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The line starts after the child's bottom margin and spans the child's own width.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerHeight, mPaint);
            } else {
                int left = child.getRight() + params.rightMargin;
                // The line starts after the right margin and spans the child's own height.
                c.drawRect(left, child.getTop(), left + mDividerHeight, child.getBottom(), mPaint);
            }
        }
    }
}
