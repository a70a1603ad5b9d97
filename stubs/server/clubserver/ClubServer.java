/*
 * 俱乐部服务器的替身（stubs/）：真服务器无法获得，这里按 App 的调用实现一个小型可用的服务器。
 * 只监听 127.0.0.1，数据放在内存里，启动时读入 stubs/server/seed.json；
 * 每个回答都由数据和请求算出。协议见 shared/SERVER.md。
 * 单独运行：java clubserver.ClubServer [端口]（0 取一个空闲端口）。
 */
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubServer {

	private static final String SIGN_SALT = "YOUR_SIGN_SALT";
	private static final String[] LOGIN_KEYS = { "Userid", "Username", "RealName", "Sex", "BirthDate",
			"BirthPlace", "BirthPlaceId", "NowPlace", "NowPlaceId", "Height", "Weight", "Edu", "Profession",
			"Marital", "Hope", "family", "HeaderImg", "Vipgrade" };
	private static final String[] FRIEND_KEYS = { "Userid", "Username", "RealName", "HeaderImg", "BirthDate",
			"NowPlace", "Sex", "Marital", "Isval", "Vipgrade" };
	private static final String[] SEARCH_KEYS = { "Userid", "RealName", "HeaderImg", "BirthDate", "NowPlace",
			"Sex", "Marital", "Isval" };
	// userDetail.do 的字段 → 会员的字段
	private static final String[][] DETAIL_KEYS = { { "realname", "RealName" }, { "height", "Height" },
			{ "weight", "Weight" }, { "edu", "Edu" }, { "profession", "Profession" }, { "marital", "Marital" },
			{ "birthdate", "BirthDate" }, { "birthplaceid", "BirthPlaceId" }, { "birthplace", "BirthPlace" },
			{ "nowplaceid", "NowPlaceId" }, { "nowplace", "NowPlace" }, { "hope", "Hope" }, { "family", "family" },
			{ "headerimg", "HeaderImg" }, { "userphoto", "userphoto" } };

	private final HttpServer server;
	private final List<JSONObject> members = new ArrayList<JSONObject>();
	private final List<String[]> friends = new ArrayList<String[]>();
	// 好友申请：{申请人, 被申请人}
	private final List<String[]> requests = new ArrayList<String[]>();
	private final List<JSONObject> recommendations = new ArrayList<JSONObject>();
	private final List<JSONObject> groups = new ArrayList<JSONObject>();
	private final List<JSONObject> offline = new ArrayList<JSONObject>();
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private JSONObject dictionaries;
	private JSONObject pages;
	private int uploadCount = 0;

	public ClubServer(int port) throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
				StandardCharsets.UTF_8));
		addAll(members, seed.getJSONArray("members"));
		addAll(recommendations, seed.getJSONArray("recommendations"));
		addAll(groups, seed.getJSONArray("groups"));
		addAll(offline, seed.getJSONArray("offline"));
		JSONArray pairs = seed.getJSONArray("friends");
		for (int i = 0; i < pairs.length(); i++) {
			friends.add(new String[] { pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1) });
		}
		pairs = seed.getJSONArray("requests");
		for (int i = 0; i < pairs.length(); i++) {
			requests.add(new String[] { pairs.getJSONArray(i).getString(0), pairs.getJSONArray(i).getString(1) });
		}
		JSONObject pics = seed.getJSONObject("pictures");
		for (Iterator<String> it = pics.keys(); it.hasNext();) {
			String name = it.next();
			pictures.put(name, Base64.getDecoder().decode(pics.getString(name)));
		}
		dictionaries = seed.getJSONObject("dictionaries");
		pages = seed.getJSONObject("pages");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		ClubServer s = new ClubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("俱乐部服务器替身已启动：http://127.0.0.1:" + s.getPort() + "/single");
	}

	private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		// 图片地址带两个斜杠（//upload/...），不能按 URI 解析
		String path = "/" + ex.getRequestURI().toString().replaceAll("\\?.*", "").replaceAll("^/+", "");
		byte[] answer;
		String type = "application/json;charset=utf-8";
		try {
			synchronized (this) {
				if (path.startsWith("/upload/")) {
					answer = pictures.get(path.substring(8).replaceFirst("^sm_", ""));
					type = "image/png";
				} else if (path.startsWith("/single/admin/")) {
					answer = pages.has(path.substring(14)) ? pages.getString(path.substring(14))
							.getBytes(StandardCharsets.UTF_8) : null;
					type = "text/html;charset=utf-8";
				} else if (path.equals("/single/image/uploadImage.do")) {
					answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
				} else if (path.startsWith("/single/app/")) {
					answer = call(path.substring(11), body);
				} else {
					answer = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			answer = null;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, answer.length);
			OutputStream out = ex.getResponseBody();
			out.write(answer);
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] answer(int result, String message, Object internal) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("result", result);
		json.put("message", message);
		json.put("internal", Base64.getEncoder().encodeToString(internal.toString().getBytes(StandardCharsets.UTF_8)));
		return json.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] ok(Object internal) throws JSONException {
		return answer(200, "操作成功", internal);
	}

	private static byte[] refuse(String message) throws JSONException {
		return answer(300, message, new JSONObject());
	}

	// 表单里的 data 是 Base64 的 JSON，key 须等于 MD5(data + 盐)
	private byte[] call(String endpoint, byte[] body) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String data = form.get("data");
		if (data == null || !md5(data + SIGN_SALT).equals(form.get("key"))) {
			return refuse("签名错误");
		}
		JSONObject req = new JSONObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
		switch (endpoint) {
		case "/dictionary/selectUserDictionary.do":
			return ok(dictionaries.optJSONArray(req.optString("dicitem")) == null ? new JSONArray()
					: dictionaries.getJSONArray(req.optString("dicitem")));
		case "/user/checkUserName.do":
			return byName(req.optString("username")) == null ? ok(new JSONObject()) : refuse("该手机号已经注册");
		case "/user/reg.do":
			return reg(req);
		case "/user/login.do": {
			JSONObject m = byName(req.optString("username"));
			if (m == null || !m.getString("password").equals(req.optString("password"))) {
				return refuse("手机号或密码错误");
			}
			return ok(pick(m, LOGIN_KEYS));
		}
		case "/user/checkRealName.do":
			for (JSONObject m : members) {
				if (m.getString("RealName").equals(req.optString("realname"))) {
					return refuse("该昵称已经存在");
				}
			}
			return ok(new JSONObject());
		case "/user/userDetail.do": {
			JSONObject m = byId(req.optString("userid"));
			if (m == null) {
				return refuse("用户不存在");
			}
			for (String[] k : DETAIL_KEYS) {
				if (req.has(k[0])) {
					m.put(k[1], req.getString(k[0]));
				}
			}
			return ok(new JSONObject());
		}
		case "/user/forgetReg.do": {
			JSONObject m = byId(req.optString("userid"));
			if (m == null || !m.getString("password").equals(req.optString("password"))) {
				return refuse("原密码错误");
			}
			if (req.optString("newpassword").isEmpty() || !req.optString("newpassword").equals(req.optString("passwordagain"))) {
				return refuse("两次输入的新密码不一致");
			}
			m.put("password", req.getString("newpassword"));
			return ok(new JSONObject());
		}
		case "/user/selectUserById.do": {
			JSONObject m = byId(req.optString("userid"));
			return m == null ? refuse("用户不存在") : ok(pick(m, LOGIN_KEYS).put("userphoto", m.getString("userphoto")));
		}
		case "/user/addFriend.do":
			return addFriend(req.optString("userid1"), req.optString("userid2"));
		case "/user/getRequestFriendByUserid.do": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (String[] r : requests) {
				if (r[1].equals(req.optString("userid2"))) {
					JSONObject m = byId(r[0]);
					JSONObject row = pick(m, SEARCH_KEYS);
					row.remove("Sex");
					row.remove("Isval");
					rows.add(row.put("sex", m.getString("Sex")).put("isval", m.getString("Isval")));
				}
			}
			return ok(page(rows, req));
		}
		case "/user/agreeFriendByUserid.do":
			for (String[] r : requests) {
				if (r[0].equals(req.optString("userid1")) && r[1].equals(req.optString("userid2"))) {
					requests.remove(r);
					friends.add(r);
					return ok(new JSONObject());
				}
			}
			return refuse("没有这条好友申请");
		case "/user/selectUserFriendByUseid.do": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : members) {
				if (areFriends(req.optString("userid1"), m.getString("Userid"))) {
					rows.add(pick(m, FRIEND_KEYS));
				}
			}
			return ok(page(rows, req));
		}
		case "/user/selectVipNum.do":
			return vipNum(req.optString("userid"));
		case "/tuijian/addUserByUserid.do": {
			String phone = req.optString("tuijianusername");
			if (byName(phone) != null) {
				return refuse("该手机号已经是会员");
			}
			for (JSONObject r : recommendations) {
				if (r.getString("tuijianusername").equals(phone)) {
					return refuse("该手机号已经被推荐过");
				}
			}
			recommendations.add(new JSONObject().put("userid", req.optString("userid")).put("tuijianusername", phone));
			return ok(new JSONObject());
		}
		case "/user/selectSearchUserFriend.do":
			return ok(page(search(req), req));
		case "/user/selectjingweidu.do":
			return ok(page(nearby(req), req));
		case "/user/selectMygroupByUserid.do": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject g : groups) {
				boolean mine = !req.has("userid1") || g.getJSONArray("members").toString()
						.contains("\"" + req.getString("userid1") + "\"");
				if (mine && g.getString("GroupName").contains(req.optString("groupname"))) {
					rows.add(new JSONObject().put("Groupid", g.getString("Groupid"))
							.put("GroupName", g.getString("GroupName")).put("GroupImg", g.getString("GroupImg"))
							.put("GroupDesc", g.getString("GroupDesc"))
							.put("GroupNum", String.valueOf(g.getJSONArray("members").length())));
				}
			}
			return ok(page(rows, req));
		}
		case "/user/selectOffline.do": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject o : offline) {
				if (o.getString("manageplaceid").equals(req.optString("manageplaceid"))) {
					JSONObject row = new JSONObject(o.toString());
					row.remove("manageplaceid");
					rows.add(row);
				}
			}
			return ok(page(rows, req));
		}
		case "/user/ifAudit.do": {
			JSONObject m = byName(req.optString("username"));
			if (m == null) {
				return refuse("用户不存在");
			}
			return ok(new JSONObject().put("isval", m.getString("audit").isEmpty() ? "-1" : m.getString("audit")));
		}
		case "/user/addAudit.do": {
			JSONObject m = byId(req.optString("userid"));
			if (m == null || req.optString("idcardphoto").isEmpty()) {
				return refuse("请上传身份证照片");
			}
			m.put("idcardphoto", req.getString("idcardphoto")).put("audit", "3");
			return ok(new JSONObject());
		}
		default:
			return refuse("没有这个接口");
		}
	}

	private byte[] reg(JSONObject req) throws Exception {
		if (byName(req.optString("username")) != null) {
			return refuse("该手机号已经注册");
		}
		int id = 0;
		for (JSONObject m : members) {
			id = Math.max(id, Integer.parseInt(m.getString("Userid")));
		}
		JSONObject m = new JSONObject();
		for (String k : LOGIN_KEYS) {
			m.put(k, "");
		}
		m.put("Userid", String.valueOf(id + 1)).put("Username", req.optString("username"))
				.put("password", req.optString("password")).put("Sex", req.optString("sex"))
				.put("issingle", req.optString("issingle")).put("Vipgrade", "0").put("Isval", "0")
				.put("audit", "").put("idcardphoto", "").put("userphoto", "").put("longitude", "").put("latitude", "");
		members.add(m);
		return ok(new JSONObject().put("Userid", m.getString("Userid")));
	}

	private byte[] addFriend(String asker, String asked) throws JSONException {
		if (byId(asker) == null || byId(asked) == null) {
			return refuse("用户不存在");
		}
		if (asker.equals(asked)) {
			return refuse("不能加自己为好友");
		}
		if (areFriends(asker, asked)) {
			return refuse("你们已经是好友了");
		}
		for (String[] r : requests) {
			if (r[0].equals(asker) && r[1].equals(asked)) {
				return refuse("已经申请过了，请等待对方同意");
			}
		}
		requests.add(new String[] { asker, asked });
		return answer(200, "好友申请已发送", new JSONObject());
	}

	private byte[] vipNum(String userid) throws JSONException {
		JSONObject m = byId(userid);
		if (m == null) {
			return refuse("用户不存在");
		}
		int tuijian = 0, asking = 0;
		for (JSONObject r : recommendations) {
			tuijian += r.getString("userid").equals(userid) ? 1 : 0;
		}
		for (String[] r : requests) {
			asking += r[1].equals(userid) ? 1 : 0;
		}
		return ok(new JSONObject().put("tuijiannum", String.valueOf(tuijian))
				.put("vipgrade", m.getString("Vipgrade")).put("friendnum", String.valueOf(asking)));
	}

	// 条件查找：所给的每个条件都要符合
	private List<JSONObject> search(JSONObject req) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String[] range = req.optString("BirthRange").split("-");
		for (JSONObject m : members) {
			if (m.getString("Userid").equals(req.optString("UserId"))
					|| !matches(req, "Sex", m) || !matches(req, "Isval", m)
					|| !matches(req, "NowPlaceId", m) || !matches(req, "BirthPlaceId", m)
					|| !m.getString("RealName").contains(req.optString("realname"))) {
				continue;
			}
			if (range.length == 2 && range[0].matches("\\d+") && range[1].matches("\\d+")) {
				int age = m.getString("BirthDate").length() < 4 ? -1
						: year - Integer.parseInt(m.getString("BirthDate").substring(0, 4));
				if (age < Integer.parseInt(range[0]) || age > Integer.parseInt(range[1])) {
					continue;
				}
			}
			rows.add(pick(m, SEARCH_KEYS));
		}
		return rows;
	}

	private static boolean matches(JSONObject req, String key, JSONObject m) throws JSONException {
		return req.optString(key).isEmpty() || req.getString(key).equals(m.getString(key));
	}

	// 附近的人：记下提问者的位置，按距离从近到远列出位置已知的其他会员
	private List<JSONObject> nearby(JSONObject req) throws JSONException {
		final double lon = Double.parseDouble(req.optString("longitude", "0"));
		final double lat = Double.parseDouble(req.optString("latitude", "0"));
		JSONObject me = byId(req.optString("UserId"));
		if (me != null) {
			me.put("longitude", String.valueOf(lon)).put("latitude", String.valueOf(lat));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		final Map<JSONObject, Double> distance = new HashMap<JSONObject, Double>();
		for (JSONObject m : members) {
			if (m != me && !m.getString("longitude").isEmpty()) {
				JSONObject row = pick(m, SEARCH_KEYS);
				double km = km(lat, lon, Double.parseDouble(m.getString("latitude")),
						Double.parseDouble(m.getString("longitude")));
				row.put("juli", String.format("%.1fkm", km));
				distance.put(row, km);
				rows.add(row);
			}
		}
		Collections.sort(rows, (a, b) -> Double.compare(distance.get(a), distance.get(b)));
		return rows;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dlat = Math.toRadians(lat2 - lat1), dlon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static JSONArray page(List<JSONObject> rows, JSONObject req) {
		int num = Math.max(1, req.optInt("pageNum", 1));
		int size = Math.max(1, req.optInt("pageSize", 10));
		JSONArray array = new JSONArray();
		for (int i = (num - 1) * size; i < rows.size() && i < num * size; i++) {
			array.put(rows.get(i));
		}
		return array;
	}

	private static JSONObject pick(JSONObject m, String[] keys) throws JSONException {
		JSONObject row = new JSONObject();
		for (String k : keys) {
			row.put(k, m.optString(k));
		}
		return row;
	}

	private boolean areFriends(String a, String b) {
		for (String[] f : friends) {
			if ((f[0].equals(a) && f[1].equals(b)) || (f[0].equals(b) && f[1].equals(a))) {
				return true;
			}
		}
		return false;
	}

	private JSONObject byId(String userid) throws JSONException {
		for (JSONObject m : members) {
			if (m.getString("Userid").equals(userid)) {
				return m;
			}
		}
		return null;
	}

	private JSONObject byName(String username) throws JSONException {
		for (JSONObject m : members) {
			if (m.getString("Username").equals(username)) {
				return m;
			}
		}
		return null;
	}

	// multipart/form-data 中名为 img 的文件
	private byte[] upload(String contentType, byte[] body) throws JSONException {
		String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head > 0 && part.substring(0, head).contains("name=\"img\"")) {
				byte[] file = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
				String name = "up" + (++uploadCount) + "_" + System.currentTimeMillis() + ".jpg";
				pictures.put(name, file);
				return ok(new JSONObject().put("headerimg", "/upload/" + name));
			}
		}
		return refuse("请选择上传的图片");
	}
}
