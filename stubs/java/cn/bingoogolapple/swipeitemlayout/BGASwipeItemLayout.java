// Stand-in for cn.bingoogolapple:bga-swipeitemlayout (not served): a swipe-to-reveal row. It holds
// exactly two children, the bottom view (first, e.g. the delete button, usually on the right)
// and the top view (second); dragging the top view left reveals the bottom view.
package cn.bingoogolapple.swipeitemlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class BGASwipeItemLayout extends RelativeLayout {
    private static final int STATUS_CLOSED = 0;
    private static final int STATUS_MOVING = 1;
    private static final int STATUS_OPENED = 2;
    private static final long ANIM_DURATION = 200;

    private View mBottomView;
    private View mTopView;
    private BGASwipeItemLayoutDelegate mDelegate;
    private int mStatus = STATUS_CLOSED;
    private final int mTouchSlop;

    private float mDownX;
    private float mDownY;
    private float mDownOffset;
    private boolean mDragging;
    private boolean mCloseOnUp;
    private ObjectAnimator mAnimator;

    /**
     * Only RelativeLayout reads attrs here: this stub has no swipe settings of its own and always
     * opens by dragging left by the bottom view's width. The library's own attributes can also
     * choose the swipe direction, bottom mode, spring distance and whether swiping is allowed.
     */
    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() != 2) {
            throw new IllegalStateException(BGASwipeItemLayout.class.getSimpleName() + "必须有且只有两个子控件");
        }
        mBottomView = getChildAt(0);
        mTopView = getChildAt(1);
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    /** 可拖开的距离：底部视图的宽度 */
    private int getRange() {
        return mBottomView == null ? 0 : mBottomView.getWidth();
    }

    public void openWithAnim() {
        animTo(-getRange());
    }

    public void closeWithAnim() {
        animTo(0);
    }

    private void cancelAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animTo(final float target) {
        cancelAnim();
        if (mTopView == null || mTopView.getTranslationX() == target) {
            moveTo(target);
            return;
        }
        if (target < 0 && mStatus == STATUS_CLOSED) {
            setStatus(STATUS_MOVING);
        }
        mAnimator = ObjectAnimator.ofFloat(mTopView, "translationX", mTopView.getTranslationX(), target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    mAnimator = null;
                    moveTo(target);
                }
            }
        });
        mAnimator.start();
    }

    /** 把顶部视图放到 offset（0 为关闭，-range 为打开），并更新状态 */
    private void moveTo(float offset) {
        if (mTopView == null) {
            return;
        }
        int range = getRange();
        offset = Math.max(-range, Math.min(0, offset));
        mTopView.setTranslationX(offset);
        if (offset == 0) {
            setStatus(STATUS_CLOSED);
        } else if (offset == -range) {
            setStatus(STATUS_OPENED);
        } else {
            setStatus(STATUS_MOVING);
        }
    }

    private void setStatus(int status) {
        if (status == mStatus) {
            return;
        }
        int old = mStatus;
        mStatus = status;
        if (mDelegate == null) {
            return;
        }
        if (status == STATUS_OPENED) {
            mDelegate.onBGASwipeItemLayoutOpened(this);
        } else if (status == STATUS_CLOSED) {
            mDelegate.onBGASwipeItemLayoutClosed(this);
        } else if (old == STATUS_CLOSED) {
            mDelegate.onBGASwipeItemLayoutStartOpen(this);
        }
    }

    private boolean isOnTopView(MotionEvent ev) {
        float x = ev.getX() - mTopView.getLeft() - mTopView.getTranslationX();
        float y = ev.getY() - mTopView.getTop();
        return x >= 0 && x < mTopView.getWidth() && y >= 0 && y < mTopView.getHeight();
    }

    /** 横向移动超过 touchSlop 且多于纵向时开始拖动 */
    private boolean checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && getRange() > 0) {
            mDragging = true;
            mCloseOnUp = false;
            cancelAnim();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mDragging;
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownOffset = mTopView.getTranslationX();
        mDragging = false;
        // 打开时点顶部视图只是关上
        mCloseOnUp = mStatus != STATUS_CLOSED && isOnTopView(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTopView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return mCloseOnUp;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            default:
                return mDragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTopView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                if (!mCloseOnUp) {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && checkStartDrag(ev)) {
                    // 拖动开始，取消本控件的按下状态，不再算点击
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    moveTo(mDownOffset + ev.getX() - mDownX);
                    return true;
                }
                if (!mCloseOnUp) {
                    super.onTouchEvent(ev);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // 拖过一半就打开，否则关上
                    if (-mTopView.getTranslationX() > getRange() / 2f) {
                        openWithAnim();
                    } else {
                        closeWithAnim();
                    }
                    return true;
                }
                if (mCloseOnUp) {
                    mCloseOnUp = false;
                    closeWithAnim();
                    return true;
                }
                return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    public interface BGASwipeItemLayoutDelegate {
        /** 变为打开状态 */
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        /** 变为关闭状态 */
        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        /** 从关闭状态开始打开 */
        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }
}
