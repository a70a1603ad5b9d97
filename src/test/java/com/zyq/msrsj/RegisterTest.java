/*
 * Tests registration and the profile form end to end against the test server. It covers the
 * sign-up page with its phone, password, sex and single-status checks, and the profile form opened
 * with ly set to zc or grzl. It also covers the success page's two routes to login. The helpers
 * fill forms the way a user would: they open the wheel or region picker from a row label and feed
 * the picker's result back to the form. Field checks start when a field loses focus, so the tests
 * call leave and then wait for the server's answer before moving on.
 */
package com.zyq.msrsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zyq.host.AppStart;
import com.zyq.msrsj.activity.scsfzactivity;
import com.zyq.msrsj.activity.xxzlactivity;
import com.zyq.msrsj.activity.zccgactivity;
import com.zyq.msrsj.tools.httpHelper;
import com.zyq.msrsj.tools.pubclass;
import com.zyq.ttky.dqxz.dqxzlistactivity;
import com.zyq.ttky.dqxz.xzdqiosActivity;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RegisterTest extends AppTestSupport {

	/**
	 * Calls the field's focus listener directly with hasFocus false, as if the user had moved on;
	 * this starts that field's check. The field must already have a focus listener set.
	 */
	private static void leave(Activity activity, int id) {
		EditText field = (EditText) activity.findViewById(id);
		field.getOnFocusChangeListener().onFocusChange(field, false);
	}

	/**
	 * Only paraxl is cleared, so the wait proves that this call fetched at least the education
	 * list again. The other four lists may still hold values from an earlier load.
	 */
	static void loadDictionaries() throws Exception {
		pubclass.paraxl = null;
		httpHelper.getjczl();
		waitUntil(() -> pubclass.paranl != null && pubclass.parasg != null && pubclass.paratz != null
				&& pubclass.paraxl != null && pubclass.parazy != null);
	}

	/** 点选择行，在滚轮上选第 index 项并确定，把结果交回表单 */
	static void wheel(Activity form, String row, int index) {
		// The row click starts the picker; its intent is taken from the form's started activities
		// and built into a live activity.
		click(form, row);
		Intent request = shadowOf(form).getNextStartedActivity();
		xzdqiosActivity picker = (xzdqiosActivity) AppStart.build(request);
		((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(index);
		click(picker, "确定");
		// Hands the picker's result to the form under the request code it used for that intent,
		// with result code 2 as the pickers return it. Without this step the form never sees the
		// choice.
		shadowOf(form).receiveResult(request, 2, shadowOf(picker).getResultIntent());
	}

	/** 点选择行，在地区列表里依次点省、市、区并确定 */
	static void region(Activity form, String row, int province, int city, int district) {
		click(form, row);
		Intent request = shadowOf(form).getNextStartedActivity();
		dqxzlistactivity picker = (dqxzlistactivity) AppStart.build(request);
		// Province, city and district must be tapped in this order, because a later province tap
		// clears the district.
		GuideTest.tap(picker, R.id.user_dqxz_listsheng, province);
		GuideTest.tap(picker, R.id.user_dqxz_listshi, city);
		GuideTest.tap(picker, R.id.user_dqxz_listqu, district);
		click(picker, "确定");
		shadowOf(form).receiveResult(request, 2, shadowOf(picker).getResultIntent());
	}

	// 注册新号码，填完资料，到注册成功页，再用新号码登录取回资料；选“立即上传身份证”的登录后打开身份验证
	@Test
	public void registerAndFillProfile() throws Exception {
		// The form's wheels include dictionary lists such as education, so the dictionaries are
		// loaded first.
		loadDictionaries();
		zcactivity zc = open(zcactivity.class);
		type(zc, R.id.user_msrsj_zc_sjhm, "13900000001");
		// Leaving the phone field starts the server check for an existing account; settle lets
		// that check finish before the password is typed.
		leave(zc, R.id.user_msrsj_zc_sjhm);
		AppStart.settle();
		type(zc, R.id.user_msrsj_zc_mm, "abc123");
		click(zc, "女");
		click(zc, "单身");
		click(zc, "注册");
		waitUntil(() -> zc.isFinishing());
		// The test server gives the new account user id 5, and the password is kept in preferences
		// for the saved login.
		assertEquals("5", pubclass.struserid);
		assertEquals("abc123", app.getSharedPreferences("msrsjuserInfo", Context.MODE_PRIVATE).getString("userpass", ""));

		xxzlactivity form = (xxzlactivity) next();
		assertEquals("zc", form.getIntent().getStringExtra("ly"));
		type(form, R.id.user_msrsj_zcxxzl_nc, "小芳");
		leave(form, R.id.user_msrsj_zcxxzl_nc);
		AppStart.settle();
		// The indexes map to the values checked after login: height 3 is 165cm, weight 2 is 50kg,
		// education 3 is 本科, profession 1 is 教师 and marital status 1 is 未婚.
		wheel(form, "身高", 3);
		wheel(form, "体重", 2);
		wheel(form, "学历", 3);
		wheel(form, "职业", 1);
		wheel(form, "婚姻状况", 1);
		click(form, "出生日期");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(1996, 4, 9);
		// DatePicker months are zero-based, so updateDate(1996, 4, 9) is stored as 1996-05-09.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Birth place 2,0,1 gives 浙江省 杭州市 西湖区 with id 330106; residence 1,1,1 gives 440305.
		region(form, "出生地", 2, 0, 1);
		region(form, "居住地", 1, 1, 1);
		AppStart.settle();
		click(form, "注册");
		waitUntil(() -> form.isFinishing());
		zccgactivity done = (zccgactivity) next();
		click(done, "暂不上传，去登录");
		assertEquals(loginactivity.class.getName(), nextIntent().getComponent().getClassName());

		// Cleared so that the height check below proves the login fetched the saved profile again.
		pubclass.Height = "";
		login("13900000001", "abc123");
		assertEquals("小芳", pubclass.RealName);
		assertEquals("165cm", pubclass.Height);
		assertEquals("50kg", pubclass.Weight);
		assertEquals("本科", pubclass.Edu);
		assertEquals("教师", pubclass.Profession);
		assertEquals("未婚", pubclass.Marital);
		assertEquals("1996-05-09", pubclass.BirthDate);
		assertEquals("浙江省 杭州市 西湖区", pubclass.BirthPlace);
		assertEquals("330106", pubclass.BirthPlaceId);
		assertEquals("440305", pubclass.NowPlaceId);
		assertEquals("2", pubclass.Sex);
		// shown stays null after this login, while after 立即上传身份证 the login ends on scsfzactivity.
		assertNull(shown);

		click(open(zccgactivity.class), "立即上传身份证");
		assertEquals(loginactivity.class.getName(), nextIntent().getComponent().getClassName());
		login("13900000001", "abc123");
		assertEquals(scsfzactivity.class, shown.getClass());
	}

	// 注册页的检查：号码 11 位且未注册、密码 6 到 10 位、选了性别和是否单身
	@Test
	public void registrationChecks() throws Exception {
		zcactivity zc = open(zcactivity.class);
		// A seven-digit number fails the 11-digit rule.
		type(zc, R.id.user_msrsj_zc_sjhm, "1380000");
		leave(zc, R.id.user_msrsj_zc_sjhm);
		assertEquals("请认真填写手机号码", toast());
		type(zc, R.id.user_msrsj_zc_sjhm, "13800000001");
		leave(zc, R.id.user_msrsj_zc_sjhm);
		// 13800000001 already exists on the test server. Its answer comes later, hence waitToast,
		// and after it the register button is refused.
		waitToast("该手机号已经注册");
		click(zc, "注册");
		assertEquals("该手机号已经注册过账号或未通过验证，请修改后重试", toast());

		type(zc, R.id.user_msrsj_zc_sjhm, "13900000002");
		leave(zc, R.id.user_msrsj_zc_sjhm);
		AppStart.settle();
		// Passwords of 5 and of 11 characters both fall outside 6 to 10; 6 characters pass, so the
		// next check, sex, is reached.
		type(zc, R.id.user_msrsj_zc_mm, "12345");
		click(zc, "注册");
		assertEquals("登录密码长度介于6-10位，请修改后重试", toast());
		AppStart.settle();
		type(zc, R.id.user_msrsj_zc_mm, "12345678901");
		click(zc, "注册");
		assertEquals("登录密码长度介于6-10位，请修改后重试", toast());
		type(zc, R.id.user_msrsj_zc_mm, "123456");
		click(zc, "注册");
		assertEquals("请先选择性别", toast());
		click(zc, "男");
		click(zc, "注册");
		assertEquals("请先选择是否单身", toast());
		// None of the refused attempts started an activity.
		assertNull(nextIntent());
	}

	// 资料表单的检查：必填项缺一不可，昵称须经服务器确认未被占用
	@Test
	public void profileChecks() throws Exception {
		loadDictionaries();
		xxzlactivity form = open(xxzlactivity.class, new Intent().putExtra("ly", "zc"));
		click(form, "注册");
		assertEquals("请把资料补齐", toast());
		type(form, R.id.user_msrsj_zcxxzl_nc, "小红");
		leave(form, R.id.user_msrsj_zcxxzl_nc);
		// 小红 is already taken on the test server; the check answers later, so the test waits for
		// it.
		waitToast("该昵称已经存在");
		wheel(form, "身高", 1);
		wheel(form, "体重", 1);
		wheel(form, "学历", 1);
		wheel(form, "职业", 1);
		click(form, "注册");
		assertEquals("请把资料补齐", toast());
		// Index 0 leaves the wheel where it opened, yet the confirm still returns the first
		// marital entry, and that fills the field.
		wheel(form, "婚姻状况", 0);
		// The positive button accepts the dialog's default date, which is enough to fill the
		// field.
		click(form, "出生日期");
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		region(form, "出生地", 0, 0, 0);
		// Residence is still empty, so the form stays incomplete.
		click(form, "注册");
		assertEquals("请把资料补齐", toast());
		region(form, "居住地", 0, 0, 1);
		click(form, "注册");
		// With every field filled, the taken nickname is the only reason left for refusal.
		assertEquals("该昵称已经存在或未通过验证，请修改后重试", toast());
		assertNull(nextIntent());
	}

	// 个人资料模式：资料从登录带入，保存后关闭
	@Test
	public void personalInfoSavesAndCloses() throws Exception {
		loadDictionaries();
		// Logging in first fills pubclass with this user's profile, and the grzl form starts from
		// it.
		login("13800000002", "123456");
		xxzlactivity form = open(xxzlactivity.class, new Intent().putExtra("ly", "grzl"));
		type(form, R.id.user_msrsj_zcxxzl_nc, "强子");
		leave(form, R.id.user_msrsj_zcxxzl_nc);
		AppStart.settle();
		// Text changed after a passed check, without leaving the field, is still refused on save.
		type(form, R.id.user_msrsj_zcxxzl_nc, "小红");
		click(form, "保存");
		assertEquals("该昵称已经存在或未通过验证，请修改后重试", toast());
		// Typing the free name again and leaving the field lets it pass the check once more.
		type(form, R.id.user_msrsj_zcxxzl_nc, "强子");
		leave(form, R.id.user_msrsj_zcxxzl_nc);
		AppStart.settle();
		wheel(form, "身高", 3);
		click(form, "保存");
		waitUntil(() -> form.isFinishing());
		assertEquals("强子", pubclass.RealName);
		assertEquals("165cm", pubclass.Height);
		// The birth date was not touched, so it keeps the value loaded at login.
		assertEquals("1990-03-07", pubclass.BirthDate);
		// Saving closes the form without opening another page.
		assertNull(nextIntent());
	}
}
