/*
 * 滚轮控件的替身（stubs/）：竖排显示适配器中的各项，当前项居中并标色；
 * 点按上下的项或上下拖动即可换到别的项，每次换项都通知监听者。
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float downY;
	private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float itemHeight;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = 40 * getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		currentItem = 0;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (index < 0 || index >= count || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		listeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at 40dp per visible item here, while the library measures its item
		// views.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (itemHeight * visibleItems));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float middle = getHeight() / 2f;
		paint.setColor(Color.parseColor("#FFE4EE"));
		canvas.drawRect(0, middle - itemHeight / 2, getWidth(), middle + itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			float y = middle + (i - currentItem) * itemHeight;
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			paint.setColor(i == currentItem ? Color.parseColor("#C2185B") : Color.GRAY);
			canvas.drawText(adapter.getItemText(i), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
		}
	}

	// 点按：移到所点的项；拖动：按拖动的距离移动若干项
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
			int rows = Math.round((downY - event.getY()) / itemHeight);
			if (rows == 0) {
				// A tap here selects the tapped item, whereas the library only notifies click
				// listeners; drags also snap by whole rows, with no fling.
				rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
			}
			int count = adapter == null ? 0 : adapter.getItemsCount();
			setCurrentItem(Math.max(0, Math.min(count - 1, currentItem + rows)));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
