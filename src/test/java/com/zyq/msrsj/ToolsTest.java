/*
 * Checks the helper classes in the tools package: request signing and MD5, timestamp formatting,
 * the JSON request and reply format against the test server, image download, AMR duration, the
 * chat-user cache and the photo helpers. Most calls are static and share global state such as
 * pubclass.struserid, pub.mapchat and versionHelper.strPicPath. The date test changes the JVM's
 * default time zone.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.zyq.msrsj.tools.StreamTool;
import com.zyq.msrsj.tools.chatusertx;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pub;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.tools.versionHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

public class ToolsTest extends AppTestSupport {

	// 签名、MD5 和时间戳
	@Test
	public void signingAndDates() {
		// MD5 is returned as uppercase hex.
		assertEquals("E10ADC3949BA59ABBE56E057F20F883E", httpHelper.MD5("123456"));
		assertEquals("70A29FD414D691655150E5F14588D1D2", httpHelper.getkey("eyJhIjoxfQ=="));
		// UTC makes the formatted output fixed. The argument is in seconds, so 86400 + 3660 is one
		// day plus 1 h 1 min after the epoch, which formats as 1970-01-02 01:01.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("1970-01-02 01:01", httpHelper.getDateToString(86400 + 3660));
		assertEquals("01-02 01:01", httpHelper.getDateToStringnoyear(86400 + 3660));
	}

	// 线路格式：单条回答解出 internala；列表请求去掉空值的字段；取图失败为 null
	@Test
	public void wireForm() throws Exception {
		// The password is sent as its MD5, and the user record comes back under internala.
		JSONObject login = httpHelper.getttkyLoginData("{\"username\":\"13800000002\",\"password\":\""
				+ httpHelper.MD5("123456") + "\"}", "", "/app/user/login.do");
		assertEquals("阿强", login.getJSONObject("internala").getString("RealName"));
		// An empty userid1 is left out of the request, and the unfiltered list has three entries.
		assertEquals(3, httpHelper.getttkyListDatawithoutpic("{\"userid1\":\"\",\"pageNum\":1}", "",
				"/app/user/selectMygroupByUserid.do").size());
		// With GroupImg named as the picture field, the images of the listed rows are saved under
		// strPicPath, as g1.png shows. Page 2 for user 1 is empty.
		assertEquals(1, httpHelper.getttkyListData("{\"userid1\":\"1\",\"pageNum\":1}", "GroupImg",
				"/app/user/selectMygroupByUserid.do").size());
		assertEquals(0, httpHelper.getttkyListData("{\"userid1\":\"1\",\"pageNum\":2}", "GroupImg",
				"/app/user/selectMygroupByUserid.do").size());
		assertTrue(new File(versionHelper.strPicPath + "g1.png").exists());
		// A missing image gives null, not an exception.
		assertNull(httpHelper.getImageStream(versionHelper.strUrl.replace("single", "") + "/upload/none.png"));
		assertEquals(3, StreamTool.readInputStream(new ByteArrayInputStream(new byte[] { 1, 2, 3 })).length);
	}

	// AMR 时长：每帧 20 毫秒
	@Test
	public void amrDuration() throws Exception {
		File amr = File.createTempFile("voice", ".amr");
		FileOutputStream out = new FileOutputStream(amr);
		out.write("#!AMR\n".getBytes());
		for (int i = 0; i < 100; i++) {
			byte[] frame = new byte[32];
			// The file is the 6-byte #!AMR header plus 100 frames. (7 << 3) | 0x04 is a frame
			// header for type 7 with the quality bit set; that is the 12.2 kbit/s mode, whose
			// frames are 32 bytes including the header. The expected duration is therefore 100 ×
			// 20 ms = 2000.
			frame[0] = (byte) ((7 << 3) | 0x04);
			out.write(frame);
		}
		out.close();
		assertEquals(2000, StreamTool.getAmrDuration(amr));
	}

	// 聊天用户的头像和昵称：已存在则换成新的一项
	@Test
	public void chatUserReplaced() {
		pub.fun_addchatuser("13800000002", "tx1", "阿强");
		// first is kept to show that adding again stores a new object rather than changing the old
		// one.
		chatusertx first = (chatusertx) pub.mapchat.get("13800000002");
		pub.fun_addchatuser("13800000002", "tx2", "强哥");
		chatusertx second = (chatusertx) pub.mapchat.get("13800000002");
		assertEquals("tx2", second.gettx());
		assertEquals("强哥", second.getnc());
		assertEquals("tx1", first.gettx());
		// Adding the same values again still leaves one entry for the number.
		pub.fun_addchatuser("13800000002", "tx2", "强哥");
		assertSame(1, (int) pub.mapchat.keySet().stream().filter(k -> k.equals("13800000002")).count());
	}

	// 图片名、照片的旋转角度和旋转
	@Test
	public void pictures() throws Exception {
		pubclass.struserid = "7";
		// Picture names are android, then the user id, then digits, then .jpg.
		assertTrue(pubclass.getPicName().matches("android7\\d+\\.jpg"));
		File photo = File.createTempFile("photo", ".jpg");
		takePhoto(photo);
		// A fresh photo with no orientation tag reads as 0 degrees.
		assertEquals(0, pubclass.readPictureDegree(photo.getPath()));
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		assertEquals(90, pubclass.readPictureDegree(photo.getPath()));
		// A file that does not exist also gives 0.
		assertEquals(0, pubclass.readPictureDegree(photo.getPath() + ".none"));
		// Turning by 90 degrees swaps width and height: 40 × 20 becomes 20 × 40.
		Bitmap turned = pubclass.toturn(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 90);
		assertEquals(20, turned.getWidth());
		assertEquals(40, turned.getHeight());
	}
}
