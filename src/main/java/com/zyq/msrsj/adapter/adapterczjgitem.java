/*
 * Binds a list of per-user maps to rows of R.layout.activity_czjg_item shown in an XListView.
 * getView inflates a row or reuses one, keeps its child views in a ViewHolder stored as the row's
 * tag, then fills name, age, place, sex styling, marital text, the Isval badge and the juli text
 * from that row's map. The avatar is read from a file under versionHelper.strPicPath when one
 * exists. Otherwise the ImageView is tagged with the download URL and shown a placeholder, and an
 * ImageDownloader callback later finds the view by that tag in list1. setList swaps the backing
 * list and asks the list view to redraw.
 */
package com.zyq.msrsj.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zyq.msrsj.R;
import com.zyq.msrsj.tools.ImageDownloader;
import com.zyq.msrsj.tools.OnImageDownload;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;
import com.zyq.msrsj.widget.OnDeleteListioner;
import com.zyq.msrsj.widget.XListView;

import java.io.File;
import java.util.List;
import java.util.Map;

public class adapterczjgitem extends BaseAdapter {
	private List<Map<String, Object>> list;
	/**
	 * Reassigned at the start of every getView, so it refers only to the row being bound during
	 * that call; the download callback does not read it.
	 */
	private ViewHolder holder;
	private Context context;
	private OnDeleteListioner mOnDeleteListioner;
	 private Drawable drnan,drnv;
	 /**
	  * Created on the first row whose avatar file is not on disk, then reused for every later
	  * download.
	  */
	 ImageDownloader mDownloader;
	 /**
	  * Searched by tag when a download finishes, so the bitmap goes to whichever row view still
	  * carries that URL, not necessarily the one that started the request.
	  */
	 XListView list1;
	  Activity act;
	public adapterczjgitem(Context context,List<Map<String, Object>> list
			,Drawable nan,Drawable nv,Activity act,XListView list1) {
		this.list = list;
		this.context = context;
		drnan=nan;
		drnv=nv;
		this.act=act;
		this.list1=list1;
	}

