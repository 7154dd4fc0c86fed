/*
 * Relative layout that reports taps on itself to a TouchListener with screen and local
 * coordinates, counting a down and up pair as a tap when the finger barely moved. The handling
 * matches ContainerFrameLayout, but the listener type is this class's own nested interface.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ContainerLayout extends RelativeLayout {
	private static final int CLICK_THRESHOLD = 5;
	private float upX;
	private float upY;
	private float downX;
	private float downY;
	private TouchListener listener;
	public ContainerLayout(Context context) {
		super(context);
	}

	public ContainerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returning true for every event keeps the gesture with this view after the down, so the up
	 * event arrives for the tap check.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = upX = event.getX();
				downY = upY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				upX = event.getX();
				upY = event.getY();
				// Reported as a click when the movement between down and up is under
				// CLICK_THRESHOLD px on both axes.
				if(Math.abs(upX - downX) <CLICK_THRESHOLD && Math.abs(upY-downY)<CLICK_THRESHOLD) {
					notifyClick(event.getRawX(),event.getRawY(),upX,upY);
				}
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * rawX and rawY are screen coordinates; x and y are relative to this view.
	 */
	private void notifyClick(float rawX,float rawY, float x, float y) {
		if(listener != null) {
			listener.onClick(this,rawX,rawY,x,y);
		}
	}

	public void setTouchListener(TouchListener listener) {
		this.listener = listener;
	}

	public void clearTouchListener() {
		this.listener = null;
	}

	public interface TouchListener {
		void onClick(View view, float rawX, float rawY, float x, float y);
	}
}
