package com.zyq.msrsj.widget;

/**
 * Codes for how a list page loads: REFRESH reloads it from page 1 and LOAD appends the next
 * page. The three values stay distinct.
 */
public class AutoListView {

	public static final int REFRESH = 0;
	public static final int LOAD = 1;
	public static final int ISNULL = 2;

}
