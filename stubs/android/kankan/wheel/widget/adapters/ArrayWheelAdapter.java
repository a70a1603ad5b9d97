/*
 * 滚轮控件的替身（stubs/）：以数组为数据的滚轮适配器。
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	public String getItemText(int index) {
		// An index out of range gives an empty string here, unlike the wheel library, which
		// returns null.
		return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : "";
	}
}
