/*
 * Tests the main page. The tabs and avatars switch between contacts/VIP, associations and "mine".
 * The contacts side shows the friend list, a request badge, the VIP level and recommendation
 * count, and recommendation replies. Tapping a friend or an association opens a chat with that id.
 * "Mine" uploads a camera photo as the avatar, scaled down, refuses a gallery image the media
 * provider cannot find, and opens its other entries.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.zyq.host.AppStart;
import com.zyq.msrsj.activity.hysqlbactivity;
import com.zyq.msrsj.activity.scsfzactivity;
import com.zyq.msrsj.activity.xxzlactivity;
import com.zyq.msrsj.activity.zhmmactivity;
import com.zyq.msrsj.activity.zrzxhactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.msrsj.widget.XListView;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTestSupport {

	/**
	 * Row 1 is the first item after the XListView header.
	 */
	static void tapRow(Activity activity, int listId, int position) {
		XListView list = (XListView) activity.findViewById(listId);
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/**
	 * Takes the next started intent from the queue and returns its target class name.
	 */
	private String started() {
		return nextIntent().getComponent().getClassName();
	}

	// 主页面：两个标签切换联系人/VIP和协会，头像打开“我的”
	@Test
	public void tabsAndMine() throws Exception {
		MainActivity main = login("13800000001", "123456");
		assertNotNull(find(main, "查找好友"));
		click(main, "协会");
		assertNotNull(find(main, "我的协会"));
		assertNull(find(main, "查找好友"));
		main.findViewById(R.id.user_msrsj_xiehui_tx).performClick();
		AppStart.settle();
		assertNotNull(find(main, "修改密码"));
		assertNull(find(main, "我的协会"));
		click(main, "联系人/VIP");
		main.findViewById(R.id.user_msrsj_lxrvip_tx).performClick();
		AppStart.settle();
		assertNotNull(find(main, "小红"));
	}

	// 联系人/VIP：好友列表、申请角标、VIP 等级和推荐人数、推荐手机号、查找好友和好友申请入口
	@Test
	public void contactsAndVip() throws Exception {
		MainActivity main = login("13800000001", "123456");
		waitUntil(() -> find(main, "阿强") != null);
		// The badge shows the number of pending friend requests, here 1.
		assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.user_msrsj_lxr_hysqsl)).getText().toString());
		click(main, "VIP");
		waitUntil(() -> find(main, "已成功推荐0人") != null);
		assertNotNull(find(main, "VIP1"));
		click(main, "推荐");
		// An empty number is refused locally; the next three replies come from the server: already
		// recommended, already a member, then success, which raises the count to 1.
		assertEquals("请输入推荐手机号码", toast());
		type(main, R.id.user_msrsj_lxrvip_tjsjhm, "13900000009");
		click(main, "推荐");
		waitToast("该手机号已经被推荐过");
		type(main, R.id.user_msrsj_lxrvip_tjsjhm, "13800000004");
		click(main, "推荐");
		waitToast("该手机号已经是会员");
		type(main, R.id.user_msrsj_lxrvip_tjsjhm, "13900000010");
		click(main, "推荐");
		waitToast("推荐成功");
		click(main, "VIP");
		waitUntil(() -> find(main, "已成功推荐1人") != null);
		click(main, "联系人");
		click(main, "查找好友");
		assertEquals(zrzxhactivity.class.getName(), started());
		click(main, "好友申请");
		assertEquals(hysqlbactivity.class.getName(), started());
	}

	// 点好友打开与他的聊天
	@Test
	public void friendOpensChat() throws Exception {
		MainActivity main = login("13800000001", "123456");
		waitUntil(() -> find(main, "阿强") != null);
		// The contacts list on the main page reuses the results list id; row 1 is the first
		// friend.
		tapRow(main, R.id.user_msrsj_czjg_list, 1);
		ChatActivity chat = (ChatActivity) next();
		assertEquals("13800000002", chat.getIntent().getStringExtra("userId"));
		assertNotNull(find(chat, "与 13800000002 聊天"));
	}

	// 我的协会：列出所在的协会，点一个打开协会的聊天
	@Test
	public void associationOpensChat() throws Exception {
		MainActivity main = login("13800000001", "123456");
		click(main, "协会");
		waitUntil(() -> find(main, "深圳单身俱乐部") != null);
		assertNull(find(main, "杭州读书会"));
		tapRow(main, R.id.user_msrsj_xiehui_list, 1);
		// An association's chat opens with the group id as userId.
		assertEquals("g1", next().getIntent().getStringExtra("userId"));
	}

	/** 点头像、上传头像，再选 source，返回它打开的页面的 Intent */
	private Intent avatarFrom(MainActivity main, String source) {
		// Avatar, then the "上传头像" dialog item, then source in the sheet dialog that follows;
		// returns the intent that choice started.
		main.findViewById(R.id.user_msrsj_wode_tx).performClick();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上传头像");
		Dialog sheet = ShadowDialog.getLatestDialog();
		click(sheet.getWindow().getDecorView(), source);
		return nextIntent();
	}

	// 我的：拍照上传头像（方图缩小）并存入资料；找不到的图片不上传；各入口打开各自的页面
	@Test
	public void mineUploadsAvatar() throws Exception {
		MainActivity main = login("13800000001", "123456");
		main.fun_openleft();
		AppStart.settle();
		Intent camera = avatarFrom(main, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the photo to the EXTRA_OUTPUT path, as a camera would; the result comes back with
		// no data, so the app reads that file.
		takePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		waitToast("图片上传成功，将设置为头像");
		// Polls the server record until the saved HeaderImg path starts with "/upload/up".
		waitUntil(() -> new JSONObject(httpHelper.getttkyOneData("{\"userid\":\"1\"}", "", "/app/user/selectUserById.do")
				.getString("internala")).getString("HeaderImg").startsWith("/upload/up"));
		assertTrue(new File(pubclass.HeaderImg).exists());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pubclass.HeaderImg, bounds);
		// The 400 px photo is stored 100 px wide.
		assertEquals(100, bounds.outWidth);

		Intent gallery = avatarFrom(main, "从相册选择");
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("找不到图片", toast());

		click(main, "修改密码");
		assertEquals(zhmmactivity.class.getName(), started());
		click(main, "个人资料");
		Intent grzl = nextIntent();
		xxzlactivity form = (xxzlactivity) AppStart.build(grzl);
		assertEquals("个人资料", ((android.widget.TextView) form.findViewById(R.id.user_msrsj_zcxxzl_headtxt)).getText());
		assertEquals("保存", ((android.widget.TextView) form.findViewById(R.id.user_msrsj_zcxxzl_btnzc)).getText());
		assertEquals("小红", ((android.widget.TextView) form.findViewById(R.id.user_msrsj_zcxxzl_nc)).getText().toString());
		click(form, "居住地");
		// The residence field in the profile form starts no page.
		assertNull(nextIntent());
		click(main, "身份验证");
		assertEquals(scsfzactivity.class.getName(), started());
		click(main, "好友申请");
		assertEquals(hysqlbactivity.class.getName(), started());
	}
}
