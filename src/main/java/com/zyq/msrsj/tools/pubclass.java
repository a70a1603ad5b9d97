/*
 * Holds application-wide static state for any code to read or assign: location, login and profile
 * flags, the signed-in user's profile strings, lookup maps and arrays, and chat values. Three
 * static helpers work alongside this state. getPicName builds an upload file name from the user id
 * and the current time. readPictureDegree reads an image file's EXIF rotation, and toturn rotates
 * a bitmap by that angle, so the two can be chained to turn a photo upright.
 */
package com.zyq.msrsj.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class pubclass {

	public static double latitude=0;
	public static double longitude=0;
	public static boolean isdlok=false;//是否登录
	public static boolean goxxbz=false;//是否完善信息

	public static String struserid="";
	public static String struserbh="";
	public static String HeaderImg="";
	public static String RealName="";
	public static String Height="";
	public static String Weight="";
	public static String Edu="";
	public static String Profession="";
	public static String Marital="";  
    public static String BirthDate="";
    public static String BirthPlaceId="";
    public static String BirthPlace="";
    public static String NowPlaceId="";
    public static String NowPlace="";
    public static String family="";
    public static String Hope="";
    public static String strusermm="";
    public static String Vipgrade="";
    public static String Sex="";
    public static String pagesize="10";
	/**
	 * All of these maps start empty and nothing in this class fills them.
	 */
	public static Map<String,String> listnl=new HashMap<String,String>();
	public static Map<String,String> listsg=new HashMap<String,String>();
	public static Map<String,String> listtz=new HashMap<String,String>();
	public static Map<String,String> listzy=new HashMap<String,String>();
	public static Map<String,String> listxl=new HashMap<String,String>();
	public static Map<String,String> listsf=new HashMap<String,String>();
	public static Map<String,String> listcs=new HashMap<String,String>();
	public static Map<String,Object> listcsall=new HashMap<String,Object>();
	public static Map<String,String> listnlf=new HashMap<String,String>();
	public static Map<String,String> listsgf=new HashMap<String,String>();
	public static Map<String,String> listtzf=new HashMap<String,String>();
	public static Map<String,String> listzyf=new HashMap<String,String>();
	public static Map<String,String> listxlf=new HashMap<String,String>();
	public static Map<String,String> listsff=new HashMap<String,String>();
	public static Map<String,String> listcsf=new HashMap<String,String>();
	/**
	 * These arrays start null, unlike the strings and maps above, so reading one before it is
	 * assigned throws.
	 */
	public static String paranl[];
	public static String parasg[];
	public static String paratz[];
	public static String parazy[];
	public static String paraxl[];
	public static String parasf[];
	public static String paracs[];
	public static String chattx="";
	public static String chatnc="";
	public static boolean issfscz=false;
	public static String strdqrq="";

    /**
     * Joins "android", struserid, the current epoch milliseconds and ".jpg"; for example, id "7"
     * at 123456 ms gives "android7123456.jpg". Two calls in the same millisecond for the same user
     * yield the same name.
     */
    public static String getPicName(){
	  	 java.util.Date date = new java.util.Date();   //当前时间
	   	 return "android" + struserid + date.getTime() + ".jpg";
    }
	
	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270. A missing tag and the normal, mirrored or
	 * transposed values leave 0, and an IOException is printed and also returns 0.
	 */
	public static int readPictureDegree(String path)
	{
		int degree = 0;
		try
		{
			ExifInterface exifInterface = new ExifInterface(path);
			int stetus = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (stetus)
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
				{
					degree = 90;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_180:
				{
					degree = 180;
					break;
				}
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		return degree;
	}

	/**
	 * Returns a new, filtered bitmap rotated by fzds degrees. createBitmap sizes it to the rotated
	 * bounds, so 400x300 turned 90 degrees comes back as 300x400.
	 */
	public static Bitmap toturn(Bitmap img, int fzds)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate(fzds); /*翻转角度*/
		int width = img.getWidth();
		int height = img.getHeight();
		img = Bitmap.createBitmap(img, 0, 0, width, height, matrix, true);
		return img;
	}
}
