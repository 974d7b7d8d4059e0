package com.wd.cosplay.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 嵌套在 ScrollView / 列表里的网格：测量时量出全部行，高度等于所有行之和，不在内部滚动
 */
public class MyGridViewLayoutManager extends GridLayoutManager {
    private final Rect decorInsets = new Rect();

    public MyGridViewLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // 纵向由 onMeasure 自己量，横向交给父类
        return getOrientation() != VERTICAL && super.isAutoMeasureEnabled();
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        if (getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int spanCount = getSpanCount();
        int contentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int cellWidth = widthMode == View.MeasureSpec.UNSPECIFIED ? 0 : Math.max(0, contentWidth) / spanCount;

        int height = 0;
        int rowHeight = 0;
        int rowWidth = 0;
        int maxRowWidth = 0;
        int spanUsed = 0;
        int itemCount = state.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            int spanSize = Math.min(getSpanSizeLookup().getSpanSize(i), spanCount);
            if (spanUsed + spanSize > spanCount) {
                // 换行
                height += rowHeight;
                maxRowWidth = Math.max(maxRowWidth, rowWidth);
                rowHeight = 0;
                rowWidth = 0;
                spanUsed = 0;
            }
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            calculateItemDecorationsForChild(child, decorInsets);
            int horizontal = lp.leftMargin + lp.rightMargin + decorInsets.left + decorInsets.right;
            int vertical = lp.topMargin + lp.bottomMargin + decorInsets.top + decorInsets.bottom;
            int childWidthSpec = cellWidth > 0
                    ? ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(cellWidth * spanSize, View.MeasureSpec.EXACTLY), horizontal, lp.width)
                    : ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), horizontal, lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), vertical, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + vertical);
            rowWidth += child.getMeasuredWidth() + horizontal;
            spanUsed += spanSize;
            recycler.recycleView(child);
        }
        height += rowHeight;
        maxRowWidth = Math.max(maxRowWidth, rowWidth);

        int width = widthMode == View.MeasureSpec.UNSPECIFIED
                ? maxRowWidth + getPaddingLeft() + getPaddingRight() : widthSize;
        // 给定确切高度时照用，否则取全部行的高度
        height = heightMode == View.MeasureSpec.EXACTLY
                ? heightSize : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }
}
