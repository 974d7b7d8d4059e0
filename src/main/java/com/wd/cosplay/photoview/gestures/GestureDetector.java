/*
 * Consumes MotionEvents, reports whether a scale gesture is underway, and forwards recognized
 * gestures to one listener.
 */
package com.wd.cosplay.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);

}
