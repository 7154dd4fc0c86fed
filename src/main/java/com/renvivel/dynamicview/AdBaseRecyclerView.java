/*
 * Abstract RecyclerView that can add itself to a parent chosen earlier and remove itself again,
 * tracking whether it is shown. attach stores the parent and layout params, show and hide apply
 * them through ViewUtils, and subclasses supply setData. Animations passed to show, hide or
 * setAnimation are ignored.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivel.mgutil.ViewUtils;

import java.util.List;

public abstract class AdBaseRecyclerView<T> extends RecyclerView implements AdPresenter<T> {


	private FrameLayout.LayoutParams layoutParams;
	private ViewGroup parentView;
	private boolean visible = false;

	public AdBaseRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public AdBaseRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdBaseRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor path runs this, so each instance starts as not visible.
	 */
	private void init(Context context) {
		visible = false;
	}

	@Override
	public void show(boolean animation) {
		ViewUtils.addView(parentView, this, layoutParams);
		visible = true;
	}

	@Override
	public void hide(boolean animation) {
		ViewUtils.removeView(parentView, this);
		visible = false;
	}

	/**
	 * Must come before show or hide, since both use the parent and params stored here; returns
	 * this so calls can be chained.
	 */
	@Override
	public AdPresenter attach(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
		this.parentView = parent;
		this.layoutParams = layoutParams;
		return this;
	}

	@Override
	public abstract void setData(List<T> data);

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public AdPresenter setAnimation(Animation show, Animation hide) {
		return this;
	}
}
