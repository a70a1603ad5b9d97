/*
 * Edits the user's profile, either during sign-up or later, and submits it to the server. initView
 * fills the fields from the static profile held in pubclass and seeds the choice ids from it.
 * Picker screens started for a result send back an id and a display name for each field, and a
 * date dialog sets the birth date parts. The server must accept the nickname through checkRealName
 * before a save is allowed. Both network calls run on background threads and report to the
 * handler, which either sets the nickname flag or copies the saved values back into pubclass and
 * leaves the screen.
 */
package com.zyq.msrsj.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zyq.msrsj.R;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.ttky.dqxz.dqxzlistactivity;
import com.zyq.ttky.dqxz.xzdqiosActivity;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the focus listener so that leaving the nickname field starts the server check of the
 * nickname.
 */
public class xxzlactivity extends dicengActivity implements View.OnFocusChangeListener{

	private EditText txtnc;
	private TextView txtsg;
	private TextView txttz;
	private TextView txtxl;
	private TextView txtzy;
	private TextView txthyzk;
	private TextView txtcsrq;
	private TextView txtcsd;
	private TextView txtgdzs;
	private TextView txtjtqk;
	private TextView txtyq;
	private Button btnbc;
	private ProgressDialog pd1;
	private TextView user_msrsj_zcxxzl_headtxt;
	
	/**
	 * Birth year, month and day kept as separate strings. The dialog zero-pads the month and day
	 * to two digits. An empty year means no date has been chosen, and fun_zc refuses to save in
	 * that case.
	 */
	private String strnian="";
	private String stryue="";
	private String strri="";
	
	//来源
	private String strly="zc";
	
	//昵称是否已通过验证
	private boolean isncok=false;
	
