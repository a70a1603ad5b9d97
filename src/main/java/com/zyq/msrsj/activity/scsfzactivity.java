/*
 * Lets the user photograph an identity card, preview it and submit it for review. On start it asks
 * the server for the user's review status and may close the screen at once. After a capture,
 * submitting uploads the file; the server path it returns is then sent in a review request. Every
 * network call shows the shared progressDialog, runs on its own thread and hands its JSON reply to
 * one handler, keyed by message code: 2 for the upload, 3 for the review request, 4 for the status
 * query.
 */
package com.zyq.msrsj.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class scsfzactivity extends dicengActivity {
	private ImageView imgsfz;
	/**
	 * Stays empty until a camera capture succeeds; fun_tj reads it to decide whether there is
	 * anything to upload.
	 */
	private String filename="";
	/**
	 * Shared by all three requests; each one replaces it and the handler dismisses whichever
	 * dialog is current.
	 */
	private ProgressDialog progressDialog;
	private boolean isshtg = false;
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected File cameraFile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scsfz);
		initView();
		// The status query runs before the user can act, so a user who is already approved or
		// pending is sent back.
		fun_getshzt(pubclass.struserbh);
	}
	
	private void initView(){
		imgsfz = (ImageView) findViewById(R.id.user_msrsj_imgsfz);
	}
	
	public void fun_pz(View v){
		selectPicFromCamera();
	}
	
	
	public void back(View v){
		finish();
	}
	
	public void fun_tj(View v){
		// Without a capture there is no file, so the user is asked to pick one and no request is
		// made.
		if(TextUtils.isEmpty(filename)){
			Toast.makeText(scsfzactivity.this, "请选择上传的图片", Toast.LENGTH_SHORT).show();
		}else{
			progressDialog = ProgressDialog.show(scsfzactivity.this, "",
					"正在加载，请稍后。。。。");
			progressDialog.setCancelable(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The upload is a network call, so it runs off the main thread; the dialog is
					// not cancelable, which blocks input until the reply arrives.
					JSONObject struploadreturn = httpHelper.fun_uploadpic(filename);
					if (struploadreturn == null) {
						// The toast is posted to the main thread, so this worker thread ends.
						handler.post(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(scsfzactivity.this, "请选择上传的图片", Toast.LENGTH_SHORT).show();
							}
						});
						return;
					} else {
						Message msg = handler.obtainMessage();
						msg.what = 2;
						msg.obj = struploadreturn;
						handler.sendMessage(msg);

					}
				}

			}).start();
		}
	}

	/**
	 * Created as a field while the activity is built, so handleMessage runs on the main thread and
	 * may touch views and dialogs.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { // 处理接收到的消息
			JSONObject loginReturn;
			switch (msg.what) {
			case 2:
				try {
					// msg.obj is the JSONObject from the worker; it is turned into text and parsed
					// again into a new object.
					loginReturn = new JSONObject(msg.obj.toString());
					int intresult = loginReturn.getInt("result");
					if (intresult == 200) {
						// The useful payload sits Base64-encoded under "internal"; decoding it
						// gives JSON text, which is stored as "internala" and then parsed.
						String stritem = loginReturn.getString("internal");
						stritem = new String(Base64.decode(stritem.getBytes(),
								Base64.NO_WRAP));
						loginReturn.put("internala", stritem);
						progressDialog.dismiss();
						JSONObject bbca = new JSONObject(
								loginReturn.getString("internala"));
						// The "headerimg" value from the upload reply becomes the photo path in
						// the review request.
						uploadtxmc(bbca.getString("headerimg"));
					} else {
						progressDialog.dismiss();
						Toast.makeText(scsfzactivity.this,
								loginReturn.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(scsfzactivity.this, "通讯失败6，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				try {
					loginReturn = new JSONObject(msg.obj.toString());
					int intresult1 = loginReturn.getInt("result");
					if (intresult1 == 200) {
						progressDialog.dismiss();
						// A result of 200 means the review request was accepted, so the screen
						// closes.
						finish();
					} else {
						progressDialog.dismiss();
						Toast.makeText(scsfzactivity.this,
								loginReturn.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(scsfzactivity.this, "通讯失败7，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				try {
					loginReturn = new JSONObject(msg.obj.toString());
					int intresult2 = loginReturn.getInt("result");
					if (intresult2 == 200) {
						progressDialog.dismiss();
						String stritem = loginReturn.getString("internal");
						stritem = new String(Base64.decode(stritem.getBytes(),
								Base64.NO_WRAP));
						loginReturn.put("internala", stritem);
						JSONObject aa = new JSONObject(
								loginReturn.getString("internala"));
						// Only "0" (approved) and "3" (pending) close the screen; any other value
						// dismisses the dialog and leaves the user free to capture and submit.
						String shbz = aa.getString("isval");
						if (shbz.equals("0")) {
							Toast.makeText(scsfzactivity.this,
									"资料已成功审核通过", Toast.LENGTH_SHORT).show();
							finish();
							
						} else if (shbz.equals("3")) {
							Toast.makeText(scsfzactivity.this,
									"资料正在审核，请等待结果", Toast.LENGTH_SHORT).show();
							finish();
						}

					} else {
						progressDialog.dismiss();
						Toast.makeText(scsfzactivity.this,
								loginReturn.getString("message"),
								Toast.LENGTH_SHORT).show();
						// A non-200 status reply shows the server message and also closes the
						// screen.
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					Toast.makeText(scsfzactivity.this, "通讯失败8，请重试",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Sends the user id and the uploaded photo path; the reply comes back under code 3.
	 */
	private void uploadtxmc(final String fwqtxpath) {
		progressDialog = ProgressDialog.show(scsfzactivity.this, "",
				"正在加载，请稍后。。。。");
		progressDialog.setCancelable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid", pubclass.struserid);
					jsonObj.put("idcardphoto", fwqtxpath);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(),
						"", "/app/user/addAudit.do");
				// A null or empty reply counts as a network failure and is shown directly, without
				// going through the handler switch.
				if (yzm == null || yzm.toString().equals("")) {
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(scsfzactivity.this, "网络连接失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = yzm;
					handler.sendMessage(msg);
				}
			}

		}).start();
	}
	
	
	/**
	 * Queries review status by user number; the reply comes back under code 4.
	 */
	private void fun_getshzt(final String userbh) {
		progressDialog = ProgressDialog.show(scsfzactivity.this, "",
				"正在加载，请稍后。。。。");
		progressDialog.setCancelable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("username", userbh);
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(),
						"", "/app/user/ifAudit.do");
				if (yzm == null || yzm.toString().equals("")) {
					handler.post(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(scsfzactivity.this, "网络连接失败，请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = yzm;
					handler.sendMessage(msg);
				}
			}

		}).start();
	}
	
	Bitmap bm = null;
	/**
	 * 从相机获取
	 */
	protected void selectPicFromCamera() {
		// The user number plus the current time in milliseconds gives each capture its own file
		// name.
		cameraFile = new File(versionHelper.strPicPath, pubclass.struserbh
				+ System.currentTimeMillis() + ".jpg");
		// The folder is created first so the camera app can write into it.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				// A photo is accepted only if the camera app actually wrote the file.
				if (cameraFile != null && cameraFile.exists()) {
					filename = cameraFile.getAbsolutePath();
					bm = null;
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// This first pass reads only the image size into opts.outWidth and outHeight;
					// no pixels are loaded.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filename, opts);
					int reqWidth = imgsfz.getWidth();
					int reqHeight = imgsfz.getHeight();
					int inSampleSize = cacluateInSampledSize(opts, reqWidth,
							reqHeight);
					// The factor is raised by a fifth and truncated, e.g. 6 becomes 7 and 1 stays
					// 1, which shrinks the preview a bit further.
					opts.inSampleSize = (int) (inSampleSize * 1.2);
					opts.inJustDecodeBounds = false;
					bm = BitmapFactory.decodeFile(filename, opts);
					imgsfz.setImageBitmap(bm);
				}
				break;
			default:
			}
		}
	}
	
	/**
	 * Picks the smaller of the two whole-number size ratios, so both sides stay at least as large
	 * as the view. Example: a 4000x3000 photo in a 400x500 view gives widthRatio 10 and
	 * heightRatio 6, so it returns 6. An image that fits within the view returns 1.
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts,
			int width, int height) {
		int inSampledSize = 1;
		if (opts == null) {
			inSampledSize = 1;
		} else {
			int RealWidth = opts.outWidth;
			int RealHeight = opts.outHeight;
			if (RealWidth > width || RealHeight > height) {
				int heightRatio = RealHeight / height;
				int widthRatio = RealWidth / width;
				inSampledSize = widthRatio > heightRatio ? heightRatio
						: widthRatio;
			}
		}
		return inSampledSize;
	}

}
