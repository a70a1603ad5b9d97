/*
 * Tests the identity-photo screen for three cases on the test server: an account that may upload,
 * the same account once its upload awaits review, and an already approved account. The camera step
 * is faked. The test writes a JPEG to the output Uri that the activity put in its capture intent,
 * then returns RESULT_OK.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.zyq.host.AppStart;
import com.zyq.msrsj.activity.scsfzactivity;

import java.io.File;

import org.junit.Test;

public class VerifyTest extends AppTestSupport {

	// 身份验证：先查审核状态；没有照片不能提交；拍照上传后审核等待；审核通过的直接关闭
	@Test
	public void uploadIdPhoto() throws Exception {
		login("13800000003", "123456");
		scsfzactivity scsfz = open(scsfzactivity.class);
		AppStart.settle();
		assertFalse(scsfz.isFinishing());
		click(scsfz, "提交");
		assertEquals("请选择上传的图片", toast());
		click(scsfz, "拍照");
		Intent camera = nextIntent();
		takePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result data is null, so the activity must read the photo from the file it named
		// itself.
		shadowOf(scsfz).receiveResult(camera, Activity.RESULT_OK, null);
		click(scsfz, "提交");
		waitUntil(() -> scsfz.isFinishing());

		scsfzactivity again = open(scsfzactivity.class);
		waitToast("资料正在审核，请等待结果");
		assertTrue(again.isFinishing());

		login("13800000001", "123456");
		scsfzactivity approved = open(scsfzactivity.class);
		waitToast("资料已成功审核通过");
		assertTrue(approved.isFinishing());
	}
}
