/*
 * Floating bar, inflated from scroller_float_view, that acts on raw touch events. A gesture that
 * ends without a leftward drag of more than 100 pixels opens the type message screen. Such a drag
 * instead slides the text view out and removes the bar from the FrameLayout given to the
 * three-argument constructor.
 */
package com.wd.cosplay.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wd.cosplay.R;
import com.wd.cosplay.ui.activity.MyTypeMessageActivity_;

public class ScrollerView extends LinearLayout {
    private Context mContext;
    /**
     * Screen coordinates of the down event. Raw coordinates keep the drag distance independent of
     * the bar's own position.
     */
    private int preX, preY;
    private int x, y;
    private boolean isMove;
    private TextView tvInfo;
    private FrameLayout frameLayout;

    /**
     * frameLayout is set only by this constructor; the isExit argument is not read.
     */
    public ScrollerView(Context context, FrameLayout frameLayout, boolean isExit) {
        this(context, null);
        this.frameLayout = frameLayout;
    }

    public ScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.scroller_float_view, this);
        tvInfo = (TextView) findViewById(R.id.tv_info);
    }

    Animation mAnimation = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = (int) event.getRawX();
                preY = (int) event.getRawY();
                // Reset on every down, so an earlier removal drag does not block the next tap.
                isMove = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    Intent intent = new Intent(mContext, MyTypeMessageActivity_.class);
                    mContext.startActivity(intent);
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getRawX();
                y = (int) event.getRawY();

                // 向左滑动超过100像素时移除悬浮视图
                if (this.preX - x > 100) {
                    isMove = true;
                    TranslateAnimation animation = new TranslateAnimation(0, -400, 0, 0);
                    animation.setDuration(1000);
                    tvInfo.startAnimation(animation);
                    // The bar leaves its parent right after the animation starts on its child, and
                    // isMove keeps the following up event from opening the screen.
                    frameLayout.removeView(ScrollerView.this);
                }
                break;
        }
        // Returning true claims the whole gesture, so move and up events keep arriving here.
        return true;
    }

}
