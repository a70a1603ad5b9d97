/*
 * Binds per-user maps to rows of R.layout.activity_hysq_item, reusing row views through a
 * ViewHolder kept in each row's tag. A tap on a row's btnty button is passed to the
 * OnDeleteListioner's onPlay along with that row's position. The avatar is decoded straight from
 * the HeaderImg value as a local file path, with no download step. Age parsing here is not inside
 * a try, so a malformed date string throws out of getView.
 */
package com.zyq.msrsj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zyq.msrsj.R;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class adapterhysqlbitem extends BaseAdapter {
	private List<Map<String, Object>> list;
	private ViewHolder holder;
	private Context context;
	private OnDeleteListioner mOnDeleteListioner;
	 private Drawable drnan,drnv;

	public adapterhysqlbitem(Context context,
			List<Map<String, Object>> list,Drawable nan,Drawable nv) {
		this.list = list;
		this.context = context;
		drnan=nan;
		drnv=nv;
	}

	/**
	 * Only the reference is replaced; notifyDataSetChanged makes the list view rebind rows against
	 * the new list.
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
		// The click handler built in getView calls onPlay(position) on this listener; while none
		// is set, taps on btnty do nothing.
		this.mOnDeleteListioner = mOnDeleteListioner;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the row's userid value, or the string "0" for an index at or past the end of the
		// list.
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

		// A null Options gives a factor of 1, meaning no downsampling.
		if (opts == null) {
			return 1;
		}

		final int realWidth = opts.outWidth;
		final int realHeight = opts.outHeight;

		int sampleSize = 1;
		// For example, a 640x480 source against 100x100 gives ratios 6 and 4, and the smaller one,
		// 4, is returned.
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
		// The layout is inflated and its views looked up only when there is no recycled row;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_hysq_item,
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
			holder.btnty = (Button) convertView.findViewById(R.id.user_hysq_btnty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is built on every bind so that it captures this call's final position;
		// attaching it replaces whatever position the recycled button held before.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only clicks from user_hysq_btnty reach the listener; other ids fall through
				// without effect.
				switch (v.getId()) {
				case R.id.user_hysq_btnty:
					if(mOnDeleteListioner != null){
						mOnDeleteListioner.onPlay(position);
					}
					break;
				}
			}
		};
		
		
		holder.txtnc.setText(list.get(position).get("RealName").toString());
		// HeaderImg is treated as a full local path. decodeFile returns null for a missing or
		// undecodable file, and setting a null bitmap leaves the ImageView empty.
		String f2name = list.get(position).get("HeaderImg").toString();
		Bitmap bm =BitmapFactory.decodeFile(f2name);
		holder.imgtx.setImageBitmap(bm);
		// Age is the first four characters of strdqrq minus the first four of BirthDate, both
		// parsed as integers. Month and day are ignored.
		holder.txtnl.setText(String.valueOf(Integer.parseInt(pubclass.strdqrq.substring(0,4))-Integer.parseInt(list.get(position).get("BirthDate").toString().substring(0,4))));
		holder.txtdq.setText(list.get(position).get("NowPlace").toString());
		// The key here is lowercase "sex". A value of "1" selects the nan background and ico_man,
		// and anything else selects the nv set.
		if (list.get(position).get("sex").toString().equals("1"))  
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
	     // Any exception, for example a missing isval key, falls back to the same visibility as a
	     // value other than "1": txtwsh is shown.
	     try {
		     if ( list.get(position).get("isval").toString().equals("1")){
		    	 holder.txtysh.setVisibility(View.VISIBLE);
			     holder.txtwsh.setVisibility(View.GONE);
		     }else{
		    	 holder.txtysh.setVisibility(View.GONE);
			     holder.txtwsh.setVisibility(View.VISIBLE);
		     }
		} catch (Exception e) {
			 holder.txtysh.setVisibility(View.GONE);
		     holder.txtwsh.setVisibility(View.VISIBLE);
		}
		// Reattached on every bind, so the button always reports the position currently shown.
		holder.btnty.setOnClickListener(mOnClickListener);
		return convertView;
	}

	private class ViewHolder {
		TextView txtnc;
		TextView txtnl;
		ImageView imgtx;
		ImageView imgxb;
		TextView txtdq;
		TextView txthyzt;
		TextView txtysh;
		TextView txtwsh;
		LinearLayout linxb;
		Button btnty;
	}
}
