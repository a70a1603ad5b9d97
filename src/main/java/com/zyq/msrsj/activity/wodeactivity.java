/*
 * Shows the signed-in user's header image and name, opens other screens from its rows, and lets
 * the user replace the header image or upload a life photo. Tapping the image opens a sheet that
 * sets strlx (0 header, 1 life photo, -1 cancel), then a second sheet picks the gallery or the
 * camera, and onActivityResult stores the chosen path in xtxfilename. A worker thread shrinks the
 * picture and sends message 9, whose handler shows it, stores it in pubclass.HeaderImg and starts
 * the upload. The upload reply arrives as message 2, which submits the server path, and that reply
 * arrives as message 3. strlx, xtxfilename and pd1 are shared by all these steps, and each new
 * progress dialog replaces pd1.
 */
package com.zyq.msrsj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;
import com.zyq.ttky.yd.SplashActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class wodeactivity extends Fragment implements OnClickListener{
	protected static final int REQUEST_CODE_CAMERA = 2;
	protected static final int REQUEST_CODE_LOCAL = 3;
    private boolean hidden;  
    private ImageView imgtx;
    private TextView txtnc;
    private LinearLayout linxgmm,lingrzl,linsfsh,linhysqllb;
    private Bitmap bmtx;
    /**
     * Lets onHiddenChanged skip its first call, because onCreateView has just loaded the image and
     * name.
     */
    private boolean isfirst=true;
    private int strlx=-2;//-1代表取消，0代表头像，1代表生活照
	
    /**
     * Path of the picture being processed: set to the picked or captured file in onActivityResult,
     * replaced by the compressed copy's path on the worker thread in fun_sxtp, then read by
     * handler message 9.
     */
    private String xtxfilename="";
	//进度对话框
	private ProgressDialog pd1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any failure while building the view logs the user out, restarts the splash screen and
		// finishes the host activity, returning null as the view.
		try{
			View view = inflater.inflate(R.layout.activity_wode, container, false);
	        imgtx=(ImageView) view.findViewById(R.id.user_msrsj_wode_tx);
	        txtnc=(TextView) view.findViewById(R.id.user_msrsj_wode_nc);
	        linxgmm=(LinearLayout) view.findViewById(R.id.user_msrsj_wode_xgmm);
	        lingrzl=(LinearLayout) view.findViewById(R.id.user_msrsj_wode_xggrzl);
	        linsfsh=(LinearLayout) view.findViewById(R.id.user_msrsj_wode_sfsh);
	        linhysqllb=(LinearLayout) view.findViewById(R.id.user_msrsj_wode_hysqlb);
	        imgtx.setOnClickListener(this);
	        linxgmm.setOnClickListener(this);
	        lingrzl.setOnClickListener(this);
	        linsfsh.setOnClickListener(this);
	        linhysqllb.setOnClickListener(this);
	        // Fills the image and name now, which is why onHiddenChanged skips its first call.
	        refreshtx();
	        return view;
        }catch(Exception e){
        	e.printStackTrace();
        	//出错时注销并回到启动页
			httpHelper.logout();
			Log.e("111","4");
			Intent inte=new Intent(getActivity(),SplashActivity.class);
			// NEW_TASK together with CLEAR_TASK clears the existing activities, so the splash
			// screen starts alone.
			inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(inte);
			getActivity().finish();
			return null;
        }
	}
	/**
	 * Reloads the header image from pubclass.HeaderImg and the name from pubclass.RealName; any
	 * failure is only printed.
	 */
	private void refreshtx() {
		try{
			bmtx=null;
			BitmapFactory.Options opts= new BitmapFactory.Options();
			// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
			// sample size can be chosen before the real decode.
			opts.inJustDecodeBounds= true;
			BitmapFactory.decodeFile(pubclass.HeaderImg, opts);
			int reqWidth=36;
			int reqHeight=36;
			int inSampleSize = cacluateInSampledSize(opts,reqWidth,reqHeight);
			// The sample size is scaled by 1.2 and truncated: 2 stays 2, 5 becomes 6, and 1 stays
			// 1.
			opts.inSampleSize = (int) (inSampleSize * 1.2);
			opts.inJustDecodeBounds = false;
			bmtx = BitmapFactory.decodeFile(pubclass.HeaderImg,opts);
			imgtx.setImageBitmap(bmtx);
			txtnc.setText(pubclass.RealName);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns the smaller of the two side ratios against the target, or 1 when opts is null or
	 * neither side exceeds the target. Example: 200x100 against 36x36 gives widthRatio 5 and
	 * heightRatio 2, so 2. A 40x10 image gives ratios 1 and 0, so 0, which BitmapFactory treats
	 * like 1.
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts, int width, int height) {
		int realWidth = 0;
		int realHeight = 0;
		int sampleSize = 1;
		if(opts == null){
			return sampleSize;
		}
		realWidth = opts.outWidth;
		realHeight = opts.outHeight;
		if(realWidth > width || realHeight > height){
			int heightRatio = realHeight / height;
			int widthRatio = realWidth / width;
			//取宽高比例中较小的一个
			sampleSize = widthRatio > heightRatio ? heightRatio : widthRatio;
		}
		return sampleSize;
	}
	/**
     * 隐藏或显示时被执行 
     * Fragment 被显示或隐藏均会调用该方法 作用类似OnResume onPause
     */
    @Override  
    public void onHiddenChanged(boolean hidden) {  
        super.onHiddenChanged(hidden);  
        this.hidden = hidden; 
        // Runs on both hiding and showing after the first call, so the header and name are
        // reloaded each time.
        if(isfirst){
        	isfirst=false;
        }else{
        	refreshtx();
        }
        
    }
	
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public void onCreate(Bundle savedInstanceState) {
        // 保存Fragment状态
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, with fields such as strlx and cameraFile, across
        // configuration changes of the host activity.
        setRetainInstance(true);
    }	

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public void onClick(View v) {
		// The image opens the photo-type sheet, and each row opens its own screen; the
		// personal-data screen also gets the extra ly=grzl.
		switch(v.getId()){
		case R.id.user_msrsj_wode_tx:
			this.fun_sctxshz();
			break;
		case R.id.user_msrsj_wode_xggrzl:
			Intent intent = new Intent(getActivity(),xxzlactivity.class);
			intent.putExtra("ly", "grzl");
			startActivity(intent);
			break;
		case R.id.user_msrsj_wode_xgmm:
			intent = new Intent(getActivity(),zhmmactivity.class);
			startActivity(intent);
			break;
		case R.id.user_msrsj_wode_sfsh:
			intent = new Intent(getActivity(),scsfzactivity.class);
			startActivity(intent);
			break;
		case R.id.user_msrsj_wode_hysqlb:
			intent = new Intent(getActivity(),hysqlbactivity.class);
			startActivity(intent);
			break;
		}
	}
	/**
	 * Sheet choosing the gallery or the camera. strlx must already be 0 or 1, as set by
	 * fun_sctxshz, because the later compression and submit steps read it.
	 */
	private void pz() {
		final Dialog dlg = new Dialog(getActivity(), R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_pzxz, null);
		// A minimum width far larger than any screen makes the sheet span the full width.
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);
		Button user_msrsj_pzxz_xc = (Button) layout.findViewById(R.id.user_msrsj_pzxz_xc);
		final Button user_msrsj_pzxz_pz = (Button) layout.findViewById(R.id.user_msrsj_pzxz_pz);
		Button user_msrsj_pzxz_qx = (Button) layout.findViewById(R.id.user_msrsj_pzxz_qx);
		// 打开相册
		user_msrsj_pzxz_xc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromLocal();
				dlg.dismiss();
			}
		});
		// 拍照
		user_msrsj_pzxz_pz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicFromCamera();
				dlg.dismiss();
			}
		});
		// 取消
		user_msrsj_pzxz_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// 定义Dialog布局和参数
		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		// Touches outside do not close the sheet; its cancel button does.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
	}
	/**
	 * Reuses the layout of pz, relabelling its first two buttons as header image and life photo;
	 * each choice records strlx before pz() opens the source sheet.
	 */
	public void fun_sctxshz(){
		final Dialog dlg = new Dialog(getActivity(), R.style.ActionSheet);
		LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_pzxz, null);
		final int cFullFillWidth = 10000;
		layout.setMinimumWidth(cFullFillWidth);
		Button user_msrsj_pzxz_xc = (Button) layout.findViewById(R.id.user_msrsj_pzxz_xc);
		Button user_msrsj_pzxz_pz = (Button) layout.findViewById(R.id.user_msrsj_pzxz_pz);
		Button user_msrsj_pzxz_qx = (Button) layout.findViewById(R.id.user_msrsj_pzxz_qx);
		user_msrsj_pzxz_xc.setText("上传头像");
		user_msrsj_pzxz_pz.setText("上传生活照");
		// 头像
		user_msrsj_pzxz_xc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strlx=0;
				pz();
				dlg.dismiss();
			}
		});
		// 生活照
		user_msrsj_pzxz_pz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strlx=1;
				pz();
				dlg.dismiss();
			}
		});
		// 取消
		user_msrsj_pzxz_qx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				strlx=-1;
				dlg.dismiss();
			}
		});
		// 定义Dialog布局和参数
		final Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setContentView(layout);
		dlg.show();
	}
	/**
	 * Target of the camera capture, kept so onActivityResult can find the photo; with EXTRA_OUTPUT
	 * the camera writes the image to this file rather than returning it in the result Intent.
	 */
	protected File cameraFile;
	protected void selectPicFromCamera() { 	
		// The name is the user number plus the current milliseconds, so each capture gets a new
		// file; mkdirs makes the folder exist before the camera writes to it.
		cameraFile = new File(versionHelper.strPicPath, pubclass.struserbh+System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CODE_CAMERA);
	}
	protected void selectPicFromLocal() {
		Intent intent;
		// Below API 19 any image content is requested; from 19 the media store picker is used,
		// whose URI getpicfilepath resolves through the DATA column.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and unknown request codes are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) { // 拍照
				try {
					// Only an existing capture file goes on; the early return skips the error
					// toast.
					if (cameraFile != null && cameraFile.exists()) {
						xtxfilename=cameraFile.getAbsolutePath();
						fun_sxtp();
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "拍照出现错误，请重试", Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// getpicfilepath returns an empty string, after showing its own toast,
						// when no file path can be found.
						xtxfilename = getpicfilepath(selectedImage);
						// 找不到图片时不再处理
						if (!xtxfilename.equals("")) {
							fun_sxtp();
						}
					}
				}
			}
		}
	}
	/**
	 * Shows a cancelable progress dialog, compresses xtxfilename on a worker thread and replaces
	 * it with the compressed copy's path, or an empty string when the image can't be decoded, then
	 * sends message 9 so the UI step runs on the handler's thread.
	 */
	private void fun_sxtp() {
		pd1 = ProgressDialog.show(getActivity(), "","正在加载，请稍后。。。。");
        pd1.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {			
				//压缩图片后发消息刷新头像
				xtxfilename=fun_ystp(xtxfilename);
				Message msg = handler.obtainMessage();
				msg.what = 9;
				msg.obj = "";
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
     * 保存bitmap到本地
     * @param bitmap
     * @param imagename String 文件路径
     */
    public void saveBitmapToSDCard(Bitmap bitmap,String imagename) {
            // Writes the bitmap as a quality-20 JPEG to the given path; any error, such as a
            // missing folder, is only printed.
            try {
                    FileOutputStream fos = new FileOutputStream(imagename);
                    if (fos != null) {
                    	bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);// 以质量20把位图压缩写入到指定的输出流中
                            fos.close();
                    }
            } catch (Exception e) {
                    e.printStackTrace();

            }

    }
	/*压缩获取的图片*/
	private Bitmap getimage(String srcPath) {
		// The bounds pass fills the size first; when the sampled decode below yields no bitmap,
		// null is returned.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 640f;// 这里设置高度为640f
		float ww = 640f;// 这里设置宽度为640f
		// A header image is scaled toward 100 px, other photos toward 640 px. For example,
		// 3000x2000 against 640 gives be = 4 (4.69 truncated). An image with equal sides is
		// scaled by its width.
		if (strlx==0){
			hh=100f;
			ww=100f;
		}
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// be=1表示不缩放
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 重新读入文件
		if (bitmap == null) {
			return null;
		}
		
		// When pubclass.readPictureDegree returns a positive value, the bitmap is passed with that
		// value through pubclass.toturn before quality compression.
		int xzbl=pubclass.readPictureDegree(srcPath);
		if(xzbl>0){
			bitmap=pubclass.toturn(bitmap, xzbl); 
		}
		return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
	}
	/**
	 * Returns a bitmap decoded from the last JPEG encoding, so its pixel size equals the input's
	 * and only detail is lost.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		int maxsize=100;
		if (strlx==0){
			maxsize=20;
		}
		// Size is checked in whole KB, so the 20 KB header limit accepts up to 21503 bytes;
		// quality runs 100 again on the first pass, then 90, 80 and so on.
		while (baos.toByteArray().length / 1024 > maxsize) { // 循环判断压缩后图片是否大于maxsize kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}
	//在存储卡建立临时图片
	private String fun_ystp(String stryqtpname){
		// Compresses the source, writes it under a new name from pubclass.getPicName in
		// versionHelper.strPicPath, and returns that path; an undecodable source gives an empty
		// string. Write errors are only printed and the path is still returned.
		String yshname=pubclass.getPicName();
		Bitmap bmysh=getimage(stryqtpname);
		// 读不出的图片不再处理
		if (bmysh == null) {
			return "";
		}
		//在SD上建立临时压缩文件
		File f = new File(versionHelper.strPicPath, yshname);
        if (f.exists()) {
                f.delete();
        }
        try {
                FileOutputStream out = new FileOutputStream(f);
                // PNG is lossless, so the quality 90 has no effect; the file holds the pixels
                // already degraded by compressImage.
                bmysh.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
                out.close();
        } catch (FileNotFoundException e) {
                e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        }
		return versionHelper.strPicPath+yshname;
	}
	/**
	 * Called from message 9 with the already compressed path, so it compresses once more on the
	 * handler's thread, then a worker sends the file with httpHelper.fun_uploadpic. A reply goes
	 * to message 2; a null reply closes the dialog and shows a toast through handler.post.
	 */
	private void uploadtx(final String uploadfilename){
		//压缩图片
		final String yshpicname=fun_ystp(uploadfilename);
		pd1 = ProgressDialog.show(getActivity(), "","正在加载，请稍后。。。。");
        pd1.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {
				//创建信息并把返回结果加入到信息中
				JSONObject struploadreturn =httpHelper.fun_uploadpic(yshpicname);
				// A null upload reply shows a toast, posted to the main thread.
				if (struploadreturn==null){
					handler.post(new Runnable() {
						public void run() {
							pd1.dismiss();
							Toast.makeText(getActivity(), "请选择上传的图片", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 2;
					msg.obj = struploadreturn;
					handler.sendMessage(msg);
				}				
			}
		}).start();
	}
	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that constructs
	 * the fragment; the worker threads send to it so dialogs, toasts and views are touched there.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Upload reply: on result 200 the Base64 field internal is decoded into a JSON string,
			// stored back as internala, and its headerimg value is passed to uploadtxmc. A missing
			// key or bad JSON lands in the catch with the 11 toast.
			case 2:
				try {
					JSONObject loginReturn = new JSONObject(msg.obj.toString());
					if(loginReturn.getInt("result")==200){	
						loginReturn.put("internala", new String(Base64.decode(loginReturn.getString("internal").getBytes(),Base64.NO_WRAP)));
						//关闭进度对话框
						pd1.dismiss();
						Toast.makeText(getActivity(), "图片上传成功，将设置为头像", Toast.LENGTH_SHORT).show();
						uploadtxmc((new JSONObject(loginReturn.getString("internala"))).getString("headerimg"));
					}else{	
						//关闭进度对话框
						pd1.dismiss();
						Toast.makeText(getActivity(), loginReturn.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//提示信息
					pd1.dismiss();
					Toast.makeText(getActivity(), "通讯失败11，请重试", Toast.LENGTH_SHORT)
							.show();
				}			
				break;
			// Submit reply from uploadtxmc: success only closes the dialog; otherwise the server's
			// message is shown.
			case 3:
				try {
					JSONObject loginReturn = new JSONObject(msg.obj.toString());
					if(loginReturn.getInt("result")==200){	
						pd1.dismiss();
					}else{
						pd1.dismiss();
						Toast.makeText(getActivity(), loginReturn.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd1.dismiss();
					Toast.makeText(getActivity(), "通讯失败12，请重试", Toast.LENGTH_SHORT)
							.show();
				}
				break;
				
			// Compressed-image step from fun_sxtp: decodes xtxfilename sampled toward 50 px,
			// stores it as pubclass.HeaderImg and shows it for either value of strlx, then starts
			// the upload.
			case 9:
				bmtx=null;
				BitmapFactory.Options opts= new BitmapFactory.Options();
				opts.inJustDecodeBounds= true;
				BitmapFactory.decodeFile(xtxfilename, opts);
				int reqWidth=50;
				int reqHeight=50;
				int inSampleSize = cacluateInSampledSize(opts,reqWidth,reqHeight);
				opts.inSampleSize = (int) (inSampleSize * 1.2);
				opts.inJustDecodeBounds = false;
				bmtx = BitmapFactory.decodeFile(xtxfilename,opts);
				pubclass.HeaderImg=xtxfilename;
				imgtx.setImageBitmap(bmtx);	
				//关闭进度对话框
				try {
					// A failing dismiss is only printed, so the upload below still starts.
					pd1.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				//上传图片
				uploadtx(xtxfilename);
				break;
								
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sends the server path to /app/user/userDetail.do under headerimg when strlx is 0 or
	 * userphoto when it is 1, always with userid; any other strlx sends only userid. A null or
	 * empty reply shows a network toast, otherwise message 3 handles it.
	 */
	private void uploadtxmc(final String fwqtxpath){
		pd1 = ProgressDialog.show(getActivity(), "","正在加载，请稍后。。。。");
        pd1.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {			
				//创建信息并把返回结果加入到信息中
				JSONObject jsonObj = new JSONObject();
				try {
					if (strlx==0){
						jsonObj.put("headerimg", fwqtxpath);
					}else if (strlx==1){
						jsonObj.put("userphoto", fwqtxpath);
					}				
					jsonObj.put("userid",pubclass.struserid);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				//提交图片地址
				JSONObject yzm=httpHelper.getttkyOneData(jsonObj.toString(),"","/app/user/userDetail.do");
				if(yzm == null || yzm.toString().equals("")) {
					handler.post(new Runnable() {
						public void run() {
							//关闭进度对话框并提示
							pd1.dismiss();
							Toast.makeText(getActivity(), "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					//建立一个消息并把返回值加入到消息中
					Message msg = handler.obtainMessage();
					msg.what = 3;
					msg.obj = yzm;
					handler.sendMessage(msg);
				}			
			}
		}).start();
	}
	/**
	 * Resolves a picked URI to a file path through the media store DATA column; a missing row,
	 * column or value, or the text null, shows a centered toast and returns an empty string. When
	 * the query gives no cursor, the URI's own path is used if that file exists.
	 */
	protected String getpicfilepath(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);  
		if (cursor != null) {
			boolean found = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picPath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picPath == null || picPath.equals("null")) {
				Toast toast = Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "";
			}
			return picPath;
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return "";
			}
			return file.getAbsolutePath();
		}
	}
}
