/*
 * Shows one user's profile and lets the current user send that user a friend request. initView
 * binds the views, reads the "userid" extra and calls loaddata, which fetches the profile on a
 * worker thread and posts the reply to handler as what 1. Case 1 fills the text fields and stores
 * Username and RealName for the friend request. When a photo path is present, case 1 starts
 * fun_loadTx, which saves the image to a local file and posts its path as what 3 for a downsampled
 * decode. fun_jhy posts the friend-request reply as what 2. All background work reports through
 * this one handler, keyed by msg.what.
 */
package com.zyq.msrsj.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class grzyactivity extends dicengActivity{
	/**
	 * Shared progress dialog. loaddata and fun_jhy each replace it, and handler and the posted
	 * failure runnables dismiss whichever one is current.
	 */
	private ProgressDialog pd1;
	private String struserid = "";
	private ImageView imgtx;
	private String strusername = "";
	private String strnickname="";
	private TextView txtnc,txtnl,txtdq,txtsg,txtzt,txtxl,txtzy,txthyzk,txtyq,txtjtqk,txtcsd,txtgdzd; 

	/**
	 * Holds the most recently decoded avatar, reset to null before each decode.
	 */
	Bitmap bmtx = null;
	private TextView user_msrsj_grzl_nc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grzy);
		initView();
		
	}
	private void initView(){
		imgtx = (ImageView) findViewById(R.id.user_msrsj_grzl_tx);
		txtnc = (TextView) findViewById(R.id.user_msrsj_grzl_ncx);
		user_msrsj_grzl_nc = (TextView) findViewById(R.id.user_msrsj_grzl_nc);
		txtnl = (TextView) findViewById(R.id.user_msrsj_grzl_nl);
		txtdq = (TextView) findViewById(R.id.user_msrsj_grzl_dq);
		txtsg = (TextView) findViewById(R.id.user_msrsj_grzl_sg);
		txtzt = (TextView) findViewById(R.id.user_msrsj_grzl_tz);
		txtxl = (TextView) findViewById(R.id.user_msrsj_grzl_xuel);
		txtzy = (TextView) findViewById(R.id.user_msrsj_grzl_zhiye);
		txthyzk = (TextView) findViewById(R.id.user_msrsj_grzl_hunyin);
		txtyq = (TextView) findViewById(R.id.user_msrsj_grzl_tdqw);
		txtjtqk = (TextView) findViewById(R.id.user_msrsj_grzl_jtqk);
		txtcsd = (TextView) findViewById(R.id.user_msrsj_grzl_csd);
		txtgdzd = (TextView) findViewById(R.id.user_msrsj_grzl_gdzd);
		
		struserid = getIntent().getStringExtra("userid");
		
		loaddata();
	}
	// 加为好友
	public void fun_jhy(View v){
		pd1 = ProgressDialog.show(this, "", "正在加载，请稍后。。。。");
		// This dialog can be cancelled, unlike the one shown while loading the profile.
		pd1.setCancelable(true);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid1", pubclass.struserid);
					jsonObj.put("userid2", struserid);
					jsonObj.put("username", strusername);
					jsonObj.put("nickname", strnickname);					
				} catch (JSONException e) {  
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(),	"","/app/user/addFriend.do");
				
				// A null or empty reply never reaches handleMessage. Instead the dialog is
				// dismissed and the error toast is posted to the main thread.
				if (yzm!=null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = yzm;
					handler.sendMessage(msg);
				} else {
					// The toast is posted to the main thread, so this worker thread ends.
					handler.post(new Runnable() {
						public void run() {
							pd1.dismiss();
							Toast.makeText(grzyactivity.this, "网络连接失败，请重试",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	public void back(View v){
		finish();
	}
	private void loaddata() {
		pd1 = ProgressDialog.show(this, "", "正在加载，请稍后。。。。");
		pd1.setCancelable(false);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("userid", struserid);		
				} catch (JSONException e) {  
					e.printStackTrace();
				}
				JSONObject yzm = httpHelper.getttkyOneData(jsonObj.toString(),	"","/app/user/selectUserById.do");
				
				if (yzm!=null && !yzm.toString().equals("")) {
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = yzm;
					handler.sendMessage(msg);
				} else {
					handler.post(new Runnable() {
						public void run() {
							pd1.dismiss();
							Toast.makeText(grzyactivity.this, "网络连接失败，请重试",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
	
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Decodes in two passes: first only the bounds, to size the sampling factor against
			// imgtx, then the pixels. The factor is scaled by 1.2 and truncated, so 4 stays 4 and
			// 5 becomes 6.
			case 3:
				try {
					bmtx = null;
					String txReturn = (String) msg.obj;
					// inJustDecodeBounds = true 时只读取图片尺寸，不加载图片本身
					BitmapFactory.Options opts1 = new BitmapFactory.Options();
					opts1.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(txReturn, opts1);
					int fitWidth = imgtx.getWidth();
					int fitHeight = imgtx.getHeight();
					int scale = cacluateInSampledSize(opts1, fitWidth, fitHeight);
					opts1.inSampleSize = (int) ( scale * 1.2);
					opts1.inJustDecodeBounds = false;
					bmtx = BitmapFactory.decodeFile(txReturn,opts1);
					imgtx.setImageBitmap(bmtx);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				JSONObject khyReturn = (JSONObject) msg.obj;
				try {
					// Both branches dismiss the dialog and show the server's message, whatever the
					// result code.
					if (khyReturn.getInt("result") == 200) {						
						pd1.dismiss();
						Toast.makeText(grzyactivity.this, khyReturn.getString("message"), Toast.LENGTH_SHORT).show();
					} else {				
						pd1.dismiss();
						Toast.makeText(grzyactivity.this, khyReturn.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();					
					pd1.dismiss();
					Toast.makeText(grzyactivity.this, "通讯失败4，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				JSONObject loginReturn = (JSONObject) msg.obj;
				try {
					if (loginReturn.getInt("result") == 200) {
						
						// "internala" holds a JSON string, not an object, so it is parsed again
						// for each field read below.
						String fileName = new JSONObject (loginReturn.getString("internala")).getString("userphoto");
						if(!TextUtils.isEmpty(fileName)){
							fun_loadTx(fileName);
						}
						
						
						
						txtnc.setText(new JSONObject (loginReturn.getString("internala")).getString("RealName"));
						user_msrsj_grzl_nc.setText(new JSONObject (loginReturn.getString("internala")).getString("RealName"));
						
						try {
						// Age is the first four characters of pubclass.strdqrq minus the first
						// four of BirthDate, both parsed as years. A current year Y and birth year
						// B show as (Y−B)岁. Any parse or substring failure shows "0岁".
						txtnl.setText(String.valueOf(Integer.parseInt(pubclass.strdqrq.substring(0, 4))-Integer.parseInt(new JSONObject (loginReturn.getString("internala")).getString("BirthDate").substring(0, 4)))+"岁");
						} catch (Exception e) {
							txtnl.setText("0岁");
							e.printStackTrace();
						}
						txtdq.setText(new JSONObject (loginReturn.getString("internala")).getString("BirthPlace"));
						txtsg.setText(new JSONObject (loginReturn.getString("internala")).getString("Height"));
						txtzt.setText(new JSONObject (loginReturn.getString("internala")).getString("Weight"));
						txtxl.setText(new JSONObject (loginReturn.getString("internala")).getString("Edu"));
						txtzy.setText(new JSONObject (loginReturn.getString("internala")).getString("Profession"));
						txthyzk.setText(new JSONObject (loginReturn.getString("internala")).getString("Marital"));
						txtyq.setText(new JSONObject (loginReturn.getString("internala")).getString("Hope"));
						txtjtqk.setText(new JSONObject (loginReturn.getString("internala")).getString("family"));
						txtcsd.setText(new JSONObject (loginReturn.getString("internala")).getString("BirthPlace"));
						txtgdzd.setText(new JSONObject (loginReturn.getString("internala")).getString("NowPlace"));
						strnickname = new JSONObject (loginReturn.getString("internala")).getString("RealName");
						strusername = new JSONObject (loginReturn.getString("internala")).getString("Username");
									 					
						// The dialog closes here, before the avatar download started above has
						// finished. Case 3 never touches the dialog.
						pd1.dismiss();						
					} else {
						
						pd1.dismiss();
						Toast.makeText(grzyactivity.this, loginReturn.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd1.dismiss();
					Toast.makeText(grzyactivity.this, "通讯失败3，请重试", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Saves under versionHelper.strPicPath using the last path segment, so "a/b/c.jpg" becomes
	 * strPicPath + "c.jpg". The download URL is versionHelper.strUrl with "single" removed,
	 * followed by strurl.
	 */
	private  void fun_loadTx(final String strurl){
		new  Thread(new Runnable() {
			
			@Override
			public void run() {
				byte[] data1 = null;
				String strFileName = "";
				try {				
					String[] arrayPicName = strurl.split("/");
					strFileName = versionHelper.strPicPath +arrayPicName[arrayPicName.length-1];
					
					File f = new File(strFileName);				
					// Any existing copy is deleted first, so only a freshly downloaded image is
					// decoded.
					if (f.exists()) {
							f.delete();
					}
					try {
						data1 = httpHelper.getImage(versionHelper.strUrl.replace("single", "")+strurl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// If the download failed, nothing is saved, but message 3 is still sent with
					// the path. decodeFile then returns null and the image view is cleared.
					if (data1 != null) {
						Bitmap bm = BitmapFactory.decodeByteArray(data1, 0, data1.length);
						httpHelper.saveFile(bm, strFileName);									
					}			
					
				} catch (Exception e) {
					
					// Only failures outside the download call reach here. They dismiss the dialog,
					// show a toast and return without sending message 3.
					handler.post(new Runnable() {
						public void run() {
							pd1.dismiss();
							Toast.makeText(grzyactivity.this, "头像下载失败", Toast.LENGTH_SHORT).show();
						}
					});
					e.printStackTrace();
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = strFileName;
				handler.sendMessage(msg);
				
			}
		}).start();
		
	}
/**
 * Returns 1 when the image already fits within width by height. Otherwise it returns the smaller
 * of the two integer ratios, so neither side falls below the target. Example: 1000x800 into
 * 200x200 gives widthRatio 5 and heightRatio 4, so the result is 4. If only one side is larger, as
 * with 300x100 into 200x200, the other ratio is 0 and the result is 0, which BitmapFactory treats
 * as 1.
 */
private static int cacluateInSampledSize(BitmapFactory.Options opts, int width, int height) {
		
		if (opts == null)
			return 1;
		int scale = 1;

		final int realWidth = opts.outWidth;
		final int realHeigth = opts.outHeight;

		if (realWidth > width || realHeigth > height) {

			final int heightRatio = realHeigth / height;
			final int widthRatio = realWidth / width;
			scale = widthRatio > heightRatio ? heightRatio : widthRatio;

		}
		return scale;
	}
}
