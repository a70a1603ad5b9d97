package com.zyq.msrsj.tools;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Passes the target ImageView and tag with the bitmap, so the receiver can match the result to its
 * view.
 */
public interface OnImageDownload {
    public void onDownloadSucc(Bitmap bitmap, String tag, ImageView imageview);
}
