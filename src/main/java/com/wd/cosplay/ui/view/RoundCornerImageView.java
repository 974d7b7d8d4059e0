/*
 * An ImageView that clips its drawing to a rounded rectangle covering the whole view. The dp
 * radius is converted to pixels once in the constructor. The path and rect are reused fields reset
 * on every onDraw, so size changes are picked up without extra hooks, and save/restoreToCount
 * keeps the clip to this view's own content.
 */
package com.wd.cosplay.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norrania.common.util.DensityUtil;

/**
 * 圆角图片，圆角半径 5dp
 */
public class RoundCornerImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dp2px(context, 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
