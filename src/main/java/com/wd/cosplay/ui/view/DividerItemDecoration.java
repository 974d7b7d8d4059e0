/*
 * A subclass of the support library's DividerItemDecoration that only forwards the context and
 * orientation to it.
 */
package com.wd.cosplay.ui.view;

import android.content.Context;

/**
 * 列表分割线，使用主题的 listDivider；orientation 0 横向列表，1 纵向列表
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
