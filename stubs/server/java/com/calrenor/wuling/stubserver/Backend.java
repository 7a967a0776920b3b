/*
 * Keeps every tenant, adviser and upload in memory, seeded from backend.json when constructed.
 * api, synchronized like upload, review and openShare, merges the raw query with the form or
 * multipart body, checks the sign against the secret of the app_key, finds the adviser by token
 * and refuses calls without one except on login, registration, city and code-based password reset
 * paths, then routes the path, handing unknown paths to Customers. A Fail raised anywhere becomes
 * its status, null data and its message, so success and error replies share one shape.
 */
package com.calrenor.wuling.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the backend (see StubServer): its state (tenants, advisers and everything an adviser
 * owns) and its API: one POST per path, signed as HttpUtil signs it, answered
 * {"status","data","token","errorMsg"} with HTTP 200; a share link (GET open_url) answers what its
 * code shares. The customer book lives in Customers.
 */
final class Backend {
	static final long DAY = 24L * 3600 * 1000;
	private static final Set<String> BASE = new HashSet<>(Arrays.asList("app_key", "timestamp", "sign", "platform",
			"version", "token", "longitude", "latitude", "app"));

	final JSONObject data;
	final Map<String, Tenant> tenants = new LinkedHashMap<>();
	private final Map<String, Adviser> tokens = new HashMap<>();
	private final Map<String, Object[]> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, Object[]> shares = new HashMap<>();
	private final Random random = new Random();
	private long nextId = 1000;
	final Customers customers = new Customers(this);

	static final class Tenant {
		String code, shortName;
		JSONArray buildings, notices;
		final Map<String, Adviser> advisers = new LinkedHashMap<>();
		final List<JSONObject> pool = new ArrayList<>();
	}

	static final class Adviser {
		long id, projectId, created;
		Tenant tenant;
		String phone, password, nickName = "", name = "", headImg = "", token;
		String projectName = "", cityName = "";
		int bindStatus, authStatus, cityId, coins;
		JSONObject timeout, setting;
		final Map<Long, JSONObject> customers = new LinkedHashMap<>();
		// newest first, except events and signIns (oldest first)
		final List<JSONObject> records = new ArrayList<>(), concerns = new ArrayList<>(), templates = new ArrayList<>(),
				messages = new ArrayList<>(), signIns = new ArrayList<>(), reports = new ArrayList<>(),
				events = new ArrayList<>(), wallet = new ArrayList<>(), grains = new ArrayList<>(), cards = new ArrayList<>(),
				withdrawals = new ArrayList<>(), feedback = new ArrayList<>(), referrers = new ArrayList<>();
		final Set<String> notified = new HashSet<>();

		String displayName() {
			return !name.isEmpty() ? name : !nickName.isEmpty() ? nickName : phone;
		}
	}

	/** One request: the signed parameters (query and body), the uploaded files, the caller. */
	static final class Call {
		final Map<String, String> p;
		final Map<String, byte[]> files;
		final String host;
		Adviser a;
		String token;

		Call(Map<String, String> p, Map<String, byte[]> files, String host) {
			this.p = p;
			this.files = files;
			this.host = host;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		String need(String k, String message) {
			String v = s(k);
			if (v.isEmpty()) throw new Fail(message);
			return v;
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The request's own fields, without the base parameters that every call carries. */
		Map<String, String> fields() {
			Map<String, String> m = new LinkedHashMap<>(p);
			m.keySet().removeAll(BASE);
			return m;
		}
	}

	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Fail(String message) {
			this(400, message);
		}

		Fail(int status, String message) {
			super(message, null, false, false);
			this.status = status;
		}
	}

	Backend() {
		data = StubServer.readJson("backend.json");
		long now = now();
		for (Object o : data.getJSONArray("tenants")) {
			JSONObject t = (JSONObject) o;
			Tenant tenant = new Tenant();
			tenant.code = t.getString("code");
			tenant.shortName = t.getString("shortName");
			tenant.buildings = t.getJSONArray("buildings");
			tenant.notices = t.getJSONArray("notices");
			tenants.put(tenant.code, tenant);
			for (Object s : t.getJSONArray("advisers")) {
				JSONObject seed = (JSONObject) s;
				Adviser a = newAdviser(tenant, seed.getString("phone"));
				a.password = seed.getString("password");
				a.nickName = seed.getString("nickName");
				a.coins = seed.getIntValue("coins");
			}
			JSONArray pool = t.getJSONArray("pool");
			for (int i = 0; i < pool.size(); i++) {
				JSONObject e = pool.getJSONObject(i);
				tenant.pool.add(obj("id", id(), "custName", e.getString("custName"), "custPhone", e.getString("custPhone"),
						"recommender", e.getString("recommender"), "tuijianTime", now - (i + 1) * 600000L));
			}
		}
	}

	// ---- plumbing ----

