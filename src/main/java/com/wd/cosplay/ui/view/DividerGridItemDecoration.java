/*
 * A RecyclerView decoration that reserves a gap of size pixels to the right of and below each
 * cell, then fills those gaps with one drawable. getItemOffsets and onDraw use the same
 * last-column and last-row tests, so the painted lines sit exactly in the reserved gaps. Adapter
 * positions are treated as flat grid indexes, which holds for a vertical grid where each item
 * takes one span.
 */
package com.wd.cosplay.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：每个格子的右边和下边各画一条线，最后一列不画右边，最后一行不画下边
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int size;

    public DividerGridItemDecoration(Context context) {
        // The divider comes from the theme's listDivider attribute, with a fixed colour as the
        // fallback when the theme has none.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
        if (mDivider == null) {
            mDivider = new ColorDrawable(Color.parseColor("#E5E5E5"));
        }
        // A ColorDrawable reports an intrinsic size of -1, so the outer Math.max gives a 1px line
        // in the fallback case.
        size = Math.max(1, Math.max(mDivider.getIntrinsicHeight(), mDivider.getIntrinsicWidth()));
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager is treated as a single column, so every item counts as last in
        // its row and gets no right gap.
        return 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Example with 3 spans: positions 2, 5 and 8 end their rows.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // lastRowStart is the index of the first item in the final row, which may be partial. With
        // 3 spans and 7 items, (7-1)%3+1 = 1 item sits in that row, so it starts at 6. With 9
        // items it holds 3 and also starts at 6.
        int lastRowStart = itemCount - ((itemCount - 1) % spanCount + 1);
        return position >= lastRowStart;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views that have no adapter position, for example while being removed, get no gap.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int right = isLastColumn(position, spanCount) ? 0 : size;
        int bottom = isLastRow(position, spanCount, itemCount) ? 0 : size;
        // Only right and bottom are set, so the grid's outer left and top edges get no line.
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int itemCount = state.getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins are added because the decoration insets lie outside the item margins, which
            // is where getItemOffsets put the gaps.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            // 下边线
            if (!isLastRow(position, spanCount, itemCount)) {
                // The bottom line runs size pixels past right, so it also fills the corner where
                // this cell's right gap meets the gap below.
                mDivider.setBounds(left, bottom, right + size, bottom + size);
                mDivider.draw(c);
            }
            // 右边线
            if (!isLastColumn(position, spanCount)) {
                mDivider.setBounds(right, top, right + size, bottom);
                mDivider.draw(c);
            }
        }
    }
}
