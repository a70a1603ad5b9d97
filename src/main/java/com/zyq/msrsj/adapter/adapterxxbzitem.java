/*
 * Binds a list of maps, one per row, to list view rows that show a name, an image decoded from a
 * local file path, and address, phone and QQ/WeChat lines. The list view drives getCount and
 * getView, and setList swaps the data and forces a redraw. Inflated rows are reused through a
 * ViewHolder stored as each view's tag, so the child views are looked up once per row view rather
 * than on every bind.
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

public class adapterxxbzitem extends BaseAdapter {
	
	private  List<Map<String, Object>> list;
	private Context context;
	private ViewHolder holder;
	private OnDeleteListioner mOnDeleteListioner;
    public adapterxxbzitem(Context context,List<Map<String, Object>> list) {
        this.list = list;
        this.context=context;    
    }
    /**
     * Only the reference is replaced; notifyDataSetChanged makes the attached list view query the
     * count and rows again.
     */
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
       // Returns the row's "userid" value, or the string "0" when position is at or past the end
       // of the list.
       return position<list.size()?list.get(position).get("userid"):"0";    
   }    
   
   public long getItemId(int position) {    
       return position;    
   }    

   @SuppressLint({ "NewApi", "ResourceAsColor" })
   public View getView(final int position, View convertView, ViewGroup parent)
   {
	   // With no recycled view, the layout is inflated and its children are cached in a new holder
	   // set as the tag; a recycled view gets its holder back from that tag.
	   if (convertView == null)  {
		   holder=new ViewHolder();
		   convertView = LayoutInflater.from(context).inflate(R.layout.activity_xxbz_item,null);
           holder.txtmc=(TextView)convertView.findViewById(R.id.user_msrsj_xxbzitem_mc);
		   holder.imgtx=(ImageView)convertView.findViewById(R.id.user_msrsj_xxbzitem_tx);
		   holder.txtdz=(TextView)convertView.findViewById(R.id.user_msrsj_xxbzitem_dz);
		   holder.txtdh=(TextView)convertView.findViewById(R.id.user_msrsj_xxbzitem_dh);
		   holder.txtqq=(TextView)convertView.findViewById(R.id.user_msrsj_xxbzitem_qq);
		   convertView
		   .setTag(holder);
	   }
	   else holder =(ViewHolder)convertView.getTag();

   		
	   View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		}
	   };
       // Each row map must hold non-null values for managename, manageimg, managedizhi, managetel
       // and manageqq, because toString is called on each one.
       holder.txtmc.setText(list.get(position).get("managename").toString());
       // 头像为本地文件路径
       String file=list.get(position).get("manageimg").toString();
       // decodeFile returns null when the file is missing or cannot be decoded, and that null goes
       // straight to the image view; decoding runs each time a row is bound.
       Bitmap bm = BitmapFactory.decodeFile(file);
       holder.imgtx.setImageBitmap(bm);
       holder.txtdz.setText("地址："+list.get(position).get("managedizhi").toString());
       holder.txtdh.setText("电话："+list.get(position).get("managetel").toString());
       holder.txtqq.setText("QQ/微信号："+list.get(position).get("manageqq").toString());
       return convertView;    
   }
   
   private class ViewHolder{
	   TextView txtmc;
	   ImageView imgtx;
	   TextView txtdz;
	   TextView txtdh;
	   TextView txtqq;
   }
}
