/*
 * Keeps a process-wide map from chat user name to a chatusertx with that user's avatar and
 * nickname.
 */
package com.zyq.msrsj.tools;

import java.util.HashMap;
import java.util.Map;

public class pub {

	public static String chatavatar="";
	public static Map<String,Object> mapchat=new HashMap<String,Object>();

	//保存聊天用户的头像和昵称，已存在则替换
	public static void fun_addchatuser(String chatusername,String chatusertx1,String chatusernc)
	{
		// Both branches store a fresh object, so one fetched earlier is not updated; a
		// non-chatusertx value here makes the cast throw.
		chatusertx chatnc=(chatusertx)mapchat.get(chatusername);
		if(chatnc==null)
		{
			chatusertx chatnc1=new chatusertx(chatusername);
			chatnc1.settx(chatusertx1);
			chatnc1.setnc(chatusernc);
			mapchat.put(chatusername,chatnc1);
		}else
		{
			mapchat.remove(chatusername);
			chatusertx chatnc1=new chatusertx(chatusername);
			chatnc1.settx(chatusertx1);
			chatnc1.setnc(chatusernc);
			mapchat.put(chatusername,chatnc1);
		}
	}
}
