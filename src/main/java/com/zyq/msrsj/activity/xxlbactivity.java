/*
 * Empty class with no fields or methods.
 */
package com.zyq.msrsj.activity;

import android.annotation.SuppressLint;

@SuppressLint("ResourceAsColor")
public class xxlbactivity {

}
