/*
 * Downloads an image on a new thread, decodes it, and saves it under versionHelper.strPicPath
 * using the text after the URL's last slash as the file name. It then calls onDownloadSucc on the
 * activity's UI thread with the bitmap, the URL and the target view.
 */
package com.zyq.msrsj.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * 在后台线程下载图片，按网址最后一段的文件名存入 versionHelper.strPicPath，再在界面线程回调。
 */
public class ImageDownloader {

	public void imageDownload(final String url, final ImageView mImageView, final String folder,
			final Activity mActivity, final OnImageDownload download) {
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] data = httpHelper.getImage(url);
					// With no bytes, nothing is saved and the callback is not called.
					if (data == null) {
						return;
					}
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// For example, ".../upload/m1.png" is saved as strPicPath + "m1.png".
					String[] arrayPicName = url.split("/");
					httpHelper.saveFile(bitmap, versionHelper.strPicPath + arrayPicName[arrayPicName.length - 1]);
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							download.onDownloadSucc(bitmap, url, mImageView);
						}
					});
				} catch (Exception e) {
					// Any failure, in download, decode or save, is only printed, and the callback
					// is skipped.
					e.printStackTrace();
				}
			}
		}).start();
	}
}
