/*
 * Binds a list of maps to list view rows that show a group name, an image decoded from a local
 * file path, a description and a count. setList replaces the data and triggers a redraw, and
 * getView reuses rows through a ViewHolder kept in each view's tag. A static helper computes a
 * bitmap down-sampling factor from decoded image bounds.
 */
package com.zyq.msrsj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zyq.msrsj.R;
import com.zyq.msrsj.widget.OnDeleteListioner;

import java.util.List;
import java.util.Map;

public class adapterzxhitem extends BaseAdapter {
	
	private  List<Map<String, Object>> list;
	private Context context;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
    public adapterzxhitem(Context context,List<Map<String, Object>> list) {
        this.list = list;
        this.context=context;    
    }
    public void setList(List<Map<String, Object>> list){
    	this.list=list;
    	notifyDataSetChanged();
    }
    public void setOnDeleteListioner(OnDeleteListioner listioner){
		this.mOnDeleteListioner=listioner;
	}
   public int getCount()  {    
       return list.size();    
   }    
   public Object getItem(int position) {    
       // Gives the row's "userid" value, or the string "0" for a position at or past the end.
       return position<list.size()?list.get(position).get("userid"):"0";    
   }    
   
   public long getItemId(int position) {    
       return position;    
   }    
	/**
	 * Takes the smaller of the integer height and width ratios, so that when both sides exceed the
	 * request the sampled image is still at least the requested size. For example, 1000x800 with
	 * 200x200 requested gives a width ratio of 5 and a height ratio of 4, so the result is 4. It
	 * returns 1 for null options or an image inside both bounds. When only one side is too large,
	 * the other ratio is 0, and BitmapFactory treats sample sizes below 1 as 1.
	 */
	private static int cacluateInSampledSize(BitmapFactory.Options opts,int reqWidth,int reqHeight )
	{
		int inSampledSize=1;
		if(opts!=null)
		{
			int realWidth=opts.outWidth;
			int realHeight=opts.outHeight;
			if(realWidth>reqWidth || realHeight>reqHeight)
			{
				int heightRetio=realHeight/reqHeight;
				int widthRetio=realWidth/reqWidth;
				inSampledSize=heightRetio>widthRetio?widthRetio:heightRetio;
			}
		}
		return inSampledSize;
	}
   @SuppressLint({ "NewApi", "ResourceAsColor" })
   public View getView(final int position, View convertView, ViewGroup parent)
   {
	   // A new view gets its child views cached in a holder set as its tag; a recycled view hands
	   // its holder back through getTag.
	   if (convertView == null)  {
		   holder=new ViewHolder();
		   convertView = LayoutInflater.from(context).inflate(R.layout.activity_zxh_item,null);
           holder.txtmc=(TextView)convertView.findViewById(R.id.user_msrsj_xiehui_item_mc);
		   holder.imgtx=(ImageView)convertView.findViewById(R.id.user_msrsj_xiehui_item_tx);
		   holder.txtrs=(TextView)convertView.findViewById(R.id.user_msrsj_xiehui_item_sl);
		   holder.txtjs=(TextView)convertView.findViewById(R.id.user_msrsj_xiehui_item_js);
		   convertView
		   .setTag(holder);
	   }
	   else holder =(ViewHolder)convertView.getTag();

   		
	   View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	   };
       // Each row map needs non-null GroupName, GroupImg, GroupDesc and GroupNum values, since
       // toString is called on each.
       holder.txtmc.setText(list.get(position).get("GroupName").toString());
       // 协会图片为本地文件路径
       String file=list.get(position).get("GroupImg").toString();
       // A file that cannot be decoded yields null, which is passed to the image view as is.
       Bitmap bm = BitmapFactory.decodeFile(file);
       holder.imgtx.setImageBitmap(bm);
       holder.txtjs.setText(list.get(position).get("GroupDesc").toString());
       holder.txtrs.setText(list.get(position).get("GroupNum").toString());
       return convertView;    
   }
   
   private class ViewHolder{
	   TextView txtmc;
	   ImageView imgtx;
	   TextView txtrs;
	   TextView txtjs;
   }
}
