/*
 * A two-child slide-out layout. The second child, the content, moves horizontally between 0 and
 * range, which is 70% of the width, and reveals the first child, the menu, underneath. Drags go
 * through a ViewDragHelper and animated moves through a ValueAnimator. Both feed moved(), which
 * records contentLeft, derives the status, toggles menu visibility and reports progress. onLayout
 * reapplies contentLeft after each layout, and an open() called before sizing is stored and
 * applied on the next layout.
 */
package com.wd.cosplay.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 主界面侧滑菜单：第一个子 View 是菜单，第二个是内容。
 * 关闭时从左边缘右滑拉出菜单，打开时拖动内容或点一下内容收回；open()/close() 以动画滑动。
 */
public class DragLayout extends FrameLayout {

    /**
     * Called from moved(): onDrag on every position change with a fraction from 0 to 1, and onOpen
     * or onClose only when the status changes into that state.
     */
    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    /**
     * Derived from contentLeft in moved(): Close at 0, Open at range, Drag in between.
     */
    private enum Status {
        Open, Close, Drag
    }

    private final ViewDragHelper dragHelper;
    /**
     * Down-to-up movement below this distance on both axes counts as a tap in onTouchEvent.
     */
    private final int touchSlop;
    private View menuView;
    private View contentView;
    private DragListener dragListener;
    private Status status = Status.Close;
    // 内容区可右移的最大距离
    private int range;
    /**
     * The last position passed to moved(); onLayout restores the content to it.
     */
    private int contentLeft;
    /**
     * Set by open() while range is still 0, and consumed by the next onLayout.
     */
    private boolean openOnLayout;
    /**
     * The running slide, cancelled before a new one starts so two animations never move the
     * content at once.
     */
    private ValueAnimator animator;
    private float downX, downY;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // 打开后才能直接拖内容，关闭时只能从左边缘拉
                return child == contentView && status != Status.Close;
            }

            // An edge drag captures the content directly through captureChildView, bypassing
            // tryCaptureView. This is how a closed menu can still be pulled open.
            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                dragHelper.captureChildView(contentView, pointerId);
            }

            // A non-zero horizontal range lets the helper intercept horizontal drags that start
            // over clickable children.
            @Override
            public int getViewHorizontalDragRange(View child) {
                return range;
            }

            // Keeps the content within 0 to range; for example, with range 700 a drag to 820 stops
            // at 700.
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(0, Math.min(left, range));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                moved(left);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Any rightward fling opens and any leftward fling closes. With zero velocity the
                // halfway point decides: with range 700, a release at 400 opens and one at 300
                // closes.
                if (xvel > 0 || (xvel == 0 && contentLeft > range / 2)) {
                    open();
                } else {
                    close();
                }
            }
        });
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order matters: index 0 is the menu and index 1 the content. Either is null when
        // there are too few children, and each method then falls back or returns early.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
        if (menuView != null) {
            // 关闭时菜单藏在内容下面
            menuView.setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1000px-wide layout gives range 700.
        range = (int) (w * 0.7f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView == null) {
            return;
        }
        // Deferred open: the content jumps straight to range without animation once the width is
        // known.
        if (openOnLayout && range > 0) {
            openOnLayout = false;
            contentLeft = range;
            moved(range);
        }
        // 重新布局后保持内容区的位置
        contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // 菜单打开时，按在内容区上的事件都由这里处理（拖回或点击收起）
        if (status == Status.Open && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && ev.getX() >= contentView.getLeft()) {
            return true;
        }
        // Otherwise the helper decides, and it intercepts edge drags and drags on the content once
        // they pass its touch slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        // The down position is kept so that ACTION_UP can tell a tap from a drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // Read before the helper handles the event. Together with the slop checks, this limits
        // tap-to-close to a short touch on the content that started while the menu was fully open.
        boolean wasOpen = status == Status.Open;
        dragHelper.processTouchEvent(event);
        // Example: with a touch slop of 16, a touch that starts right of the content's left edge
        // and moves 5px closes the menu.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && wasOpen
                && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                && downX >= contentView.getLeft()) {
            close();
        }
        // Always consumes the event, so the helper receives the whole gesture.
        return true;
    }

    public void open() {
        // range stays 0 until onSizeChanged has run.
        if (contentView == null || range == 0) {
            // 还没布局，布局后直接打开
            openOnLayout = true;
            return;
        }
        slideTo(range);
    }

    public void close() {
        // Clears any pending deferred open, so close() before the first layout overrides an
        // earlier open().
        openOnLayout = false;
        if (contentView == null) {
            return;
        }
        slideTo(0);
    }

    private void slideTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // Already at the target: moved() still runs, so status, menu visibility and the listener
        // are refreshed without animating.
        if (contentLeft == target) {
            moved(target);
            return;
        }
        // Animates from the current position over 250 ms. Each frame shifts the content by the
        // difference from its actual left, then updates state through moved().
        animator = ValueAnimator.ofInt(contentLeft, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int left = (Integer) animation.getAnimatedValue();
                contentView.offsetLeftAndRight(left - contentView.getLeft());
                moved(left);
            }
        });
        animator.start();
    }

    /**
     * 内容区移到 left 后更新状态并通知监听
     */
    private void moved(int left) {
        contentLeft = left;
        Status last = status;
        // The clamp keeps left within 0 to range, so 0 means Close, range means Open and anything
        // else means Drag.
        if (left <= 0) {
            status = Status.Close;
        } else if (left >= range) {
            status = Status.Open;
        } else {
            status = Status.Drag;
        }
        if (menuView != null) {
            // The menu is hidden whenever the content fully covers it.
            menuView.setVisibility(left > 0 ? VISIBLE : INVISIBLE);
        }
        if (dragListener != null) {
            // Example: left 350 with range 700 reports 0.5; range 0 reports 0 to avoid division by
            // zero.
            dragListener.onDrag(range == 0 ? 0 : left / (float) range);
            if (last != status) {
                if (status == Status.Open) {
                    dragListener.onOpen();
                } else if (status == Status.Close) {
                    dragListener.onClose();
                }
            }
        }
        invalidate();
    }
}
