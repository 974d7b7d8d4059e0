/*
 * Concrete subclass that carries out TitleView's @ViewById and @Click wiring through the
 * AndroidAnnotations notifier API. The constructor registers the instance with its own notifier.
 * onFinishInflate then inflates title_view into the view once and notifies. That notification runs
 * onViewChanged, which looks up each child by id and attaches click listeners that call
 * TitleView's annotated methods. build creates an instance from code, where no layout inflater
 * calls onFinishInflate.
 */
package com.wd.cosplay.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wd.cosplay.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TitleView_
    extends TitleView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TitleView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calls onFinishInflate itself, because an instance made with new is not inflated from XML.
     */
    public static TitleView build(Context context, AttributeSet attrs) {
        TitleView_ instance = new TitleView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated twice if onFinishInflate runs more than
        // once.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.title_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to the static current notifier, so this instance's notifier is swapped
        // in just for the call and the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = ((RelativeLayout) hasViews.findViewById(R.id.title));
        ivCenter = ((ImageView) hasViews.findViewById(R.id.iv_center));
        ivCenterIocn = ((ImageView) hasViews.findViewById(R.id.iv_center_iocn));
        tvTitle = ((TextView) hasViews.findViewById(R.id.tv_title));
        ivLeft = ((ImageView) hasViews.findViewById(R.id.iv_left));
        imRight = ((ImageView) hasViews.findViewById(R.id.im_right));
        tvTitleLeft = ((TextView) hasViews.findViewById(R.id.tv_title_left));
        tvRight = ((TextView) hasViews.findViewById(R.id.tv_right));
        tvLeft = ((TextView) hasViews.findViewById(R.id.tv_left));
        line = hasViews.findViewById(R.id.line);
        ivExtras = ((ImageView) hasViews.findViewById(R.id.iv_extras));
        // Each listener is attached only when its id exists in the inflated layout; a missing
        // child leaves its field null.
        if (tvRight != null) {
            tvRight.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    rightClick();
                }

            });
        }
        if (ivLeft != null) {
            ivLeft.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    backButton();
                }

            });
        }
        if (tvLeft != null) {
            tvLeft.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    leftTvClick();
                }

            });
        }
        if (ivExtras != null) {
            ivExtras.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    extrasButton();
                }

            });
        }
    }

}
