/*
 * Horizontal banner strip that hosts a RecyclerView fed by a BannerAdapter. attach stores the
 * parent and layout params; setData moves the view under that parent and hands the list to the
 * adapter, while show and hide add or remove the view without touching the data. Item and click
 * listeners are passed straight through to the adapter.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.BannerInfo;

import java.util.List;

public class BannerListViewLayout extends RelativeLayout implements AdPresenter<BannerInfo> {

	private RecyclerView recyclerView;
	private BannerAdapter adapter;

	private ViewGroup parentView;

	private FrameLayout.LayoutParams layoutParams;

	private boolean visible = false;

	public BannerListViewLayout(Context context) {
		super(context);
	}


	public BannerListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerListViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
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
	 * Expects a child with id myrecyclerview; the adapter exists only after this runs, so the
	 * listener setters and setData must come after inflation.
	 */
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recyclerView = findViewById(R.id.myrecyclerview);
        
        adapter = new BannerAdapter(getContext());
        MgmiLinearLayoutManager layoutManager = new MgmiLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

	public void setItemListener(BannerItemView.BannerItemListener listener) {
		adapter.setItemListener(listener);
	}

	public void setClickListener(BannerItemView.BannerClickListener listener) {
		adapter.setClickListener(listener);
	}

	@Override
	public AdPresenter attach(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
		parentView = parent;
		this.layoutParams = layoutParams;
		return this;
	}

	/**
	 * The view is first taken out of whatever parent it has, so repeated calls, or a parent
	 * changed by attach, still end with it placed under parentView.
	 */
	@Override
	public void setData(List<BannerInfo> data) {
		ViewUtils.removeView((ViewGroup) getParent(),this);
		ViewUtils.addView(parentView, this, layoutParams);
		visible = true;
		adapter.setData(data);
	}
	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public AdPresenter setAnimation(Animation show, Animation hide) {
		return this;
	}
}
