/*
 * A GridLayoutManager subclass that adds no behaviour of its own; its one constructor passes
 * context, span count, orientation and reverse flag straight through.
 */
package com.wd.cosplay.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 嵌套在 ScrollView / 列表里的网格：GridLayoutManager 自动测量，高度等于所有行之和，不在内部滚动
 */
public class MyGridViewLayoutManager extends GridLayoutManager {

    public MyGridViewLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
