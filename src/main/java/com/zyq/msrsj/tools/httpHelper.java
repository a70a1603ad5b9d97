/*
 * Wraps the app's calls to its server and the local caching of the images those calls point to.
 * Every request is an HTTP POST to versionHelper.strUrl plus a path. It carries the JSON payload
 * Base64-encoded as form field data, with an MD5 signature of that encoded text as field key.
 * Replies are JSON envelopes whose internal field is Base64-encoded JSON, decoded here into
 * internala or into row maps. When a picture field is named, the referenced image is fetched with
 * getImage, written by saveFile under versionHelper.strPicPath, and the field is rewritten to the
 * local file path; getjczl fills the shared option tables in pubclass from dictionary requests on
 * background threads.
 */
package com.zyq.msrsj.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class httpHelper {

	/**
	 * Holds the formatter from the most recent date call; each date method assigns a new one
	 * before formatting, so no pattern carries over from an earlier call.
	 */
	private static SimpleDateFormat sf = null;

	/* 把秒级时间戳转为字符 */
	public static String getDateToString(long time) {
		// The argument is in seconds; multiplying by 1000 in long arithmetic gives the
		// milliseconds Date expects, and the result is formatted in the device's default time
		// zone.
		Date d = new Date(time * 1000);
		sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sf.format(d);
	}
	/* 把秒级时间戳转为字符（不含年份） */
	public static String getDateToStringnoyear(long time) {
		// Same conversion as above; the pattern leaves out the year, so timestamps from different
		// years can give the same text.
		Date d = new Date(time * 1000);
		sf = new SimpleDateFormat("MM-dd HH:mm");
		return sf.format(d);
	}
	//MD5加密
	public static final String MD5(String s) {
		// Returns the 16-byte MD5 digest as 32 uppercase hex characters, or null if the digest
		// cannot be obtained.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得密文
			byte[] md = mdInst.digest();
			// 把密文转换成十六进制的字符串形式
			int j = md.length;
			// Two hex characters per digest byte, so 16 bytes fill 32 slots.
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// The byte is widened to int with sign extension before the shift, and the mask
				// keeps only the high nibble: byte 0xA7 (-89) gives 10 here, so 'A', and the next
				// line gives 7, so '7'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the request signature by appending a fixed suffix to the already Base64-encoded
	 * payload and hashing it, so key depends only on the exact data text sent and that suffix.
	 */
	public static String getkey(String js) {
		String key = js + "YOUR_SIGN_SALT";
		String result = MD5(key);
		return result;
	}
	public static void logout() {	
				new Thread(new Runnable() {
					public void run() {
					}
				}).start();
	}
	/**
	 * Starts five independent threads, one per dictionary item (age, height, weight, edu,
	 * profession), and returns at once. Each thread fills its own pubclass array and pair of maps
	 * when its reply arrives, in no fixed order, so the tables may not be ready when this method
	 * returns.
	 */
	public static void getjczl() {
		new Thread(new Runnable() {
			public void run() {
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("dicitem", "age");	
					
					JSONObject yzm = getttkyOneData (
							jsonObj.toString(), "",
							"/app/dictionary/selectUserDictionary.do");
					// getttkyOneData still returns the parsed envelope for these array-valued
					// replies, because it assigns it before trying to read internal as an object
					// and catches that failure itself. A reply without result throws
					// JSONException, which leaves the tables untouched.
					if (yzm != null && !yzm.toString().equals("")
							&& yzm.getString("result").equals("200")) {
						// internal is decoded again here and stored as a string under internala,
						// replacing whatever getttkyOneData put there, and is then parsed as an
						// array.
						yzm.put("internala", new String(Base64.decode(yzm
								.getString("internal").getBytes(), Base64.NO_WRAP)));
						JSONArray array = new JSONArray(
								yzm.getString("internala"));
						// One slot more than the reply, so index 0 can hold the 不限 choice: a reply
						// of 3 entries gives a 4-element array with those entries at 1 to 3.
						pubclass.paranl = new String[array.length()+1];
						pubclass.paranl[0]="不限";
						// 不限 maps to an empty id; listnl maps each display key to its id and
						// listnlf maps the id back. This method only adds to the maps while it
						// replaces the array, so a repeated call keeps the earlier entries.
						pubclass.listnl.put("不限", "");
						for (int i = 0; i < array.length(); i++) {

							pubclass.paranl[i+1]=array.getJSONObject(i).getString("dickey");
						pubclass.listnl.put(array.getJSONObject(i).getString("dickey"), array.getJSONObject(i).getString("dicid"));
						pubclass.listnlf.put(array.getJSONObject(i).getString("dicid"), array.getJSONObject(i).getString("dickey"));
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			public void run() {
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("dicitem", "height");	
					
					JSONObject yzm = getttkyOneData (
							jsonObj.toString(), "",
							"/app/dictionary/selectUserDictionary.do");
					if (yzm != null && !yzm.toString().equals("")
							&& yzm.getString("result").equals("200")) {
						yzm.put("internala", new String(Base64.decode(yzm
								.getString("internal").getBytes(), Base64.NO_WRAP)));
						JSONArray array = new JSONArray(
								yzm.getString("internala"));
						// Same steps as the age thread, filling parasg, listsg and listsgf from
						// the height dictionary.
						pubclass.parasg = new String[array.length()+1];
						pubclass.listsg.put("不限", "");
						pubclass.parasg[0]="不限";
						for (int i = 0; i < array.length(); i++) {
						pubclass.listsg.put(array.getJSONObject(i).getString("dickey"), array.getJSONObject(i).getString("dicid"));
							pubclass.parasg[i+1]=array.getJSONObject(i).getString("dickey");
						pubclass.listsgf.put(array.getJSONObject(i).getString("dicid"), array.getJSONObject(i).getString("dickey"));
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			public void run() {
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("dicitem", "weight");	
					
					JSONObject yzm = getttkyOneData (
							jsonObj.toString(), "",
							"/app/dictionary/selectUserDictionary.do");
					if (yzm != null && !yzm.toString().equals("")
							&& yzm.getString("result").equals("200")) {
						yzm.put("internala", new String(Base64.decode(yzm
								.getString("internal").getBytes(), Base64.NO_WRAP)));
						JSONArray array = new JSONArray(
								yzm.getString("internala"));
						// Same steps, filling paratz, listtz and listtzf from the weight
						// dictionary.
						pubclass.paratz = new String[array.length()+1];
						pubclass.listtz.put("不限", "");
						pubclass.paratz[0]="不限";
						for (int i = 0; i < array.length(); i++) {
						pubclass.listtz.put(array.getJSONObject(i).getString("dickey"), array.getJSONObject(i).getString("dicid"));
						pubclass.paratz[i+1]=array.getJSONObject(i).getString("dickey");
						pubclass.listtzf.put(array.getJSONObject(i).getString("dicid"), array.getJSONObject(i).getString("dickey"));
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			public void run() {
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("dicitem", "edu");	
					
					JSONObject yzm = getttkyOneData (
							jsonObj.toString(), "",
							"/app/dictionary/selectUserDictionary.do");
					if (yzm != null && !yzm.toString().equals("")
							&& yzm.getString("result").equals("200")) {
						yzm.put("internala", new String(Base64.decode(yzm
								.getString("internal").getBytes(), Base64.NO_WRAP)));
						JSONArray array = new JSONArray(
								yzm.getString("internala"));
						// Same steps, filling paraxl, listxl and listxlf from the edu dictionary.
						pubclass.paraxl = new String[array.length()+1];
						pubclass.listxl.put("不限", "");
						pubclass.paraxl[0]="不限";
						for (int i = 0; i < array.length(); i++) {
						pubclass.listxl.put(array.getJSONObject(i).getString("dickey"), array.getJSONObject(i).getString("dicid"));
						pubclass.paraxl[i+1]=array.getJSONObject(i).getString("dickey");
						pubclass.listxlf.put(array.getJSONObject(i).getString("dicid"), array.getJSONObject(i).getString("dickey"));
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
		
		new Thread(new Runnable() {
			public void run() {
				
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("dicitem", "profession");	
					
					JSONObject yzm = getttkyOneData (
							jsonObj.toString(), "",
							"/app/dictionary/selectUserDictionary.do");
					if (yzm != null && !yzm.toString().equals("")
							&& yzm.getString("result").equals("200")) {
						yzm.put("internala", new String(Base64.decode(yzm
								.getString("internal").getBytes(), Base64.NO_WRAP)));
						JSONArray array = new JSONArray(
								yzm.getString("internala"));
						// Same steps, filling parazy, listzy and listzyf from the profession
						// dictionary.
						pubclass.parazy = new String[array.length()+1];
						pubclass.listzy.put("不限", "");
						pubclass.parazy[0]="不限";
						for (int i = 0; i < array.length(); i++) {
						pubclass.listzy.put(array.getJSONObject(i).getString("dickey"), array.getJSONObject(i).getString("dicid"));
						pubclass.parazy[i+1]=array.getJSONObject(i).getString("dickey");
						pubclass.listzyf.put(array.getJSONObject(i).getString("dicid"), array.getJSONObject(i).getString("dickey"));
						}

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Uploads one local file as multipart part img to versionHelper.strUrl plus strpicupurl and
	 * returns the reply parsed as JSON, or null when filename is empty or any step fails.
	 */
	public static JSONObject fun_uploadpic(String filename) {

		JSONObject jsonret = null;
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpPost httppost = new HttpPost(versionHelper.strUrl
					+ versionHelper.strpicupurl);
			MultipartEntity reqEntity = new MultipartEntity();
			// The empty check runs after the client is created; returning here still goes through
			// finally, which shuts that client down.
			if (filename.equals("")) {
				return null;
			}
			FileBody bin = new FileBody(new File(filename), "image");
			reqEntity.addPart("img", bin);
			httppost.setEntity(reqEntity);
			HttpResponse response = null;
			try {
				response = httpclient.execute(httppost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			HttpEntity resEntity = response.getEntity();
			System.out.println("----------------------------------------");
			System.out.println(response.getStatusLine());
			if (resEntity != null) {
				System.out
						.println("Response content length: " + resEntity
								.getContentLength());
				System.out.println("Chunked?: " + resEntity.isChunked());
			}
			String strreturn;
			try {
				// Reads the whole body as text; a body that is not a JSON object leaves jsonret
				// null.
				strreturn = EntityUtils.toString(resEntity);
				try {
					jsonret = new JSONObject(strreturn);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path and releases the connections of this one-off client.
			httpclient.getConnectionManager().shutdown();
		}
		return jsonret;
	}

/**
 * Posts one signed request and returns the parsed envelope, or null on a non-200 status or a body
 * that is not JSON. picKey names a field of the decoded internal object that holds an image path;
 * an empty picKey skips the download.
 */
public static JSONObject getttkyOneData(String postDataStr,String picKey,String urlstr) {
	JSONObject array = null;
		try {
			
			String serviceUrl = versionHelper.strUrl
					+ urlstr;
			
			HttpPost httpRequest = new HttpPost(serviceUrl);
			
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// An empty payload sends a form with no fields, so neither data nor key is present.
			// Both fields use the same NO_WRAP encoding, so the signature covers exactly the text
			// sent as data.
			if (!TextUtils.isEmpty(postDataStr)) {
				params.add(new BasicNameValuePair("data", new String(Base64
						.encode(postDataStr.getBytes(),Base64.NO_WRAP))));
				params.add(new BasicNameValuePair("key", getkey(new String(Base64
						.encode(postDataStr.getBytes(),Base64.NO_WRAP)))));
			}		
			/* 发出http请求 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 取得http响应 */
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			/* 若状态码为200 ok */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				/* 取出响应字符串 */
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				/* 将返回中的null替换为未设置 */
				strResult=strResult.replace("null", "未设置");
				// The replacement above runs on the raw text before this parse, so JSON null
				// literals arrive here as the string 未设置.
				array= new JSONObject(strResult);
				// If internal does not decode to a JSON object this throws, but array is already
				// assigned, so the envelope is still returned, only without internala.
				JSONObject jsona= new JSONObject(new String(Base64.decode(array.getString("internal").getBytes(), Base64.NO_WRAP)));
				
				
				try {
					if(!picKey.equals("")){
					String strFileName;			
					// The local name is the last segment of the remote path: /upload/a.jpg splits
					// into an empty string, upload and a.jpg, giving strPicPath plus a.jpg.
					String arrayPicName[] = jsona.get(picKey).toString().split("/");
					strFileName = versionHelper.strPicPath + arrayPicName[arrayPicName.length-1];
					File f = new File(strFileName);
					// An older copy is removed first, so a failed download leaves no stale file at
					// that path.
					if (f.exists()) {
						 f.delete();
					}
					byte[]data1 =null;
					try {
						// The image address is the base URL with the text single removed, followed
						// by the path from the reply.
						data1 = getImage(versionHelper.strUrl.replace("single", "")+jsona.get(picKey).toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Only a successful download is decoded and saved, but the field is rewritten
					// to the local path even when nothing was saved.
					if(data1!=null){
						Bitmap bm = null;
					bm = BitmapFactory.decodeByteArray(data1, 0,data1.length);
					saveFile(bm, strFileName);
					}
					jsona.put(picKey, strFileName);		
					}		

				
			  } catch (Exception e) {
					e.printStackTrace();
				}
				// internala holds a JSONObject here, while getjczl and the list methods keep a
				// decoded string under that name.
				array.put("internala",jsona);
				
				}		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return array;
	}

/**
 * Same request and decoding as getttkyOneData, but it keeps the remote path under picKey plus chat
 * before rewriting picKey, and it downloads the small variant of the image.
 */
public static JSONObject getttkyLoginData(String postDataStr,String picKey,String urlstr) {
	JSONObject array = null;
		try {
			
			String serviceUrl = versionHelper.strUrl
					+ urlstr;
			
			HttpPost httpRequest = new HttpPost(serviceUrl);
			
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			if (!TextUtils.isEmpty(postDataStr)) {
				params.add(new BasicNameValuePair("data", new String(Base64
						.encode(postDataStr.getBytes(),Base64.NO_WRAP))));
				params.add(new BasicNameValuePair("key", getkey(new String(Base64
						.encode(postDataStr.getBytes(),Base64.NO_WRAP)))));
			}		
			/* 发出http请求 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 取得http响应 */
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(httpRequest);
			/* 若状态码为200 ok */
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				/* 取出响应字符串 */
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				/* 将返回中的null替换为未设置 */
				strResult=strResult.replace("null", "未设置");
				array= new JSONObject(strResult);
				JSONObject jsona= new JSONObject(new String(Base64.decode(array.getString("internal").getBytes(), Base64.NO_WRAP)));
				
				
				try {
					if(!picKey.equals("")){
						jsona.put(picKey+"chat", jsona.get(picKey).toString());
					String strFileName;
					String arrayPicName[] = jsona.get(picKey).toString().split("/");
					strFileName = versionHelper.strPicPath + arrayPicName[arrayPicName.length-1];
					File f = new File(strFileName);
					if (f.exists()) {
						 f.delete();
					}
	byte[]data1 =null;
	try {
		// Inserting sm_ after /upload/ requests the thumbnail: /upload/a.jpg is fetched as
		// /upload/sm_a.jpg but stored locally as a.jpg.
		data1 = getImage(versionHelper.strUrl.replace("single", "")+jsona.get(picKey).toString().replace("/upload/", "/upload/sm_"));
	} catch (Exception e) {
		e.printStackTrace();
	}
	if(data1!=null){
		Bitmap bm = null;
	bm = BitmapFactory.decodeByteArray(data1, 0,data1.length);
	saveFile(bm, strFileName);
	}
					jsona.put(picKey, strFileName);
					}
				
			  } catch (Exception e) {
					e.printStackTrace();
				}
				array.put("internala",jsona);
				
				}
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return array;
	}
/**
 * Returns one map of string values per element of the decoded internal array. An empty list comes
 * back on a non-200 status, an empty internal, or any failure before the first row. postDataStr
 * must be JSON object text, because it is parsed before anything is sent.
 */
public static List<Map<String, Object>> getttkyListData(String postDataStr,String picKey,String strUrl) {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	JSONArray array;
		try {
			String serviceUrl = versionHelper.strUrl
					+ strUrl;
			HttpPost httpRequest = new HttpPost(serviceUrl);
			List<NameValuePair>params= new ArrayList<NameValuePair>();
           // Parsing first lets empty fields be dropped: {"page":"1","city":""} is sent as
           // {"page":"1"}. An empty or non-JSON postDataStr throws here, and the method then
           // returns an empty list.
           JSONObject jsonyl = new JSONObject(postDataStr);
           Iterator<?> tojsonkeys = jsonyl.keys();
           JSONObject jsonto = new JSONObject();
           // 去掉值为空的字段
           while (tojsonkeys.hasNext()) {
					String keykeykey  = tojsonkeys.next().toString();
					// getString returns non-string values as their text, so numbers are kept and
					// sent as strings.
					if(!jsonyl.getString(keykeykey).toString().equals("")){
					jsonto.put(keykeykey	, jsonyl.getString(keykeykey).toString());
					}
				}
			if (!TextUtils.isEmpty(postDataStr)) {
				// The filtered object is signed, not the original text, so data and key match what
				// is actually sent.
				params.add(new BasicNameValuePair("data", new String(Base64.encode(jsonto.toString().getBytes(),Base64.NO_WRAP))));
				params.add(new BasicNameValuePair("key", getkey(new String(Base64.encode(jsonto.toString().getBytes(),Base64.NO_WRAP)))));
			}		
			/* 发出http请求 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 取得http响应 */
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			/* 若状态码为200 ok */
			JSONObject jsonobj;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				/* 取出响应字符串 */
				String jsonStr = EntityUtils.toString(httpResponse.getEntity());
				/* 将返回中的null替换为未设置 */
				jsonStr=jsonStr.replace("null", "未设置");
			jsonobj=	new JSONObject(jsonStr);
			// An empty internal means no rows, so an empty list is returned before any decoding.
			if (jsonobj.get("internal").toString().equals("null")||jsonobj.get("internal").toString().equals("")) {
				return new ArrayList<Map<String, Object>>();
			}
			jsonobj.put("internala",new String(Base64.decode(jsonobj.getString("internal").getBytes(),Base64.NO_WRAP)));
			array = new JSONArray(jsonobj.get("internala").toString());
			for(int i = 0 ; i<array.length();i++)
			{
					// A row whose picture field is empty keeps it unchanged. Any other row gets
					// the thumbnail saved and the field replaced by the local path, as in
					// getttkyLoginData.
					if(!picKey.equals("")&&!array.getJSONObject(i).get(picKey).toString().equals("")){
					String strFileName;			
					String arrayPicName[] = array.getJSONObject(i).get(picKey).toString().split("/");
					strFileName = versionHelper.strPicPath + arrayPicName[arrayPicName.length-1];
					File f = new File(strFileName);
					if (f.exists()) {
						 f.delete();
					}
					byte[]data1 =null;
					try {
						data1 = getImage(versionHelper.strUrl.replace("single", "")+array.getJSONObject(i).get(picKey).toString().replace("/upload/", "/upload/sm_"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(data1!=null){
						Bitmap bm = null;
					bm = BitmapFactory.decodeByteArray(data1, 0,data1.length);
					saveFile(bm, strFileName);
					}
					array.getJSONObject(i).put(picKey, strFileName);		
					}		
				// Every row takes its key set from element 0, so all maps share those keys. If a
				// later element lacks one of them, get throws and the catch returns the rows
				// gathered so far.
				Iterator<?> jsonkeys=array.getJSONObject(0).keys();
				Map<String, Object>sublist= new HashMap<String, Object>();
				while(jsonkeys.hasNext()){
					String keykeykey= jsonkeys.next().toString();
					// Values are stored in string form, so nested objects or arrays become JSON
					// text.
					sublist.put(keykeykey ,array.getJSONObject(i).get(keykeykey).toString());
				}
				list.add(sublist);				
			}		
						}
		
			 } catch (JSONException e) {
				 e.printStackTrace();
			 } catch (IOException e) {
					e.printStackTrace();
		}
		 catch (Exception e) {
			e.printStackTrace();
		}
		if(list == null||list.toString() == ""){
			list = new ArrayList<Map<String, Object>>();
		}
		return list;
	}
/**
 * Same request, field filtering and row building as getttkyListData, with no image handling and a
 * single catch for every failure.
 */
public static List<Map<String, Object>> getttkyListDatawithoutpic(String postDataStr,String picKey,String strUrl) {
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	JSONArray array;
		try {
			String serviceUrl = versionHelper.strUrl
					+ strUrl;
			HttpPost httpRequest = new HttpPost(serviceUrl);
			List<NameValuePair>params= new ArrayList<NameValuePair>();
           JSONObject jsonyl = new JSONObject(postDataStr);
           Iterator<?> tojsonkeys = jsonyl.keys();
           JSONObject jsonto = new JSONObject();
           // 去掉值为空的字段
           while (tojsonkeys.hasNext()) {
					String keykeykey  = tojsonkeys.next().toString();
					if(!jsonyl.getString(keykeykey).toString().equals("")){
					jsonto.put(keykeykey	, jsonyl.getString(keykeykey).toString());
					}
				}
			if (!TextUtils.isEmpty(postDataStr)) {
				params.add(new BasicNameValuePair("data", new String(Base64.encode(jsonto.toString().getBytes(),Base64.NO_WRAP))));
				params.add(new BasicNameValuePair("key", getkey(new String(Base64.encode(jsonto.toString().getBytes(),Base64.NO_WRAP)))));
			}		
			/* 发出http请求 */
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			/* 取得http响应 */
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
			/* 若状态码为200 ok */
			JSONObject jsonobj;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				/* 取出响应字符串 */
				String jsonStr = EntityUtils.toString(httpResponse.getEntity());
				/* 将返回中的null替换为未设置 */
				jsonStr=jsonStr.replace("null", "未设置");
			jsonobj=	new JSONObject(jsonStr);
			if (jsonobj.get("internal").toString().equals("null")||jsonobj.get("internal").toString().equals("")) {
				return new ArrayList<Map<String, Object>>();
			}
			jsonobj.put("internala",new String(Base64.decode(jsonobj.getString("internal").getBytes(),Base64.NO_WRAP)));
			array = new JSONArray(jsonobj.get("internala").toString());
			for(int i = 0 ; i<array.length();i++)
			{
								
				Iterator<?> jsonkeys=array.getJSONObject(0).keys();
				Map<String, Object>sublist= new HashMap<String, Object>();
				while(jsonkeys.hasNext()){
					String keykeykey= jsonkeys.next().toString();
					sublist.put(keykeykey ,array.getJSONObject(i).get(keykeykey).toString());
				}
				list.add(sublist);				
			}		
						}
		
			 }
		 catch (Exception e) {
			e.printStackTrace();
		}
		if(list == null||list.toString() == ""){
			list = new ArrayList<Map<String, Object>>();
		}
		return list;
	}
/**
 * Fetches a whole image by POST with a five-second connect timeout and returns its bytes on status
 * 200, or null on another status. Exceptions propagate; the callers in this class catch them and
 * skip saving.
 */
public static byte[] getImage(String path) throws Exception {
	URL url = new URL(path);
	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	conn.setConnectTimeout(5 * 1000);
	conn.setRequestMethod("POST");
	InputStream inStream = conn.getInputStream();
	if (conn.getResponseCode() == 200) {

		return readStream(inStream);
	}
	return null;
}

/**
 * Unlike getImage this uses GET. It returns the open body stream on status 200, which the caller
 * must close; on any other status it disconnects and returns null.
 */
public static InputStream getImageStream(String path) throws Exception {

	URL url = new URL(path);
	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	conn.setConnectTimeout(5 * 1000);
	conn.setRequestMethod("GET");
	if (conn.getResponseCode() == 200) {
		return conn.getInputStream();
	}
	conn.disconnect();
	return null;
}

/**
 * Copies in 1024-byte chunks until read returns -1, closes both streams and returns the bytes: a
 * 2500-byte body takes reads of 1024, 1024 and 452.
 */
public static byte[] readStream(InputStream inStream) throws Exception {
	ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	byte[] buffer = new byte[1024];
	int len = 0;
	while ((len = inStream.read(buffer)) != -1) {
		outStream.write(buffer, 0, len);
	}
	outStream.close();
	inStream.close();
	return outStream.toByteArray();
}


/**
 * Writes bm as a JPEG at quality 100 to fileName after creating the picture folder with mkdir,
 * which makes only its last level. Every failure, including a null bm from an undecodable
 * download, is caught inside this method.
 */
public static void saveFile(Bitmap bm, String fileName) throws IOException { 
	try{
	File dirFile = new File(versionHelper.strPicPath); 
    if(!dirFile.exists()){  //如果不存在，那就建立这个文件夹
       dirFile.mkdir();
    } 
    File myCaptureFile = new File(fileName); 
    if(myCaptureFile.exists()) myCaptureFile.delete();
    BufferedOutputStream bos;
    
		bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 100, bos); 
		bos.flush(); 
		bos.close();
} catch(Exception e){
      e.printStackTrace();
      // The folder is removed and recreated with mkdirs, which also creates any missing parent
      // folders; File.delete removes a folder only when it is empty.
      File destDir = new File(versionHelper.strPicPath);
        destDir.delete();
      destDir.mkdirs();
     }
}
}
