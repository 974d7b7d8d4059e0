package com.wd.cosplay.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wd.cosplay.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Reusable title bar built from the title_view layout. Its child views are bound by the subclass
 * TitleView_, and until that subclass finishes inflation every view field is null. The setters
 * show or hide children and set their text or images. The left image, the extras image and the two
 * text buttons forward clicks to listener interfaces supplied through the setters.
 */
@EViewGroup(R.layout.title_view)
public class TitleView extends FrameLayout {
	private LeftRightClickListener listener;
	private ImageClickListener leftlistener;
	private ExtrasClickListener extraslistener;

    @ViewById
    RelativeLayout title;
    @ViewById
    ImageView ivCenter;
    @ViewById
    ImageView ivCenterIocn;
    @ViewById
    TextView tvTitle;
	@ViewById
	ImageView ivLeft;
	@ViewById
	ImageView imRight;
	@ViewById
	TextView tvTitleLeft;
	@ViewById
	TextView tvRight;
	@ViewById
	TextView tvLeft;
	@ViewById
	View line;
	@ViewById
	ImageView ivExtras;
	/**
	 * Chooses what the left image does; it is true only after setLeftListener.
	 */
	boolean isOther = false;

	public interface LeftRightClickListener {
		void onLeft();
		void onRight();
	}

	public interface ExtrasClickListener {
		void extrasClick();
	}

	public interface ImageClickListener {
		void ImageLeft();
		void onRight();
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleVisible(int visible) {
		title.setVisibility(visible);
	}

	/**
	 * Shows both text buttons, and one listener serves both taps. It must be set before either
	 * button is tapped, because the click handlers call it without a null check.
	 */
	public void setListener(LeftRightClickListener listener) {
		this.listener = listener;
		tvLeft.setVisibility(VISIBLE);
		tvRight.setVisibility(VISIBLE);
	}

	public void setExtrasListener(ExtrasClickListener listener) {
		this.extraslistener = listener;
		ivExtras.setVisibility(VISIBLE);
	}

	/**
	 * Switches the left image from finishing the Activity to calling ImageLeft, and hides the left
	 * text button so only the image shows.
	 */
	public void setLeftListener(ImageClickListener listener) {
		this.leftlistener = listener;
		isOther = true;
		ivLeft.setVisibility(VISIBLE);
		tvLeft.setVisibility(GONE);
	}
	public ImageView getCenterIm(){

		return this.ivCenter;
	}
	public void setLineGone(){
	}
	public TextView getCenterTv(){
		return this.tvTitle;
	}
	public ImageView getCenterImIocn(){
		return this.ivCenterIocn;
	}
	/**
	 * Hides the center image so the text title takes its place.
	 */
	public void setTitleText(String text) {
		ivCenter.setVisibility(View.GONE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(text);
	}
	/**
	 * Uses the separate left-aligned title view, again hiding the center image.
	 */
	public void setTitleLeftText(String text) {
		ivCenter.setVisibility(View.GONE);
		tvTitleLeft.setVisibility(View.VISIBLE);
		tvTitleLeft.setText(text);
	}
	public void setTitleSize(float size) {
		tvTitle.setTextSize(size);
	}

	/**
	 * Showing the right text hides the left text button.
	 */
	public void setRightText(String text) {
		tvLeft.setVisibility(View.GONE);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(text);
	}

	public void setBackIsShow() {
		ivLeft.setVisibility(View.VISIBLE);
	}

	public void setbackImage(int resID) {
		ivLeft.setImageResource(resID);
	}
	public void setCenterImage(int resID){
		ivCenter.setImageResource(resID);
	}


	public void setRightButton(boolean isShow) {
		if (isShow) {
			imRight.setVisibility(View.VISIBLE);
		} else {
			imRight.setVisibility(View.GONE);
		}
	}
	public TextView getTvRight() {
		return tvRight;
	}

	public void setRightButtonRes(int res) {
		imRight.setImageResource(res);
		imRight.setVisibility(View.VISIBLE);
	}

	public void setRightExtrasRes(int res) {
		ivExtras.setVisibility(VISIBLE);
		ivExtras.setImageResource(res);
	}

	public void setRightclickListener(View.OnClickListener click) {
		imRight.setOnClickListener(click);
	}

	public void setCenterclickListener(View.OnClickListener click) {
		ivCenter.setOnClickListener(click);
	}

	/**
	 * With no left listener, this closes the host, which needs the view's Context to be an
	 * Activity.
	 */
	@Click(R.id.iv_left)
	void backButton() {
		if (isOther) {
			leftlistener.ImageLeft();
		} else {
			((Activity) getContext()).finish();
		}
	}

	/**
	 * Calls the extras listener directly, so setExtrasListener must run first.
	 */
	@Click(R.id.iv_extras)
	void extrasButton() {
		extraslistener.extrasClick();
	}

	@Click(R.id.tv_left)
	void leftTvClick() {
		listener.onLeft();
	}
	@Click(R.id.tv_right)
	void rightClick() {
		listener.onRight();
	}

}