	synchronized String api(String path, StubServer.Request r) {
		Map<String, String> query = query(r.query);
		Map<String, String> all = new HashMap<>(query);
		Map<String, byte[]> files = new HashMap<>();
		String type = r.headers.containsKey("content-type") ? r.headers.get("content-type") : "";
		if (type.startsWith("multipart/form-data")) {
			multipart(r.body, type.replaceAll(".*boundary=", ""), all, files);
		} else if (r.body.length > 0) {
			all.putAll(form(new String(r.body, StandardCharsets.UTF_8)));
		}
		Call c = new Call(all, files, r.host);
		JSONObject out = new JSONObject(true);
		try {
			String secret = data.getJSONObject("apps").getString(query.get("app_key"));
			if (secret == null || !sign(all, secret).equals(query.get("sign"))) throw new Fail("无效签名");
			c.a = tokens.get(query.get("token"));
			boolean open = path.startsWith("login/") || path.startsWith("reg/") || path.startsWith("city/")
					|| (path.equals("adviser/v1/password_reset") && !c.s("code").isEmpty());
			if (c.a == null && !open) throw new Fail(401, "身份已失效，请重新登录");
			Object d = route(path, c);
			out.put("status", 200);
			out.put("data", d);
			out.put("token", c.token != null ? c.token : c.a != null ? c.a.token : null);
			out.put("errorMsg", null);
		} catch (Fail f) {
			out.put("status", f.status);
			out.put("data", null);
			out.put("token", null);
			out.put("errorMsg", f.getMessage());
		}
		return JSON.toJSONString(out, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
	}

	private Object route(String path, Call c) {
		switch (path) {
			case "login/v1/tenant/list": return tenantList(c);
			case "login/v1/send_login_code": return sendCode(c, false);
			case "reg/v1/send_reg_code": return sendCode(c, true);
			case "login/v1/login": return login(c, true);
			case "login/v1/login_password": return login(c, false);
			case "reg/v1/register": return register(c);
			case "adviser/v1/whether_password": return c.a.password != null ? "true" : "false";
			case "adviser/v1/nick_name_password": c.a.nickName = c.need("nickName", "请输入昵称"); return setPassword(c, c.a);
			case "adviser/v1/password_reset": return passwordReset(c);
			case "adviser/v1/info": return userInfo(c.a);
			case "adviser/v1/edit_base_info": c.a.nickName = c.need("nickName", "请输入昵称"); return null;
			case "adviser/v1/edit_head_img": return c.a.headImg = store(c, "headImage");
			case "adviser/v1/real_name": return realName(c);
			case "adviser/v1/bind_project": return bindProject(c);
			case "adviser/v1/binding_project_status":
				return c.a.bindStatus == 0 ? new JSONObject() : obj("status", c.a.bindStatus, "projectId", c.a.projectId, "projectName", c.a.projectName);
			case "adviser/v1/person_active": return personActive(c.a);
			case "adviser/v1/active_list": return activeList();
			case "adviser/v1/cust_data": return custData(c.a);
			case "adviser/v1/person_space": return personSpace(c.a);
			case "adviser/v1/add_call_phone": return addCall(c);
			case "tel/v1/rong_yun_call_back": return callBack(c);
			case "city/v1/city/list": return cityList();
			case "city/v1/city_name_id": return cityNameId(c);
			case "city/v1/city/area": return cityArea(c);
			case "project/v1/list_by_city": return buildings(c, "");
			case "project/v1/city_lenovo_list": return buildings(c, c.s("projectName"));
			case "messageTemplate/list": return templateList(c);
			case "messageTemplate/add": return templateSave(c, false);
			case "messageTemplate/edit": return templateSave(c, true);
			case "messageTemplate/delete": c.a.templates.remove(find(c.a.templates, "id", c.need("id", "请选择模板"), "模板不存在")); return null;
			case "messageTemplate/stick": return templateStick(c);
			case "adviser/v1/add_send_message": return smsSent(c);
			case "message/v1/message": return messageCounts(c.a);
			case "message/v1/message_page_list": return messagePage(c);
			case "message/v1/read": find(c.a.messages, "id", c.need("id", "请选择消息"), "消息不存在").put("readFlag", true); return null;
			case "message/v1/read_all": return readAll(c);
			case "signIn/v1/save": return signIn(c);
			case "signIn/v1/month_sign_in": return monthSignIn(c);
			case "signIn/v1/day_sign_in": return signInsOn(c.a, c.s("date").isEmpty() ? fmt(now(), "yyyy-MM-dd") : c.s("date"));
			case "workReport/v1/configuration": return c.a.setting;
			case "workReport/v1/configuration_update": return updateSetting(c);
			case "workReport/v1/list": return reportList(c);
			case "workReport/v1/edit": return reportEdit(c);
			case "coinsSycee/v1/wallet": return wallet(c.a);
			case "coinsSycee/v1/coins_to_sycee": return coinsToSycee(c);
			case "coinsSycee/v1/coins_sycee_money": return page(c, c.a.wallet);
			case "coinsSycee/v1/apply_cash_list": return page(c, available(c.a));
			case "coinsSycee/v1/apply_cash_record": return page(c, c.a.withdrawals);
			case "coinsSycee/v1/sycee_money_status": return moneyStatus(c.a);
			case "coinsSycee/v1/sycee_to_money": return withdraw(c);
			case "bank/v1/bind_card": return bindCard(c);
			case "bank/v1/card_list": return cardList(c);
			case "feedback/v1/add": return feedback(c);
			case "feedback/list": return page(c, c.a.feedback);
			case "appRecommend/list": return page(c, data.getJSONArray("recommendApps").toJavaList(JSONObject.class));
			case "share/v1/generate_static_Xcode": return shareCode(c);
			default: return customers.route(path, c);
		}
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new LinkedHashMap<>();
		if (q == null) return m;
		// raw, as HttpUtil writes it: the values are not URL-encoded
		for (String pair : q.split("&")) {
			int k = pair.indexOf('=');
			if (k > 0) m.put(pair.substring(0, k), pair.substring(k + 1));
		}
		return m;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> m = new LinkedHashMap<>();
		try {
			for (String pair : body.split("&")) {
				int k = pair.indexOf('=');
				if (k > 0) m.put(URLDecoder.decode(pair.substring(0, k), "UTF-8"), URLDecoder.decode(pair.substring(k + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return m;
	}

	private static final Pattern NAME = Pattern.compile("name=(?:\"([^\"]*)\"|([^;\\s]+))");

	/**
	 * Multipart as RequestExecute writes it: unquoted field names, an empty part (a bare boundary line)
	 * before the file part, the file part's name quoted.
	 */
	private static void multipart(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (int at = text.indexOf(delimiter); at >= 0; ) {
			int start = at + delimiter.length();
			if (text.startsWith("--", start)) break;
			int next = text.indexOf(delimiter, start);
			String part = text.substring(start, next < 0 ? text.length() : next);
			at = next;
			if (part.startsWith("\r\n")) part = part.substring(2);
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String headers = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher m = NAME.matcher(headers);
			if (!m.find()) continue;
			String name = m.group(1) != null ? m.group(1) : m.group(2);
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) files.put(name, bytes);
			else fields.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}

	/** HttpUtil.getSign: keys sorted, sign left out, blank keys and values skipped, key+value, then the secret; SHA-1 hex. */
	static String sign(Map<String, String> params, String secret) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (!e.getKey().equals("sign") && !blank(e.getKey()) && !blank(e.getValue())) b.append(e.getKey()).append(e.getValue());
		}
		return sha1Hex(b.append(secret).toString());
	}

	private static boolean blank(String s) {
		if (s == null) return true;
		for (int i = 0; i < s.length(); i++) if (!Character.isWhitespace(s.charAt(i))) return false;
		return true;
	}

	static String sha1Hex(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	long id() {
		return ++nextId;
	}

	/** The back office's clock; tests may move it forward (StubServer.advanceClock). */
	static volatile long clockOffset;

	static long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	static String fmt(long t, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(t));
	}

	/** The time in ms, or -1 if the text is not in the pattern. */
	static long parse(String s, String pattern) {
		try {
			return s == null ? -1 : new SimpleDateFormat(pattern).parse(s).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	static long dayStart(long t) {
		return parse(fmt(t, "yyyy-MM-dd"), "yyyy-MM-dd");
	}

	static long weekStart(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(t));
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return c.getTimeInMillis();
	}

	static long monthStart(long t, int months) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(t));
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, months);
		return c.getTimeInMillis();
	}

	static long nextDay(long day) {
		return dayStart(day + DAY + 2 * 3600000L);
	}

	/** pageNumber (from 1) and pageSize; without them the whole list. */
	static List<JSONObject> page(Call c, List<JSONObject> all) {
		int number = c.i("pageNumber", 0), size = c.i("pageSize", 0);
		if (number < 1 || size < 1) return all;
		int from = (number - 1) * size;
		return from >= all.size() ? new ArrayList<JSONObject>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static JSONObject find(List<JSONObject> list, String key, String value, String missing) {
		for (JSONObject o : list) if (value.equals(o.getString(key))) return o;
		throw new Fail(missing);
	}

	void log(String line) {
		log.add(line);
		System.out.println("[stub-server] " + line);
	}

	List<String> logLines() {
		return StubServer.copyOf(log);
	}

	synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Generates a code for the phone, valid codeMinutes, and "sends" it (to the log) in the text, at %s. */
	String sendCode(String phone, String sendType, String text) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, new Object[] {code, now() + data.getIntValue("codeMinutes") * 60000L});
		lastCodes.put(phone, code);
		log(("2".equals(sendType) ? "voice to " : "SMS to ") + phone + ": " + text.replace("%s", code));
		return code;
	}

	/** Takes a valid code for the phone (once). */
	void checkCode(String phone, String code) {
		Object[] c = codes.get(phone);
		if (c == null || !c[0].equals(code) || (Long) c[1] < now()) throw new Fail("验证码错误或已过期");
		codes.remove(phone);
	}

	/** Keeps an uploaded image and answers the URL it is served at. */
	String store(Call c, String part) {
		byte[] bytes = c.files.get(part);
		if (bytes == null || bytes.length == 0) throw new Fail("请上传图片");
		String name = id() + ".jpg";
		// Images stay only in this in-memory map, served back by upload(name), and are gone when
		// the server stops; nothing is written to disk.
		uploads.put(name, bytes);
		return "http://" + c.host + "/upload/" + name;
	}

	synchronized StubServer.Reply upload(String name) {
		byte[] b = uploads.get(name);
		return b == null ? StubServer.Reply.text(404, "text/plain", "not found") : new StubServer.Reply(200, "image/jpeg", b);
	}

	// ---- accounts ----

	private Adviser newAdviser(Tenant t, String phone) {
		Adviser a = new Adviser();
		a.id = id();
		a.tenant = t;
		a.phone = phone;
		a.created = now();
		a.timeout = obj();
		a.timeout.putAll(data.getJSONObject("timeout"));
		a.setting = obj("id", id());
		a.setting.putAll(data.getJSONObject("reportSetting"));
		t.advisers.put(phone, a);
		return a;
	}

	private Object tenantList(Call c) {
		String phone = c.need("phone", "请输入手机号");
		JSONArray list = new JSONArray();
		for (Tenant t : tenants.values()) if (t.advisers.containsKey(phone)) list.add(obj("code", t.code, "shortName", t.shortName));
		return list;
	}

	/** The tenant named by tenantCode; without one, the only tenant that knows the phone. */
	private Tenant tenantOf(Call c, String phone) {
		String code = c.s("tenantCode");
		if (code.isEmpty()) {
			Tenant only = null;
			for (Tenant t : tenants.values()) {
				if (t.advisers.containsKey(phone)) {
					if (only != null) throw new Fail("请选择运营商");
					only = t;
				}
			}
			if (only == null) throw new Fail("该手机未注册");
			return only;
		}
		Tenant t = tenants.get(code);
		if (t == null) throw new Fail("运营商不存在");
		return t;
	}

	private Object sendCode(Call c, boolean registration) {
		String phone = c.need("phone", "请输入手机号");
		Tenant t = tenantOf(c, phone);
		if (registration == t.advisers.containsKey(phone)) throw new Fail(registration ? "该手机已注册" : "该手机未注册");
		sendCode(phone, c.s("sendType"), "您的验证码是%s，" + data.getIntValue("codeMinutes") + "分钟内有效。【" + t.shortName + "】");
		return null;
	}

	private Object login(Call c, boolean byCode) {
		String phone = c.need("phone", "请输入手机号");
		Adviser a = tenantOf(c, phone).advisers.get(phone);
		if (a == null) throw new Fail("该手机未注册");
		if (byCode) {
			checkCode(phone, c.need("code", "请输入验证码"));
		} else {
			String password = c.need("password", "请输入密码");
			if (a.password == null) throw new Fail("尚未设置密码，请用验证码登录");
			if (!a.password.equals(password)) throw new Fail("密码错误");
		}
		return session(c, a);
	}

	private Object register(Call c) {
		String phone = c.need("phone", "请输入手机号");
		Tenant t = tenantOf(c, phone);
		checkCode(phone, c.need("code", "请输入验证码"));
		if (t.advisers.containsKey(phone)) throw new Fail("该手机已注册");
		Adviser a = newAdviser(t, phone);
		if (!c.s("password").isEmpty()) a.password = c.s("password");
		a.nickName = c.s("nickName");
		return session(c, a);
	}

	/** A new token for the adviser; the previous one stops working. */
	private Object session(Call c, Adviser a) {
		tokens.remove(a.token);
		a.token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(a.token, a);
		c.a = a;
		c.token = a.token;
		return userInfo(a);
	}

	private Object setPassword(Call c, Adviser a) {
		String password = c.need("password", "请输入密码");
		if (!password.equals(c.s("confirmPassword"))) throw new Fail("两次输入的密码不一致");
		a.password = password;
		return null;
	}

	private Object passwordReset(Call c) {
		String phone = c.need("phone", "请输入手机号");
		Adviser a = c.a;
		if (a == null) {
			a = tenantOf(c, phone).advisers.get(phone);
			if (a == null) throw new Fail("该手机未注册");
			checkCode(phone, c.s("code"));
		} else if (!phone.equals(a.phone)) {
			throw new Fail("手机号与当前账号不符");
		}
		return setPassword(c, a);
	}

	/** Read both as UserInfo and as DataBean. */
	private JSONObject userInfo(Adviser a) {
		return obj("id", String.valueOf(a.id), "phone", a.phone, "name", a.name, "nickName", a.nickName, "headImg", a.headImg,
				"cityId", a.cityId, "cityName", a.cityName, "projectId", a.projectId, "projectName", a.projectName,
				"status", String.valueOf(a.bindStatus), "authStatus", a.authStatus, "straw", a.coins, "grain", sycee(a),
				"tags", a.tenant.code + (a.projectId > 0 ? ",project_" + a.projectId : ""), "alias", "adviser_" + a.id,
				"tenantCode", a.tenant.code, "tenantName", a.tenant.shortName);
	}

	private Object realName(Call c) {
		Adviser a = c.a;
		if (a.authStatus == 1 || a.authStatus == 2) throw new Fail(a.authStatus == 1 ? "实名认证审核中" : "已完成实名认证");
		String name = c.need("name", "请输入真实姓名");
		c.need("identity", "请输入身份证号");
		store(c, "authImg");
		a.name = name;
		a.authStatus = 1;
		return null;
	}

	private Object bindProject(Call c) {
		Adviser a = c.a;
		if (a.bindStatus == 1 || a.bindStatus == 2) throw new Fail(a.bindStatus == 1 ? "楼盘审核中" : "已绑定楼盘");
		JSONObject[] found = building(a.tenant, c.need("projectId", "请选择楼盘"));
		a.projectId = found[1].getLongValue("id");
		a.projectName = found[1].getString("name");
		a.cityId = found[0].getIntValue("id");
		a.cityName = found[0].getString("name");
		a.bindStatus = 1;
		return null;
	}

	/** {city, building} of one of the tenant's buildings. */
	JSONObject[] building(Tenant t, String id) {
		for (Object o : data.getJSONArray("cities")) {
			JSONObject city = (JSONObject) o;
			for (Object b : city.getJSONArray("buildings")) {
				JSONObject building = (JSONObject) b;
				if (building.getString("id").equals(id) && t.buildings.contains(building.getInteger("id"))) return new JSONObject[] {city, building};
			}
		}
		throw new Fail("楼盘不存在");
	}

	/** The id of the tenant's building with this name, or "". */
	String buildingId(Tenant t, String name) {
		for (Object o : data.getJSONArray("cities")) {
			for (Object b : ((JSONObject) o).getJSONArray("buildings")) {
				JSONObject building = (JSONObject) b;
				if (building.getString("name").equals(name) && t.buildings.contains(building.getInteger("id"))) return building.getString("id");
			}
		}
		return "";
	}

	/** The back office approves or refuses whatever of the adviser awaits review. */
	synchronized void review(String tenantCode, String phone, boolean approve) {
		Adviser a = tenants.get(tenantCode).advisers.get(phone);
		if (a.bindStatus == 1) a.bindStatus = approve ? 2 : 3;
		if (a.authStatus == 1) a.authStatus = approve ? 2 : 3;
		for (JSONObject card : a.cards) {
			if (card.getIntValue("status") == 1) {
				card.put("status", approve ? 2 : 3);
				card.put("statusName", approve ? "审核通过" : "审核失败");
			}
		}
		for (JSONObject w : a.withdrawals) {
			if (w.getIntValue("status") != 1) continue;
			w.put("status", approve ? 2 : 3);
			w.put("statusName", approve ? "已到账" : "已驳回");
			if (!approve) {
				for (JSONObject g : a.grains) if (w.getJSONArray("cashIds").contains(g.getLong("adviserGrainCashId"))) g.put("applied", false);
				walletRecord(a, w.getIntValue("grain"), "元宝", "提现驳回退回");
			}
		}
	}

	// ---- cities and buildings ----

	private Object cityList() {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("cities")) {
			JSONObject c = (JSONObject) o;
			list.add(obj("id", c.get("id"), "name", c.get("name"), "first", c.get("first")));
		}
		return list;
	}