	/**
	 * Only the reference is replaced; notifyDataSetChanged makes the list view call getCount and
	 * getView again against the new list.
	 */
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	/**
	 * 使用回调接口实现删除条目
	 * @param mOnDeleteListioner
	 */
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner){
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the row's userid value rather than the whole map, and the string "0" for any
		// index at or past the end of the list.
		return  position < list.size() ? list.get(position).get("userid") : "0";  	 
	}
	@Override
	public long getItemId(int position) {
		return position;
	}	
	  
	 
	/**
	 * 等比例压缩
	 *
	 * @param opts
	 * @param width
	 * @param height
	 * @return
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts, int width, int height) {

		// With no Options there is no known source size, so a factor of 1 means no downsampling.
		if (opts == null) {
			return 1;
		}

		final int realWidth = opts.outWidth;
		final int realHeight = opts.outHeight;

		int sampleSize = 1;
		// A factor is computed only when a side exceeds its target. Integer division truncates, so
		// a 1000x600 source against 200x200 gives wRatio 5 and hRatio 3, and 3 is returned.
		if (realWidth > width || realHeight > height) {
			// 计算宽和高的比例
			final int wRatio = realWidth / width;
			final int hRatio = realHeight / height;

			// 选择较小的那个作为sampleSize的值，来将长边缩放。
			sampleSize = wRatio > hRatio ? hRatio : wRatio;

		}

		return sampleSize;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its children are looked up once; recycled rows bring their holder back through
		// getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_czjg_item,
					null);
			holder.txtnc = (TextView) convertView.findViewById(R.id.user_msrsj_czjgitem_nc);
			holder.imgtx = (ImageView) convertView.findViewById(R.id.user_msrsj_czjgitem_tx);
			holder.imgxb = (ImageView) convertView.findViewById(R.id.user_msrsj_czjgitem_xb);
			holder.txtnl = (TextView) convertView.findViewById(R.id.user_msrsj_czjgitem_nl);
			holder.txtdq = (TextView) convertView.findViewById(R.id.user_msrsj_czjgitem_dq);
			holder.txthyzt = (TextView) convertView.findViewById(R.id.user_msrsj_czjgitem_hyzt);
			holder.txtysh = (TextView) convertView.findViewById(R.id.user_msrsj_czjgitem_ysh);
			holder.txtwsh = (TextView) convertView.findViewById(R.id.user_msrsj_czjgitem_wsh);
			holder.linxb = (LinearLayout) convertView.findViewById(R.id.user_msrsj_czjgitem_nlxb);
			holder.user_msrsj_czjgitem_jl = (TextView) convertView.findViewById(R.id.user_msrsj_czjgitem_jl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
			}
		};
		// Each field is read with toString(), so a key missing from the map throws out of getView;
		// only the age and juli lookups are wrapped in a try.
		holder.txtnc.setText(list.get(position).get("RealName").toString());
		try {
			 // The age is the first four characters of pubclass.strdqrq minus the first four of
			 // BirthDate, both parsed as years, with month and day ignored. A short or non-numeric
			 // string is caught and clears txtnl.
			 int iage=Integer.parseInt(pubclass.strdqrq.substring(0,4))-Integer.parseInt(list.get(position).get("BirthDate").toString().substring(0,4));
			   holder.txtnl.setText(String.valueOf(iage));
		} catch (Exception e) {
			holder.txtnl.setText("");
		}	
		holder.txtdq.setText(list.get(position).get("NowPlace").toString());
		// A Sex value of "1" selects the nan background and ico_man; any other value selects the
		// nv set. Both branches set the backgrounds, so a reused row never keeps the previous
		// row's styling.
		if (list.get(position).get("Sex").toString().equals("1"))  
		{ 
			holder.linxb.setBackgroundResource(R.drawable.txt_xbnl_nan);
			holder.imgxb.setBackgroundResource(R.drawable.ico_man);
		}
		else
		{
			holder.linxb.setBackgroundResource(R.drawable.txt_xbnl_nv);
			holder.imgxb.setBackgroundResource(R.drawable.ico_woman);
		}
	     holder.txthyzt.setText(list.get(position).get("Marital").toString());
	     // Isval "1" shows txtysh and hides txtwsh, and any other value does the reverse, so
	     // exactly one of the two is visible.
	     if ( list.get(position).get("Isval").toString().equals("1")){
	    	 holder.txtysh.setVisibility(View.VISIBLE);
		     holder.txtwsh.setVisibility(View.GONE);
	     }else{
	    	 holder.txtysh.setVisibility(View.GONE);
		     holder.txtwsh.setVisibility(View.VISIBLE);
	     }
	     // If juli is absent the exception is caught and the text is cleared, so a recycled row
	     // does not keep the previous row's value.
	     try {
	    	
	    	 holder.user_msrsj_czjgitem_jl.setText(list.get(position).get("juli").toString());
		} catch (Exception e) {
			holder.user_msrsj_czjgitem_jl.setText("");
		}
	     
	     // Only the last path segment of HeaderImg names the cached file. For example, "a/b/c.jpg"
	     // becomes strPicPath + "c.jpg"; a value with no slash is used whole.
	     String[] arrayPicName = list.get(position).get("HeaderImg").toString().split("/");
			String strFileName = versionHelper.strPicPath + arrayPicName[arrayPicName.length - 1];
			File f = new File(strFileName);
			
			// A cached file is decoded directly from disk with no sampling options, on the calling
			// thread.
			if (f.exists()) {
				
				Log.e("222","图片已存在，直接读取");
				
				Bitmap bm = BitmapFactory.decodeFile(strFileName);
				holder.imgtx.setImageBitmap(bm);
				// 清掉复用的视图上先前那一行的下载标记
				holder.imgtx.setTag("");
				
			}else{
				Log.e("222","图片不存在，开始异步下载");
				// The tag must be set before the request so the callback can find this view with
				// findViewWithTag. If the row is recycled for another position first, its tag
				// changes and the finished image is not applied to it.
				holder.imgtx.setTag(versionHelper.strUrl.replace("single", "") + list.get(position).get("HeaderImg").toString());
				if (mDownloader == null)
	            {
	            	mDownloader = new ImageDownloader();
	            }
				// The placeholder stays until the callback replaces it, so a recycled row does not
				// show the previous row's avatar in the meantime.
				holder.imgtx.setImageResource(R.drawable.ic_launcher);
				if (mDownloader != null){
					
					 // The URL is versionHelper.strUrl with every "single" removed, followed by
					 // the raw HeaderImg value. It is the same string used for the tag above, and
					 // the two must stay identical or the lookup in the callback finds nothing.
					 mDownloader.imageDownload(versionHelper.strUrl.replace("single", "") + list.get(position).get("HeaderImg").toString(), holder.imgtx, "/zhangsan", act,new OnImageDownload(){
		                    @Override
		                    public void onDownloadSucc(Bitmap bitmap,String c_url,ImageView mimageView){
				
			                // The view is looked up by c_url among list1's descendants instead of
			                // using mimageView, so only a view still tagged with this URL is
			                // updated.
			                ImageView image = (ImageView) list1.findViewWithTag(c_url);
		                    if (image != null)
		                    {
		                        image.setImageBitmap(bitmap);
		                        //找到image后立即给个空值，否则当同一个url进行第2次下载时，同样会进到这里造成把一张图片同时给全部加载了，出错！
		                        image.setTag("");
		                    }
				
							}
					 });
				}

			}
		
	     
		return convertView;
	}

	/**
	 * Holds one row's child views and is stored as the row view's tag, so findViewById runs once
	 * per inflated row.
	 */
	private class ViewHolder {
		TextView txtnc;
		TextView txtnl;
		ImageView imgtx;
		ImageView imgxb;
		TextView txtdq;
		TextView txthyzt;
		TextView txthydj;
		TextView txtysh;
		TextView txtwsh;
		RelativeLayout linhydj;
		LinearLayout linxb;
		TextView user_msrsj_czjgitem_jl;
		
	}
}
