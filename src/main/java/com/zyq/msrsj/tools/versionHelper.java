/*
 * Shared static strings for paths, version and the server base; the paths start empty and
 * strpicupurl holds only a path.
 */
package com.zyq.msrsj.tools;

public class versionHelper {

	public static String strPath="";
	public static String strLyPath="";
	public static String strPicPath="";
	public static String strVersion="";
	public static String strUrl="http://203.0.113.20/single";
	public static String strpicupurl="/image/uploadImage.do";
}
