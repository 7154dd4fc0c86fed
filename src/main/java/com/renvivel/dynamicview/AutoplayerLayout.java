/*
 * Wraps an AutoplayerRecyclerView and a close icon, passing control calls down to the list and
 * events up to a PlayerCallback. Once inflated it registers itself as the list's PlaybackControl,
 * so scrollNext, pause and resume arriving through that interface are forwarded to the list, while
 * item changes and completion go to the callback. setData shows the layout, hands the AdInfo to
 * the list and starts autoplay; hide removes the layout from its parent and stops autoplay. attach
 * must supply the parent and layout params before show or setData.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renvivel.mgutil.ViewUtils;
import com.teltenix.R;
import com.teltenix.model.AdInfo;

public class AutoplayerLayout extends RelativeLayout implements CornerSchemeView<AdInfo>, AutoplayerAdapter.PlaybackControl {
	private AutoplayerRecyclerView recyclerView;
	private View closeIcon;
	private PlayerCallback listener;

	private ViewGroup parentView;

	private FrameLayout.LayoutParams layoutParams;

	private boolean visible = false;

	@Override
	public View getView() {
		return self();
	}

	public AutoplayerLayout(Context context) {
		super(context);
	}

	public AutoplayerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoplayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AutoplayerLayout(Context context, AttributeSet attrs, int defStyleAttr, int
			defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Requires the inflated layout to contain autoplayerview and closeIcon; the icon starts fully
	 * transparent and is revealed only when playback reaches an end position.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		recyclerView = findViewById(R.id.autoplayerview);
		recyclerView.setPlaybackControl(this);
		closeIcon = findViewById(R.id.closeIcon);
		closeIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClose();
				}
			}
		});
		ViewUtils.setAlpha(closeIcon,0);
	}

	@Override
	public void setPlayerCallback(PlayerCallback listener) {
		this.listener = listener;
	}

	/**
	 * Reveals the close icon the first time a played position counts as an end by the list's
	 * isEndPosition; later calls find alpha already at 1 and do nothing.
	 */
	@Override
	public void onPlayedPosition(int position) {
		if(closeIcon !=null && closeIcon.getAlpha() == 0 && recyclerView != null &&
				recyclerView.isEndPosition(position)) {
			ViewUtils.setAlpha(closeIcon,1);
		}
	}

	@Override
	public void pause() {
		if(recyclerView != null) {
			recyclerView.pause();
		}
	}

	@Override
	public void resume() {
		if(recyclerView != null) {
			recyclerView.resume();
		}
	}

	@Override
	public void onItemChanged(PlayerItem item) {
		if(listener != null) {
			listener.onItemShown(item.getShowType());
		}
	}

	@Override
	public void scrollNext() {
		if(recyclerView != null) {
			recyclerView.scrollNext();
		}
	}

	@Override
	public void onComplete() {
		if(listener != null) {
			listener.onClose();
		}
	}

	@Override
	public void show(boolean animation) {
		ViewUtils.addView(parentView, this, layoutParams);
		visible = true;
	}

	@Override
	public void hide(boolean animation) {
		ViewUtils.removeView(parentView, this);
		stopAutoplay();
		visible = false;
	}

	@Override
	public boolean isShowing() {
		return visible;
	}

	@Override
	public void stopAutoplay() {
		if(recyclerView != null) {
			recyclerView.stopAutoplay();
		}
	}

	@Override
	public void startAutoplay() {
		if(recyclerView != null) {
			recyclerView.startAutoplay();
		}
	}

	@Override
	public CornerSchemeView attach(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
		parentView = parent;
		this.layoutParams = layoutParams;
		return this;
	}

	/**
	 * Order matters: the view is added to its parent before the list gets its data, and autoplay
	 * starts last so the first scroll task reads the new items.
	 */
	@Override
	public void setData(AdInfo data) {
		show(true);
		if(recyclerView != null) {
			recyclerView.setData(data);
		}
		startAutoplay();
	}

	public AutoplayerLayout self() {
		return this;
	}

	/**
	 * Ignores both animations and returns null, so callers cannot chain on the result.
	 */
	@Override
	public AdDisplayView setAnimation(Animation show, Animation hide) {
		return null;
	}
}
