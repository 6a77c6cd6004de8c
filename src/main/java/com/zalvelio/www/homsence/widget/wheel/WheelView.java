package com.zalvelio.www.homsence.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.zalvelio.www.homsence.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the adapter's current item sits between two lines in the middle, with its
 * neighbours above and below. A drag or a fling turns it; it then settles on the nearest item and
 * tells its scrolling listeners.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 3;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/** How far (px) the items are pushed down from the current item's resting place. */
	private int offset;
	private int itemHeight;
	private boolean scrolling;

	private final List<View> itemViews = new ArrayList<>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	/** Moves the wheel along the scroller, then settles it on an item and reports the end. */
	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				setPosition(scroller.getCurrY());
				postOnAnimation(this);
			} else if (offset != 0) {
				scroller.startScroll(0, getPosition(), 0, offset, 200);
				postOnAnimation(this);
			} else if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
					l.onScrollingFinished(WheelView.this);
				}
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(2);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				setPosition(getPosition() + (int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				scroller.fling(0, getPosition(), 0, (int) -velocityY, 0, 0, 0, maxPosition());
				postOnAnimation(animation);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		setCurrentItem(0);
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Stops any scroll and shows the item, kept within the adapter's range; no listener is told.
	 */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		removeCallbacks(animation);
		scrolling = false;
		currentItem = Math.max(0, Math.min(itemCount() - 1, index));
		offset = 0;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int maxPosition() {
		return (itemCount() - 1) * itemHeight;
	}

	/** Pixels from the first item's resting place to the wheel's present place. */
	private int getPosition() {
		return currentItem * itemHeight - offset;
	}

	/** Moves the wheel within its items; the current item is the one nearest the middle. */
	private void setPosition(int position) {
		if (itemHeight == 0 || itemCount() == 0) {
			return;
		}
		position = Math.max(0, Math.min(maxPosition(), position));
		currentItem = (position + itemHeight / 2) / itemHeight;
		offset = currentItem * itemHeight - position;
		invalidate();
	}

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
				l.onScrollingStarted(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
			removeCallbacks(animation);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		if (!gestureDetector.onTouchEvent(event) && scrolling
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			postOnAnimation(animation);
		}
		return true;
	}

	/** Item view for an index, reusing the view last drawn in the same slot. */
	private View itemView(int index, int slot) {
		while (itemViews.size() <= slot) {
			itemViews.add(null);
		}
		View view = viewAdapter.getItem(index, itemViews.get(slot), null);
		if (view.getLayoutParams() == null) {
			// Drawn here without a parent: a TextView needs params once it has been laid out.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		itemViews.set(slot, view);
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		itemHeight = 0;
		if (itemCount() > 0) {
			View item = itemView(0, 0);
			int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			item.measure(unspecified, unspecified);
			width = item.getMeasuredWidth();
			itemHeight = item.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (itemHeight == 0) {
			return;
		}
		int top = (getHeight() - itemHeight) / 2;
		int around = top / itemHeight + 1;
		for (int i = currentItem - around; i <= currentItem + around; i++) {
			if (i < 0 || i >= itemCount()) {
				continue;
			}
			View item = itemView(i, i - currentItem + around);
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			canvas.translate(0, top + (i - currentItem) * itemHeight + offset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}
}