	//保存所选各项的id
	private String strsgid="";
	private String strtzid="";
	private String strxlid="";
	private String strzyid="";
	private String strhyzk="";
	private String strcsrq="";
	private String strcsdid="";
	private String strgdzdid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zcxxzl);
		initView();
	}

	/**
	 * Closes the screen without saving, so pubclass keeps its earlier values.
	 */
	public void back(View v){
		finish();
	}
	
	private void initView() {
		txtnc=(EditText)findViewById(R.id.user_msrsj_zcxxzl_nc);
		txtsg=(TextView)findViewById(R.id.user_msrsj_zcxxzl_sg);
		txttz=(TextView)findViewById(R.id.user_msrsj_zcxxzl_tz);
		txtxl=(TextView)findViewById(R.id.user_msrsj_zcxxzl_xl);
		txtzy=(TextView)findViewById(R.id.user_msrsj_zcxxzl_zy);
		txthyzk=(TextView)findViewById(R.id.user_msrsj_zcxxzl_hyzk);
		txtcsrq=(TextView)findViewById(R.id.user_msrsj_zcxxzl_csrq);
		txtcsd=(TextView)findViewById(R.id.user_msrsj_zcxxzl_csd);
		txtgdzs=(TextView)findViewById(R.id.user_msrsj_zcxxzl_gdzd);
		txtjtqk=(TextView)findViewById(R.id.user_msrsj_zcxxzl_jtqk);
		txtyq=(TextView)findViewById(R.id.user_msrsj_zcxxzl_yxyq);
		btnbc=(Button)findViewById(R.id.user_msrsj_zcxxzl_btnzc);
		user_msrsj_zcxxzl_headtxt=(TextView)findViewById(R.id.user_msrsj_zcxxzl_headtxt);
		
		txtnc.setText(pubclass.RealName);
		txtsg.setText(pubclass.Height);
		txttz.setText(pubclass.Weight);
		txtxl.setText(pubclass.Edu);
		txtzy.setText(pubclass.Profession);
		txthyzk.setText(pubclass.Marital);
		txtcsrq.setText(pubclass.BirthDate);
		txtcsd.setText(pubclass.BirthPlace);
		txtgdzs.setText(pubclass.NowPlace);
		txtjtqk.setText(pubclass.family);
		txtyq.setText(pubclass.Hope);
		
		// Seeded from the stored profile so fields the user leaves untouched keep their values. On
		// a successful save the place ids are copied back into pubclass, the other fields as the
		// shown text.
		strsgid=pubclass.Height;
		strtzid=pubclass.Weight;
		strxlid=pubclass.Edu;
		strzyid=pubclass.Profession;
		strhyzk=pubclass.Marital;
		strcsdid=pubclass.BirthPlaceId;
		strgdzdid=pubclass.NowPlaceId;
		
		// Leaving the nickname field with more than one character starts the check in
		// fun_checksjh.
		txtnc.setOnFocusChangeListener(this);
		// The watcher is added after the stored nickname is set above, so that setText does not
		// fire it. isncok still starts false, so an unchanged nickname is only checked once the
		// field loses focus or a residence is picked.
		txtnc.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				// 昵称改过后须重新验证
				isncok=false;
			}
		});
		
		try{
			// Expects BirthDate in a yyyy-MM-dd shape: "1990-03-07" gives "1990", "03" and "07". A
			// shorter or missing value throws, and the catch clears all three parts, which leaves
			// the birth date unset.
			strnian=pubclass.BirthDate.substring(0,4);
			stryue=pubclass.BirthDate.substring(5,7);
			strri=pubclass.BirthDate.substring(8,10);			
		}catch(Exception ex){
			strnian="";
			stryue="";
			strri="";
		}
		
		try{
			// Read values are "zc" (sign-up) and "grzl" (profile edit). They set the button text
			// here, and they decide whether the residence can be changed and where the screen goes
			// after a save. With no "ly" extra, strly is null and equals throws, so the rest of
			// this block is skipped.
			strly=getIntent().getStringExtra("ly");
			
			if(strly.equals("zc")){
				btnbc.setText("注册");
			}else if(strly.equals("grzl")){
				btnbc.setText("保存");
				user_msrsj_zcxxzl_headtxt.setText("个人资料");
			}
			
			// A stored profile with an empty name, residence id "0" and an empty weight turns the
			// mode into "zc1". In that mode a successful save matches neither navigation branch in
			// the handler, so the screen stays open.
			if(pubclass.RealName.equals("") && pubclass.NowPlaceId.equals("0") && pubclass.Weight.equals("")){
				strly="zc1";
			}
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Each picker opener passes a list type in "lx" and a request code: 1 height, 2 weight, 3
	 * education, 4 profession, 5 marital status. onActivityResult uses that code to route the
	 * result.
	 */
	public void fun_selsg(View v){
		Intent inta=new Intent();
		inta.putExtra("lx", "shengao");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 1);
	}
	
	
	public void fun_seltz(View v){
		Intent inta=new Intent();
		inta.putExtra("lx", "tizhong");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 2);	
	}
	public void fun_selxl(View v){
		Intent inta=new Intent();
		inta.putExtra("lx", "xueli");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 3);
	}
	public void fun_selzy(View v){
		Intent inta=new Intent();
		inta.putExtra("lx", "zhiye");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 4);
	}
	public void fun_selhyzk(View v){
		Intent inta=new Intent();
		inta.putExtra("lx", "hyzk");
		inta.setClass(this, xzdqiosActivity.class);
		startActivityForResult(inta, 5);
	}
	/**
	 * Shows a date dialog. Confirming it sets both the displayed date and the three birth date
	 * parts that are sent on save.
	 */
	public void fun_selcsrq(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
        
        final View view = View.inflate(this, R.layout.activity_alert_selectdate, null);  
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);  
        builder.setView(view);  
       
		    Calendar cal=Calendar.getInstance();  
		    cal.setTimeInMillis(System.currentTimeMillis());  
		    StringBuffer sb2 = new StringBuffer();
		    sb2.append(String.format("%d%02d%02d",
		                    cal.get(Calendar.YEAR)-10, 
		                    cal.get(Calendar.MONTH)+1,  
		                    cal.get(Calendar.DAY_OF_MONTH)));  
		     String strN=sb2.toString();
		     // Opens on today when no birth date is set. Otherwise it opens on the stored date,
		     // with the month reduced by one because the picker counts months from 0.
		     if(strnian.equals("")){
		    	   datePicker.init(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH), null); 
		     }else{
		    	 datePicker.init(Integer.parseInt(strnian),Integer.parseInt(stryue)-1,Integer.parseInt(strri), null); 
		     }
		     // The latest selectable date is now, so a future birth date cannot be picked.
		     datePicker.setMaxDate(System.currentTimeMillis());
		     datePicker.setMinDate(1451577600L);
    builder.setTitle("选取出生日期");  
    builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {  
        @Override  
        public void onClick(DialogInterface dialog, int which) {  
            // Clears focus so that a value still being typed into the picker is taken in before it
            // is read.
            datePicker.clearFocus();                

            StringBuffer sb = new StringBuffer();
            // The month index is raised by one for display: year 1990, month index 2, day 7 gives
            // "1990-03-07".
            sb.append(String.format("%d-%02d-%02d",
                            datePicker.getYear(), 
                            datePicker.getMonth() + 1,  
                            datePicker.getDayOfMonth()));  
             StringBuffer sb1 = new StringBuffer();
             sb1.append(String.format("%d%02d%02d",
                             datePicker.getYear(), 
                             datePicker.getMonth() + 1,  
                             datePicker.getDayOfMonth()));  
             String strN=sb1.toString();
             txtcsrq.setText(sb);
             strnian=String.valueOf(datePicker.getYear());
             stryue=String.valueOf(datePicker.getMonth()+1);
             strri=String.valueOf(datePicker.getDayOfMonth());
             // Pads single digits so the saved value keeps the two-digit form: month 3 becomes
             // "03".
             if(strri.length()==1){
            	 strri="0"+strri;
             }
             if(stryue.length()==1){
            	 stryue="0"+stryue;
             }
            dialog.cancel();  
        }  
    });  
     
    builder.setNegativeButton("取消", null);  
    Dialog dialog = builder.create();  
    dialog.show();  

	}
	/**
	 * The birth place list returns under request code 6.
	 */
	public void fun_selcsd(View v){
		Intent inta=new Intent();
		inta.setClass(this, dqxzlistactivity.class);
		startActivityForResult(inta, 6);	
	}
	public void fun_selgdzs(View v){
		// The residence can be changed in every mode except profile edit. The string comparison is
		// written so it still works when strly is null.
		if(!"grzl".equals(strly)){
		   Intent inta=new Intent();
		   inta.setClass(this, dqxzlistactivity.class);
		   startActivityForResult(inta, 7);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.i("Main", "requestCode:" + requestCode+ "resultCode:"+resultCode);
        // Only result code 2 counts as a selection. Any other code, such as backing out of a
        // picker, leaves the field and its id unchanged.
        if (resultCode == 2) {// 结果码一样 
        	
        	if(requestCode==1){
        		Bundle b=data.getExtras();
        		strsgid=b.getString("id");
        		txtsg.setText(b.getString("mc"));
        	}else if(requestCode==2){
        		Bundle b=data.getExtras();
        		strtzid=b.getString("id");
        		txttz.setText(b.getString("mc"));
        	}else if(requestCode==3){
        		Bundle b=data.getExtras();
        		strxlid=b.getString("id");
        		txtxl.setText(b.getString("mc"));
        	}else if(requestCode==4){
        		Bundle b=data.getExtras();
        		strzyid=b.getString("id");
        		txtzy.setText(b.getString("mc"));	
        	}else if(requestCode==5){
        		Bundle b=data.getExtras();
        		strhyzk=b.getString("id");
        		txthyzk.setText(b.getString("mc"));	
        	}
        	else if(requestCode==6){
        		Bundle b=data.getExtras();
        		strcsdid=b.getString("id");
        		txtcsd.setText(b.getString("mc"));;	
        	}else if(requestCode==7){
        		Bundle b=data.getExtras();
        		strgdzdid=b.getString("id");
        		txtgdzs.setText(b.getString("mc"));		
        		// The residence id is part of the nickname check, so a new residence triggers a
        		// fresh check.
        		fun_checksjh();
        	}
        	//上面是选择地区
        }
        
  }
    
	/**
	 * Save button handler; all validation and sending happen in fun_zc.
	 */
	public void fun_qd(View v){
		fun_zc();
	}
	
	@Override  
    public void onFocusChange(android.view.View v, boolean hasFocus) {  
        // A nickname of one character or less is not sent. isncok stays false, so saving stays
        // blocked.
        if(!hasFocus && this.txtnc.getText().toString().length()>1){
        	isncok=false;
        	fun_checksjh();
        }
    }
	
	
	
	/**
	 * Sends the nickname with the current residence id on a background thread. A reply goes to the
	 * handler as message 2. No reply or an empty reply shows a network error on the UI thread, and
	 * isncok keeps its value.
	 */
	private void fun_checksjh(){
		new Thread(new Runnable() {
			  @Override
			  public void run() {
				  JSONObject jsonObj=new JSONObject();
				  try {
					 jsonObj.put("realname", txtnc.getText().toString());
					 jsonObj.put("nowplaceid", strgdzdid);
				  } catch (JSONException e) {
						e.printStackTrace();
				  }
				 
				  JSONObject yzm=httpHelper.getttkyOneData(jsonObj.toString(),"","/app/user/checkRealName.do");
				  if(yzm!=null && !yzm.toString().equals("")){
					  Message msg=handler.obtainMessage();
					  msg.what=2;
					  msg.obj=yzm;
					  handler.sendMessage(msg);
				  }else{
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(xxzlactivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				 
			  }
	  }).start();		
	}
	
	
	private void fun_zc(){
		
		// Each required field is checked in turn, and the first empty one stops the save. The
		// family and wishes fields are optional. The birth date is checked through strnian rather
		// than the displayed text.
		if(txtnc.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtsg.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(txttz.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtzy.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtxl.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(txthyzk.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(strnian.equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtcsd.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		if(txtgdzs.getText().toString().equals(""))
		{
			Toast.makeText(this, "请把资料补齐",Toast.LENGTH_SHORT).show();
			return;
		}
		//昵称须先通过验证
	    if(!isncok){
	    	Toast.makeText(this,"该昵称已经存在或未通过验证，请修改后重试",Toast.LENGTH_SHORT).show();
	    	return;
	    }
		// The dialog is cancellable, and the request still completes after it is dismissed.
		pd1=ProgressDialog.show(xxzlactivity.this,"", "正在加载，请稍后。。。。");
		pd1.setCancelable(true);
		 new Thread(new Runnable() {
			  @Override
			  public void run() {
				  // Picker fields are sent as their displayed text. Only the birth place and
				  // residence are sent as ids, together with their names.
				  JSONObject jsonObj=new JSONObject();
				  try {
					    jsonObj.put("userid", pubclass.struserid);
						jsonObj.put("realname", txtnc.getText().toString());
						jsonObj.put("height", txtsg.getText().toString());
						jsonObj.put("weight", txttz.getText().toString());
						jsonObj.put("edu", txtxl.getText().toString());
						jsonObj.put("profession", txtzy.getText().toString());
						jsonObj.put("marital", txthyzk.getText().toString());
						// Built from the parts rather than the displayed text, so the value keeps
						// the yyyy-MM-dd form that initView parses back.
						jsonObj.put("birthdate", strnian+"-"+stryue+"-"+strri);
						jsonObj.put("birthplaceid", strcsdid);
						jsonObj.put("nowplaceid", strgdzdid);
						jsonObj.put("nowplace", txtgdzs.getText().toString());
						jsonObj.put("birthplace", txtcsd.getText().toString());
						jsonObj.put("hope", txtyq.getText().toString());
						jsonObj.put("family", txtjtqk.getText().toString());
				  } catch (JSONException e) {
						e.printStackTrace();
				  }
				 
				  // A null or empty reply dismisses the progress dialog and shows a network error,
				  // and pubclass stays unchanged.
				  JSONObject yzm=httpHelper.getttkyOneData(jsonObj.toString(),"","/app/user/userDetail.do");
				  if(yzm!=null && !yzm.toString().equals("")){
					  Message msg=handler.obtainMessage();
					  msg.what=1;
					  msg.obj=yzm;
					  handler.sendMessage(msg);
				  }else{
						handler.post(new Runnable() {
							public void run() {
								pd1.dismiss();
								Toast.makeText(xxzlactivity.this, "网络连接失败，请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				  
			  }
	  }).start();
	}
	

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there.
	 * That lets it touch views and pubclass for the background threads: message 1 is the save
	 * reply and message 2 is the nickname check.
	 */
	final Handler handler = new Handler() {
		@Override  
        public void handleMessage(Message msg) {  
             switch (msg.what) {  
	             case 1:{
	            	 JSONObject loginReturn= (JSONObject) msg.obj;
	        		 try {
	        			 // A result of 200 means saved. The screen's values then become the new
	        			 // stored profile, and the place ids are copied as ids.
	        			 if(loginReturn.getInt("result")==200){
	        				  //保存成功
	        				 	pubclass.RealName=txtnc.getText().toString();
	        				    pubclass.Height=txtsg.getText().toString();
	        				 	pubclass.Weight=txttz.getText().toString();
	        				 	pubclass.Edu=txtxl.getText().toString();
	        				 	pubclass.Profession=txtzy.getText().toString();
	        				 	pubclass.Marital=txthyzk.getText().toString();
	        				 	pubclass.BirthDate=strnian+"-"+stryue+"-"+strri;
	        				 	pubclass.BirthPlaceId=strcsdid;
	        				 	pubclass.BirthPlace=txtcsd.getText().toString();
	        				 	pubclass.NowPlace=txtgdzs.getText().toString();
	        				 	pubclass.NowPlaceId=strgdzdid;
	        				 	pubclass.Hope=txtyq.getText().toString();
	        				    pubclass.family=txtjtqk.getText().toString();
	        				  	pd1.dismiss();
	        				 	
	        				 	// After sign-up, the success screen replaces the whole task so
	        				 	// back cannot return here. Profile edit just closes this screen.
	        				 	if("zc".equals(strly)){
	        				 		Intent intent=new Intent(xxzlactivity.this,zccgactivity.class);
	        				 		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);    
	        				 		startActivity(intent);  
	        				 		finish();
	        				 	}else if("grzl".equals(strly)){
	        				 		finish();		        				 		
	        				 	}
	        				 	
	        			  }else{
	        				    // Any other result shows the server's own message, and the user
	        				    // can retry.
	        				    pd1.dismiss();
	        					String strMsg=loginReturn.getString("message");
	        					Toast.makeText(xxzlactivity.this, strMsg, Toast.LENGTH_SHORT).show();
	        			  }
	        		 }catch(JSONException e){
	        			 // Reached when the reply lacks "result" or "message".
	        			 e.printStackTrace();
	        			    pd1.dismiss();
	  				        Toast.makeText(xxzlactivity.this, "通讯失败9，请重试", Toast.LENGTH_SHORT).show();
	        		 }  
	        		 break;
	            }
	            case 2:{
	            	 JSONObject checkusernameReturn= (JSONObject) msg.obj;
	         		 try {
	         			 // Only a 200 result makes the nickname usable. Any other result clears
	         			 // the flag and shows the server's message.
	         			 if(checkusernameReturn.getInt("result")==200){
	         				  //昵称可用
	         				 isncok=true;
	         			 }else{
	         				 isncok=false;
	         				 Toast.makeText(xxzlactivity.this,checkusernameReturn.getString("message"),Toast.LENGTH_SHORT).show();
	         			 }
	         		 } catch (JSONException e) {
	         			e.printStackTrace();
	         			Toast.makeText(xxzlactivity.this, "网络不给力，请重试", Toast.LENGTH_SHORT).show();
	         		 }  
	         		 break;
	             }

	        }  
            super.handleMessage(msg);  
	   }
	};
	
	
}
