/*
 * Plays an ad's items one at a time by appending each to the adapter on a timed loop. A posted
 * ScrollTask calls playCurrent, which adds currentList's item at index; scrollNext, forwarded here
 * by the enclosing layout, scrolls to that item and either schedules the next task or closes the
 * group by folding index into offset. currentList starts as the main items, and pause or resume
 * switch it to the first or second autoplay group. isEndPosition maps adapter positions back onto
 * these lists.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.teltenix.model.AdInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public class AutoplayerRecyclerView extends RecyclerView implements CornerSchemeView<AdInfo>, AutoplayerAdapter.PlaybackControl {
	private MgmiLinearLayoutManager layoutManager;
	private AutoplayerAdapter adapter;

	//延迟滚动
	private static final int SCROLL_INTERVAL = 1500;
	private ScrollTask scrollTask;
	private boolean running;
	private List<PlayerItem> itemList;
	private List<PlayerItem> firstList;
	private List<PlayerItem> secondList;

	private int index = 0;
	private int offset = 0;
	private List<PlayerItem> currentList;

	@Override
	public View getView() {
		return self();
	}

	public AutoplayerRecyclerView(Context context) {
		super(context);
		init(context);
	}

	public AutoplayerRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoplayerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Positions below itemList's size are main items: a showType 3 item is an end, and the last
	 * main item is one only when either group is missing. A larger position is an end only if it
	 * is currentList's last item counted after the main items; with 5 main items and a 3-item
	 * group, position 7.
	 */
	public boolean isEndPosition(int position) {
		boolean isEnd = false;
		int realSize = itemList.size();
		if(position < realSize && position >= 0) {
			if(itemList.get(position).getShowType() == 3) {
				isEnd = true;
			} else if(firstList == null || secondList == null) {
				if(position == realSize -1) {
					isEnd = true;
				}
			}
		} else if(currentList != null && currentList.size() > 0) {
			if(position == realSize + currentList.size() -1) {
				isEnd = true;
			}
		}
		return isEnd;
	}

	@Override
	public void hide(boolean animation) {
		stopAutoplay();
	}

	@Override
	public void scrollNext() {
		int offsetSize = 0;
		// offset + index is the adapter position of the item playCurrent just added; its measured
		// height, when that view is already laid out, becomes a negative scroll offset, and 0 is
		// used otherwise.
		View viewCurr = layoutManager.findViewByPosition(offset+index);
		if(viewCurr != null) {
			offsetSize = viewCurr.getMeasuredHeight();
		}
		layoutManager.scrollToPositionWithOffset(offset+index,-offsetSize);
		// Schedules the next item after SCROLL_INTERVAL ms. At the end of the list, or on a
		// showType 3 item, index folds into offset instead: offset 0 with index 3 becomes offset 4
		// with index 0, so the next group continues after it.
		if(index < currentList.size() && currentList.get(index).getShowType() != 3) {
			postDelayed(scrollTask, SCROLL_INTERVAL);
			index++;
		} else {
			offset += Math.min(index + 1, currentList.size());
			index = 0;
		}
	}

	/**
	 * Reads the same index that scrollNext advances, so each task run appends one item; nothing is
	 * added once index is past the end of currentList.
	 */
	public void playCurrent() {
		if(currentList != null && currentList.size() > 0 && index < currentList.size()) {
			layoutManager.setSmoothScrollbarEnabled(false);
			adapter.addItem(currentList.get(index));
		}
	}

	@Override
	public void stopAutoplay() {
		running = false;
		removeCallbacks(scrollTask);
	}

	/**
	 * Removing any queued task first stops a restart from leaving two loops posting at once.
	 */
	@Override
	public void startAutoplay() {
		if(running) {
			stopAutoplay();
		}
		running = true;
		post(scrollTask);
	}

	/**
	 * Switches to the first group from its start; offset is kept, so its items are counted after
	 * those already appended.
	 */
	@Override
	public void pause() {
		if(firstList != null && firstList.size() > 0) {
			index = 0;
			currentList = firstList;
			post(scrollTask);
		}
	}

	/**
	 * Same as pause, but for the second autoplay group.
	 */
	@Override
	public void resume() {
		if(secondList != null && secondList.size() > 0) {
			index = 0;
			currentList = secondList;
			post(scrollTask);
		}
	}

	@Override
	public void onPlayedPosition(int position) {

	}

	@Override
	public void onItemChanged(PlayerItem item) {

	}

	/**
	 * Null data is ignored and the previous lists stay. Otherwise both counters reset and playback
	 * starts again from the main items; getAutoplayGroup must return a non-null group here.
	 */
	@Override
	public void setData(AdInfo data) {
		if(data != null) {
			itemList = data.getItems();
			firstList = data.getAutoplayGroup().getFirstItems();
			secondList = data.getAutoplayGroup().getSecondItems();
			index = 0;
			offset = 0;
			currentList = itemList;
		}
	}

	@Override
	public void setPlayerCallback(PlayerCallback listener) { }

	@Override
	public void show(boolean animation) { }

	@Override
	public boolean isShowing() {
		return false;
	}

	@Override
	public CornerSchemeView attach(ViewGroup parent, FrameLayout.LayoutParams layoutParams) {
		//do nothing
		return this;
	}

	@Override
	public AdDisplayView setAnimation(Animation show, Animation hide) {
		return null;
	}

	/**
	 * Each appended item fades in over 800 ms through the item animator.
	 */
	private void init(Context context) {
		layoutManager = new MgmiLinearLayoutManager(context);
		setLayoutManager(layoutManager);
		adapter = new AutoplayerAdapter(context);
		setAdapter(adapter);
		DefaultItemAnimator animator = new DefaultItemAnimator();
		animator.setAddDuration(800);
		setItemAnimator(animator);
		scrollTask = new ScrollTask(this);
		running = false;
	}

	public void restart() {
		post(scrollTask);
	}

	public AutoplayerRecyclerView self() {
		return this;
	}

	public void setPlaybackControl(AutoplayerAdapter.PlaybackControl control) {
		adapter.setPlaybackControl(control);
	}

	@Override
	public void onComplete() {
		hide(false);
	}

	/**
	 * Holds the view weakly so a queued task does not keep it alive; once the view is collected,
	 * run does nothing.
	 */
	static class ScrollTask implements Runnable {
		private final WeakReference<AutoplayerRecyclerView> viewRef;

		ScrollTask(AutoplayerRecyclerView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void run() {
			AutoplayerRecyclerView view = viewRef.get();
			if(view != null) {
				view.playCurrent();
			}
		}
	}
}