	private Object cityNameId(Call c) {
		String name = c.s("cityName");
		if (name.isEmpty()) {
			if (c.a != null && c.a.cityId > 0) return c.a.cityId;
			throw new Fail("定位失败");
		}
		for (Object o : data.getJSONArray("cities")) {
			JSONObject city = (JSONObject) o;
			if (name.startsWith(city.getString("name"))) return city.getIntValue("id");
		}
		throw new Fail("该城市暂未开通");
	}

	/** The areas of the project's city, or of the adviser's city. */
	JSONArray areas(Adviser a, String projectId) {
		String cityId = a == null ? "" : String.valueOf(a.cityId);
		if (!projectId.isEmpty() && !projectId.equals("0")) {
			for (Object o : data.getJSONArray("cities")) {
				for (Object b : ((JSONObject) o).getJSONArray("buildings")) {
					if (((JSONObject) b).getString("id").equals(projectId)) cityId = ((JSONObject) o).getString("id");
				}
			}
		}
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("cities")) {
			JSONObject city = (JSONObject) o;
			if (!city.getString("id").equals(cityId)) continue;
			for (Object area : city.getJSONArray("areas")) list.add(obj("id", ((JSONObject) area).getString("id"), "name", ((JSONObject) area).getString("name")));
		}
		return list;
	}

