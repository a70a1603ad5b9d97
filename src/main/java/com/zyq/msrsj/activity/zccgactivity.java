/*
 * Shown after a successful sign-up. Both buttons open the login screen as a fresh task and close
 * this one. fun_ljsc also sets pubclass.issfscz to true before leaving, and fun_zbsc leaves it
 * unchanged.
 */
package com.zyq.msrsj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zyq.msrsj.R;
import com.zyq.msrsj.dicengActivity;
import com.zyq.msrsj.loginactivity;
import com.zyq.msrsj.tools.pubclass;

public class zccgactivity extends dicengActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zccg);
		initView();
	}
	
	private void initView() {
		
	}

	
	public void fun_ljsc(View v){
		pubclass.issfscz=true;
		Intent intent=new Intent(this,loginactivity.class);
		// Clearing the task drops the sign-up screens, so back cannot reach them.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);    
		startActivity(intent);  
		finish();
	}
	public void fun_zbsc(View v){
		//转去别的页面
		Intent intent=new Intent(this,loginactivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);    
		startActivity(intent);  
		finish();
	}
	
	
	
	
}
