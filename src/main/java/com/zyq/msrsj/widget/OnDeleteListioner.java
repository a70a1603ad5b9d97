/*
 * Row-action callbacks keyed by list position: delete, a can-delete check, send, play, look and
 * edit, plus back.
 */
package com.zyq.msrsj.widget;

import android.view.View;

public interface OnDeleteListioner {

	public void onDelete(int pos);

	public boolean isCandelete(int pos);

	public void onSend(int pos);

	public void onPlay(int pos);

	public void onLook(View view, int pos);

	public void onBack();

	public void onEdit(int pos);

}
