package com.zyq.msrsj.widget;

/**
 * Three distinct codes, 0, 1 and 2; keep the values unique.
 */
public class AutoListView {

	public static final int REFRESH = 0;
	public static final int LOAD = 1;
	public static final int ISNULL = 2;

}
