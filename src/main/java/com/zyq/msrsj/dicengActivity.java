package com.zyq.msrsj;

import android.app.Activity;

/**
 * 各普通页面的基类。
 */
public class dicengActivity extends Activity {

}
