/*
 * 滚轮控件的替身（stubs/）：当前项改变时的监听。
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