	private Object cityArea(Call c) {
		return areas(c.a, c.s("projectId"));
	}

	/** The tenant's buildings in cityId (the adviser's city when 0) whose name holds namePart. */
	private Object buildings(Call c, String namePart) {
		String cityId = c.need("cityId", "请选择城市");
		if (cityId.equals("0")) cityId = String.valueOf(c.a.cityId);
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("cities")) {
			JSONObject city = (JSONObject) o;
			if (!city.getString("id").equals(cityId)) continue;
			for (Object b : city.getJSONArray("buildings")) {
				JSONObject building = (JSONObject) b;
				if (c.a.tenant.buildings.contains(building.getInteger("id")) && building.getString("name").contains(namePart))
					list.add(obj("id", building.getLongValue("id"), "name", building.getString("name")));
			}
		}
		return list;
	}

	// ---- SMS templates and the send log ----

	private Object templateList(Call c) {
		List<JSONObject> sorted = new ArrayList<>(c.a.templates);
		sorted.sort((x, y) -> Long.compare(y.getLongValue("topTime"), x.getLongValue("topTime")));
		return obj("list", page(c, sorted), "total", sorted.size());
	}

	private Object templateSave(Call c, boolean edit) {
		String content = c.need("content", "请输入短信模板内容");
		if (edit) {
			find(c.a.templates, "id", c.need("id", "请选择模板"), "模板不存在").put("content", content);
			return null;
		}
		JSONObject t = obj("id", String.valueOf(id()), "istop", "0", "content", content, "addTime", fmt(now(), "yyyy-MM-dd HH:mm"), "topTime", 0L);
		c.a.templates.add(0, t);
		return t;
	}

	/** Sticks the template on top, or unsticks it. */
	private Object templateStick(Call c) {
		JSONObject t = find(c.a.templates, "id", c.need("id", "请选择模板"), "模板不存在");
		boolean top = !"1".equals(t.getString("istop"));
		t.put("istop", top ? "1" : "0");
		t.put("topTime", top ? now() : 0L);
		return null;
	}

	private Object smsSent(Call c) {
		JSONObject cust = customers.customer(c.a, c.need("custintentAdviserId", "请选择客户"));
		event(c.a, "sms", cust.get("id"));
		return null;
	}

	// ---- messages ----

	void message(Adviser a, int type, String title, String content, Object customerId) {
		a.messages.add(0, obj("id", String.valueOf(id()), "type", type, "title", title, "content", content, "sendTime", now(),
				"param", obj("type", type, "customerId", customerId), "readFlag", false));
		// Nothing reaches a device: the push is only added to the log and printed.
		log("push to " + a.phone + ": " + title);
	}

	/** Makes the messages that are due: notices, reports, reminders, birthdays, overdue customers. */
	void refresh(Adviser a) {
		long now = now();
		for (int i = 0; i < a.tenant.notices.size(); i++) {
			JSONObject n = a.tenant.notices.getJSONObject(i);
			if (a.notified.add("notice:" + i)) message(a, 1, n.getString("title"), n.getString("content"), null);
		}
		reports(a, now);
		int birthdayDays = a.setting.getIntValue("birthdayRemind") == 2 ? a.setting.getIntValue("birthdayRemindDay") : -1;
		for (JSONObject c : a.customers.values()) {
			Object id = c.get("id");
			String name = c.getString("custName");
			String remind = c.getString("remindTime");
			long t = parse(remind, "yyyy-MM-dd HH:mm");
			if (t > 0 && t <= now && !"2".equals(c.getString("available")) && a.notified.add("remind:" + id + ":" + remind))
				message(a, 4, "客户提醒", remind + " " + ("1".equals(c.getString("remindRemark")) ? "打电话" : "约见面") + "：" + name + " " + c.getString("custPhone"), id);
			long birthday = Customers.nextBirthday(c.getString("birthday"), now);
			if (birthdayDays >= 0 && birthday >= 0 && birthday - dayStart(now) <= birthdayDays * DAY && a.notified.add("birthday:" + id + ":" + fmt(birthday, "yyyy")))
				message(a, 4, "客户生日提醒", name + "的生日是" + fmt(birthday, "M月d日") + "，别忘了送上祝福", id);
		}
		for (JSONObject c : customers.overdue(a)) {
			if (a.notified.add("overdue:" + c.get("id") + ":" + c.getString("lastFollow")))
				message(a, 7, "逾期客户", c.getString("custName") + "已超过跟进期限，请及时跟进", c.get("id"));
		}
	}

	private int unread(Adviser a, int type) {
		int n = 0;
		for (JSONObject m : a.messages) if (!m.getBooleanValue("readFlag") && (type == 0 || m.getIntValue("type") == type)) n++;
		return n;
	}

	private Object messageCounts(Adviser a) {
		refresh(a);
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("messageTypes")) {
			JSONObject t = (JSONObject) o;
			int type = t.getIntValue("type"), total = 0;
			for (JSONObject m : a.messages) if (m.getIntValue("type") == type) total++;
			list.add(obj("type", type, "name", t.getString("name"), "noRead", unread(a, type), "total", total));
		}
		return list;
	}

	private Object messagePage(Call c) {
		refresh(c.a);
		int type = c.i("type", 0);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject m : c.a.messages) if (type == 0 || m.getIntValue("type") == type) list.add(m);
		return page(c, list);
	}

	private Object readAll(Call c) {
		int type = c.i("type", 0);
		for (JSONObject m : c.a.messages) if (type == 0 || m.getIntValue("type") == type) m.put("readFlag", true);
		return null;
	}

	// ---- sign-in ----

	private Object signIn(Call c) {
		String longitude = c.need("lontitudes", "定位失败，请稍后再试"), latitude = c.need("latitudes", "定位失败，请稍后再试");
		long now = now();
		JSONObject s = obj("id", id(), "signTime", now, "date", fmt(now, "yyyy-MM-dd"), "time", fmt(now, "HH:mm"),
				"longitude", longitude, "latitude", latitude, "address", c.s("address"));
		c.a.signIns.add(s);
		event(c.a, "signIn", null);
		return s;
	}

	private List<JSONObject> signInsOn(Adviser a, String date) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject s : a.signIns) if (s.getString("date").equals(date)) list.add(s);
		return list;
	}

	/** The month's sign-ins by day; month "yyyy-MM". */
	private Object monthSignIn(Call c) {
		String month = c.need("month", "参数错误");
		Map<String, List<JSONObject>> days = new TreeMap<>();
		for (JSONObject s : c.a.signIns) {
			if (s.getString("date").startsWith(month.substring(0, 7))) days.computeIfAbsent(s.getString("date"), k -> new ArrayList<>()).add(s);
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, List<JSONObject>> e : days.entrySet()) list.add(obj("date", e.getKey(), "list", e.getValue()));
		return list;
	}

	// ---- work reports ----

	private Object updateSetting(Call c) {
		JSONObject s = c.a.setting;
		if (!s.getString("id").equals(c.s("id"))) throw new Fail("设置不存在");
		for (String k : new String[] {"birthdayRemind", "birthdayRemindDay", "weekReportDate"}) {
			if (!c.s(k).isEmpty()) s.put(k, c.i(k, s.getIntValue(k)));
		}
		for (String k : new String[] {"dayReportTime", "weekReportTime"}) {
			if (c.s(k).isEmpty()) continue;
			if (!c.s(k).matches("\\d{1,2}:\\d{2}")) throw new Fail("时间格式不正确");
			s.put(k, c.s(k));
		}
		return s;
	}

	private static long minutes(String hhmm) {
		String[] p = hhmm.split(":");
		return (Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim())) * 60000L;
	}

	/** Writes the daily and weekly reports whose time (from the adviser's settings) has come, from the account's first day and week on. */
	private void reports(Adviser a, long now) {
		long dayAt = minutes(a.setting.getString("dayReportTime")), weekAt = minutes(a.setting.getString("weekReportTime"));
		for (long d = dayStart(a.created); d + dayAt <= now; d = nextDay(d)) {
			if (a.notified.add("report:1:" + fmt(d, "yyyyMMdd")))
				report(a, 1, fmt(d, "yyyy-MM-dd"), summary(a, d, nextDay(d)), plan(a, nextDay(d), nextDay(nextDay(d)), "HH:mm"), d + dayAt);
		}
		int weekday = (a.setting.getIntValue("weekReportDate") + 6) % 7;
		for (long w = weekStart(a.created); ; w = weekStart(w + 8 * DAY)) {
			long at = dayStart(w + weekday * DAY + 2 * 3600000L) + weekAt, next = weekStart(w + 8 * DAY);
			if (at > now) break;
			if (a.notified.add("report:2:" + fmt(w, "yyyyMMdd")))
				report(a, 2, fmt(w, "MM月dd日") + "-" + fmt(next - DAY, "MM月dd日"), summary(a, w, next), plan(a, next, weekStart(next + 8 * DAY), "MM-dd HH:mm"), at);
		}
	}

	private void report(Adviser a, int type, String title, String today, String plan, long at) {
		a.reports.add(obj("id", id(), "reportType", type, "title", title, "todayContent", today, "tomorrowContent", plan, "createTime", String.valueOf(at)));
		message(a, type == 1 ? 2 : 3, title + (type == 1 ? "日报" : "周报"), today, null);
	}

	private String summary(Adviser a, long from, long to) {
		return String.format("新增客户%d位，抢客%d位，到访%d位，认购%d位；跟进%d次，拨打电话%d次，发送短信%d条，签到%d次。",
				count(a, "customer", from, to), count(a, "qiangke", from, to), count(a, "daofang", from, to), count(a, "rengou", from, to),
				count(a, "follow", from, to), count(a, "call", from, to), count(a, "sms", from, to), count(a, "signIn", from, to));
	}

	/** The reminders set in [from, to). */
	private String plan(Adviser a, long from, long to, String pattern) {
		TreeMap<Long, String> lines = new TreeMap<>();
		for (JSONObject c : a.customers.values()) {
			long t = parse(c.getString("remindTime"), "yyyy-MM-dd HH:mm");
			if (t >= from && t < to && !"2".equals(c.getString("available")))
				lines.put(t * 1000 + lines.size(), fmt(t, pattern) + " " + ("1".equals(c.getString("remindRemark")) ? "打电话给" : "约见") + c.getString("custName"));
		}
		return lines.isEmpty() ? "暂无客户提醒" : String.join("\n", lines.values());
	}

	private Object reportList(Call c) {
		reports(c.a, now());
		int type = c.i("type", 0);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : c.a.reports) if (type == 0 || r.getIntValue("reportType") == type) list.add(r);
		list.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
		return page(c, list);
	}

	private Object reportEdit(Call c) {
		JSONObject r = find(c.a.reports, "id", c.need("id", "请选择报告"), "报告不存在");
		if (c.p.containsKey("todayContent")) r.put("todayContent", c.s("todayContent"));
		if (c.p.containsKey("tomorrowContent")) r.put("tomorrowContent", c.s("tomorrowContent"));
		return r;
	}

	// ---- liveness and statistics ----

	private JSONObject rule(String event) {
		for (Object o : data.getJSONArray("rules")) if (((JSONObject) o).getString("event").equals(event)) return (JSONObject) o;
		return null;
	}

	int count(Adviser a, String type, long from, long to) {
		int n = 0;
		for (JSONObject e : a.events) {
			long t = e.getLongValue("time");
			if (e.getString("type").equals(type) && t >= from && t < to) n++;
		}
		return n;
	}

	private int points(Adviser a, String event, long day) {
		JSONObject r = rule(event);
		return r == null ? 0 : Math.min(count(a, event, day, nextDay(day)) * r.getIntValue("points"), r.getIntValue("max"));
	}

	private int liveness(Adviser a, long day) {
		int sum = 0;
		for (Object o : data.getJSONArray("rules")) sum += points(a, ((JSONObject) o).getString("event"), day);
		return sum;
	}

	/** Records what the adviser did; a rule's points for it also earn its coins. */
	void event(Adviser a, String type, Object customerId) {
		long day = dayStart(now());
		int before = points(a, type, day);
		a.events.add(obj("type", type, "time", now(), "customerId", customerId));
		JSONObject r = rule(type);
		if (r != null && points(a, type, day) > before && r.getIntValue("coins") > 0) {
			a.coins += r.getIntValue("coins");
			walletRecord(a, r.getIntValue("coins"), "铜钱", r.getString("key"));
		}
	}

	/** The share of the tenant's other advisers that score lower, in percent. */
	private static double defeat(Adviser a, ToIntFunction<Adviser> score) {
		int others = 0, lower = 0;
		for (Adviser o : a.tenant.advisers.values()) {
			if (o == a) continue;
			others++;
			if (score.applyAsInt(o) < score.applyAsInt(a)) lower++;
		}
		return others == 0 ? 0 : 100.0 * lower / others;
	}

	private int weekLiveness(Adviser a) {
		int sum = 0;
		for (long d = dayStart(now() - 6 * DAY); d <= now(); d = nextDay(d)) sum += liveness(a, d);
		return sum;
	}

	private Object personActive(Adviser a) {
		long today = dayStart(now());
		JSONArray history = new JSONArray();
		for (long d = dayStart(today - 6 * DAY); d <= today; d = nextDay(d)) history.add(obj("key", fmt(d, "yyyy-MM-dd"), "value", liveness(a, d)));
		return obj("todayLiveness", liveness(a, today), "callPhoneLiveness", points(a, "call", today), "sendMessageLiveness", points(a, "sms", today),
				"customerLiveness", points(a, "customer", today), "qiandaoLiveness", points(a, "signIn", today), "historyLiveness", history,
				"weekAvg", String.format("%.1f", weekLiveness(a) / 7.0), "weekDefeat", String.format("%.2f", defeat(a, this::weekLiveness)));
	}

	private Object activeList() {
		JSONArray list = new JSONArray();
		for (Object o : data.getJSONArray("rules")) list.add(obj("key", ((JSONObject) o).getString("key"), "value", ((JSONObject) o).getString("value")));
		return list;
	}

	private Object personSpace(Adviser a) {
		long today = dayStart(now());
		return obj("name", a.displayName(), "headImg", a.headImg, "projectName", a.projectName, "todayDate", fmt(today, "yyyy-MM-dd"),
				"customerNum", count(a, "customer", today, Long.MAX_VALUE), "qiangkeNum", count(a, "qiangke", today, Long.MAX_VALUE),
				"daofangNum", count(a, "daofang", today, Long.MAX_VALUE), "rengouNum", count(a, "rengou", today, Long.MAX_VALUE),
				"callPhoneLiveness", points(a, "call", today), "customerLiveness", points(a, "customer", today),
				"qiandaoLiveness", points(a, "signIn", today), "sendMessageLiveness", points(a, "sms", today),
				"liveness", liveness(a, today), "defeat", defeat(a, x -> liveness(x, dayStart(now()))));
	}

	private JSONObject custData(Adviser a) {
		long now = now(), today = dayStart(now), week = weekStart(now), month = monthStart(now, 0), lastMonth = monthStart(now, -1);
		JSONObject o = obj("totalCustomer", a.customers.size(), "totalRengou", count(a, "rengou", 0, Long.MAX_VALUE));
		for (String[] n : new String[][] {{"Customer", "customer"}, {"Qiangke", "qiangke"}, {"Daofang", "daofang"}, {"Rengou", "rengou"}}) {
			o.put("today" + n[0] + "Num", count(a, n[1], today, Long.MAX_VALUE));
			o.put("week" + n[0] + "Num", count(a, n[1], week, Long.MAX_VALUE));
			o.put("month" + n[0] + "Num", count(a, n[1], month, Long.MAX_VALUE));
			o.put(n[0].equals("Rengou") ? "lastMonthRenggouNum" : "lastMonth" + n[0] + "Num", count(a, n[1], lastMonth, month));
		}
		o.put("today", fmt(today, "yyyy-MM-dd"));
		o.put("currentWeekDate", fmt(week, "MM-dd") + "至" + fmt(week + 6 * DAY, "MM-dd"));
		o.put("currentMonthDate", fmt(month, "yyyy年MM月"));
		return o;
	}

	// ---- calls ----

	private Object addCall(Call c) {
		JSONObject cust = customers.customer(c.a, c.need("custintentAdviserId", "请选择客户"));
		event(c.a, "call", cust.get("id"));
		return null;
	}

	/** The call-back service rings the adviser first, then connects the customer. */
	private Object callBack(Call c) {
		JSONObject cust = customers.customer(c.a, c.need("custintentAdviserId", "请选择客户"));
		JSONObject call = obj("callId", String.valueOf(id()), "customerId", cust.get("id"), "from", c.a.phone, "to", cust.get("custPhone"), "time", now());
		// No phone is dialled: the call is only logged and its details returned.
		log("call-back " + call.get("callId") + ": ringing " + c.a.phone + ", then " + cust.get("custPhone"));
		return call;
	}

	// ---- wallet ----

	void walletRecord(Adviser a, int amount, String unit, String explain) {
		a.wallet.add(0, obj("coinsOrSycee", amount, "unit", unit, "explain", explain, "createTime", String.valueOf(now())));
	}

	/** A sycee (元宝) entry that can be withdrawn; sourceStatus 1 exchange, 2 customer visit. */
	void grain(Adviser a, int grain, int source, String sourceName, JSONObject cust) {
		a.grains.add(0, obj("adviserGrainCashId", id(), "grain", grain, "sourceStatus", source, "sourceStatusName", sourceName,
				"custName", cust == null ? "" : cust.get("custName"), "custPhone", cust == null ? "" : cust.get("custPhone"),
				"projectName", a.projectName, "building", "", "unit", "", "room", "", "createTime", now(), "applied", false));
		walletRecord(a, grain, "元宝", sourceName);
	}

	private List<JSONObject> available(Adviser a) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : a.grains) if (!g.getBooleanValue("applied")) list.add(g);
		return list;
	}

	private int sycee(Adviser a) {
		int sum = 0;
		for (JSONObject g : available(a)) sum += g.getIntValue("grain");
		return sum;
	}

	private Object wallet(Adviser a) {
		return obj("coins", a.coins, "sycee", sycee(a), "bankCardStatus", a.cards.isEmpty() ? 0 : a.cards.get(0).getIntValue("status"));
	}

	private Object coinsToSycee(Call c) {
		int coins = c.i("coins", 0), rate = data.getIntValue("coinsPerSycee");
		if (coins <= 0 || coins % rate != 0) throw new Fail("请输入" + rate + "的整数倍");
		if (coins > c.a.coins) throw new Fail("您的铜钱数不够");
		c.a.coins -= coins;
		walletRecord(c.a, -coins, "铜钱", "兑换元宝");
		grain(c.a, coins / rate, 1, "铜钱兑换", null);
		return wallet(c.a);
	}

	private Object moneyStatus(Adviser a) {
		int applied = 0, paid = 0;
		for (JSONObject w : a.withdrawals) {
			if (w.getIntValue("status") != 3) applied += w.getIntValue("grain");
			if (w.getIntValue("status") == 2) paid += w.getIntValue("grain");
		}
		return obj("totalGrainCash", applied, "totalGrainCashSuccess", paid, "totalGrain", sycee(a));
	}

	private Object withdraw(Call c) {
		String cardId = c.need("adviserBankId", "请选择提现账号");
		JSONObject card = find(c.a.cards, "id", cardId, "提现账号不存在");
		if (card.getIntValue("status") != 2) throw new Fail("提现账号未通过审核");
		List<JSONObject> chosen = new ArrayList<>();
		JSONArray ids = new JSONArray();
		int sum = 0;
		for (String id : c.need("adviserGrainCashs", "请选择申请提现数据").split(",")) {
			JSONObject g = find(available(c.a), "adviserGrainCashId", id.trim(), "元宝记录不存在或已申请提现");
			if (!chosen.contains(g)) {
				chosen.add(g);
				ids.add(g.getLong("adviserGrainCashId"));
				sum += g.getIntValue("grain");
			}
		}
		for (JSONObject g : chosen) g.put("applied", true);
		JSONObject w = obj("id", id(), "grain", sum, "status", 1, "statusName", "审核中", "applyTime", now(), "adviserBankId", card.get("id"), "cashIds", ids);
		c.a.withdrawals.add(0, w);
		walletRecord(c.a, -sum, "元宝", "申请提现");
		return w;
	}

	private Object bindCard(Call c) {
		for (JSONObject card : c.a.cards) if (card.getIntValue("status") == 1) throw new Fail("提现账号审核中");
		JSONObject card = obj("id", String.valueOf(id()), "cardType", c.need("cardType", "请选择账号类型"), "cardNum", c.need("cardNum", "请输入账号"),
				"cardOwner", c.need("cardOwner", "请输入户名"), "cardOpen", c.need("cardOpen", "请输入开户行"), "status", 1, "statusName", "审核中");
		card.put("cardImg", store(c, "cardImg"));
		c.a.cards.add(0, card);
		return card;
	}

	private Object cardList(Call c) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject card : c.a.cards) if (c.s("status").isEmpty() || c.s("status").equals(card.getString("status"))) list.add(card);
		return list;
	}

	// ---- feedback and sharing ----

	private Object feedback(Call c) {
		// The head image's path on the host: the feedback list loads it from HttpConfig.HTTPIP plus this
		JSONObject f = obj("id", id(), "name", c.a.displayName(), "headImg", c.a.headImg.replaceFirst("^https?://[^/]+", ""), "content", c.need("content", "请输入反馈内容"),
				"addTime", fmt(now(), "yyyy-MM-dd HH:mm"), "reply", "");
		c.a.feedback.add(0, f);
		return f;
	}

	/** A fresh code for the share link, kept with the adviser, the flag and its dates. */
	private Object shareCode(Call c) {
		String code = Long.toString(Math.abs(random.nextLong()), 36);
		shares.put(code, new Object[] {c.a, c.need("flag", "参数错误"), c.s("date")});
		return code;
	}

	/** open_url: what the code shares, from the state now; flag 1: sign-ins of its dates, 2: the "me" tab's data, 3: customer statistics. */
	synchronized StubServer.Reply openShare(String code) {
		Object[] share = code == null ? null : shares.get(code);
		if (share == null) return StubServer.Reply.text(404, "text/plain", "not found");
		Adviser a = (Adviser) share[0];
		Object shared;
		if ("1".equals(share[1])) {
			JSONArray days = new JSONArray();
			for (String date : ((String) share[2]).split(",")) days.add(obj("date", date, "list", signInsOn(a, date)));
			shared = days;
		} else {
			shared = "2".equals(share[1]) ? personSpace(a) : custData(a);
		}
		return StubServer.Reply.text(200, "application/json; charset=utf-8", JSON.toJSONString(obj("name", a.displayName(), "flag", share[1],
				"data", shared), SerializerFeature.DisableCircularReferenceDetect));
	}
}
