/*
 * Keeps each adviser's customer book in memory and answers the app's customer requests by path:
 * route picks a handler, which reads the call's parameters, changes the adviser's customers,
 * followed buildings, follow-up records, reminders or bound old customers, and returns the JSON
 * the app reads, throwing Fail with a message on bad input. Customers are looked up by numeric id,
 * and create and edit refuse a phone already in that adviser's book. Claiming moves an entry out
 * of the tenant's shared pool into the claiming adviser's book. Saves, claims, follow-ups, visit
 * confirmations and subscriptions are reported through the Backend's event call, and visit
 * confirmation checks a code sent earlier by SMS.
 */
package com.calrenor.wuling.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calrenor.wuling.stubserver.Backend.Adviser;
import com.calrenor.wuling.stubserver.Backend.Call;
import com.calrenor.wuling.stubserver.Backend.Fail;
import com.calrenor.wuling.stubserver.Backend.Tenant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.calrenor.wuling.stubserver.Backend.DAY;
import static com.calrenor.wuling.stubserver.Backend.dayStart;
import static com.calrenor.wuling.stubserver.Backend.find;
import static com.calrenor.wuling.stubserver.Backend.fmt;
import static com.calrenor.wuling.stubserver.Backend.now;
import static com.calrenor.wuling.stubserver.Backend.obj;
import static com.calrenor.wuling.stubserver.Backend.page;
import static com.calrenor.wuling.stubserver.Backend.parse;

/*
 * Stand-in for the backend (see StubServer): the adviser's customer book. Customers (fields kept as
 * the app sends them), reminders, follow-up records, focused buildings, overdue customers, the
 * tenant's pool of unassigned customers, visit confirmation and old customers who recommend others.
 */
final class Customers {
	private static final String TIME = "yyyy-MM-dd HH:mm";
	private final Backend b;

	Customers(Backend b) {
		this.b = b;
	}

	Object route(String path, Call c) {
		switch (path) {
			case "cust/v1/save": return save(c);
			case "cust/v1/edit": return edit(c);
			case "cust/v1/info": return customer(c.a, c.need("id", "请选择客户"));
			case "cust/v1/list": return list(c);
			case "cust/v1/search_lenovo": return suggest(c);
			case "cust/v1/phone_list": return brief(new ArrayList<>(c.a.customers.values()));
			case "cust/v1/batch_save": return batchSave(c);
			case "cust/v1/head_image": return customer(c.a, c.need("custintentAdviserId", "请选择客户")).fluentPut("headImg", b.store(c, "headImage")).get("headImg");
			case "cust/v1/edit_remind": return editRemind(c);
			case "cust/v1/cancle_remind": return customer(c.a, c.need("id", "请选择客户")).fluentRemove("remindTime").fluentPut("remindType", "0").fluentPut("remindRemark", "0");
			case "customer/myCustomerRemindList": return reminders(c.a);
			case "cust/v1/send_dao_fang": return sendVisit(c);
			case "cust/v1/dao_fang_confirm": return confirmVisit(c);
			case "cust/v1/concern/list": return page(c, of(c.a.concerns, customer(c.a, c.need("custintentAdviserId", "请选择客户"))));
			case "cust/v1/save_update_concern": return saveConcern(c);
			case "followRecord/v1/list": return page(c, of(c.a.records, customer(c.a, c.need("custintentAdviserId", "请选择客户"))));
			case "followRecord/v1/save": return saveRecord(c);
			case "cust/v1/time_out_list": return page(c, overdue(c.a));
			case "adviser/v1/switch_out_time_config": return c.a.timeout;
			case "adviser/v1/switch_out_time_update": return updateTimeout(c);
			case "cust/v1/filter_condition": return filterCondition(c.a);
			case "cust/v1/qiang_ke_list": return pool(c.a.tenant);
			case "cust/v1/qiang_ke": return claim(c);
			case "adviser/v1/bind_old_cust_list": return referrers(c);
			case "adviser/v1/bind_customer": return bindReferrer(c);
			default: throw new Fail(404, "接口不存在");
		}
	}

	JSONObject customer(Adviser a, String id) {
		JSONObject c = null;
		try {
			c = a.customers.get(Long.parseLong(id));
		} catch (NumberFormatException ignored) {
		}
		if (c == null) throw new Fail("客户不存在");
		return c;
	}

	private JSONObject byPhone(Adviser a, String phone) {
		for (JSONObject c : a.customers.values()) if (phone.equals(c.getString("custPhone"))) return c;
		return null;
	}

	static int intOf(Object o) {
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A new customer; custSource 1 platform, 2 claimed, 3 walk-in, 6 from contacts, 7 other (a bound old customer). */
	private JSONObject create(Adviser a, String name, String phone, String source) {
		if (byPhone(a, phone) != null) throw new Fail("该手机号已是您的客户");
		long id = b.id();
		JSONObject c = obj("id", id, "custName", name, "custPhone", phone, "gender", "0", "status", "1", "available", "1",
				"custSource", source, "grabStatus", "1", "addTime", fmt(now(), TIME), "followTime", "", "firstConfirmTime", "",
				"visitConfirmTime", "", "remindType", "0", "remindRemark", "0", "headImg", "",
				"projectId", a.projectId > 0 ? String.valueOf(a.projectId) : "", "projectName", a.projectName, "tenantName", a.tenant.shortName);
		a.customers.put(id, c);
		return c;
	}

	/** What the server keeps itself; an edit does not set these. */
	private static final Set<String> KEPT = new HashSet<>(Arrays.asList("id", "addTime", "followTime", "firstConfirmTime",
			"visitConfirmTime", "custSource", "grabStatus", "tenantName", "recommender", "tuijianTime", "remindTime", "remindType", "remindRemark"));

	/** Takes every other field the request sends; a blank one is cleared. */
	private static void apply(Call c, JSONObject cust) {
		for (Map.Entry<String, String> e : c.fields().entrySet()) {
			if (KEPT.contains(e.getKey())) continue;
			if (e.getValue().trim().isEmpty()) cust.remove(e.getKey());
			else cust.put(e.getKey(), e.getValue());
		}
		// An address point "longitude,latitude" is also kept split, as the detail screen reads it.
		for (String x : new String[] {"live", "work"}) {
			String[] point = String.valueOf(cust.get(x + "AddressPoint")).split(",");
			try {
				cust.put(x + "Add_latitude", String.valueOf(Double.parseDouble(point[1])));
				cust.put(x + "Add_longitude", String.valueOf(Double.parseDouble(point[0])));
			} catch (RuntimeException e) {
				cust.remove(x + "Add_latitude");
				cust.remove(x + "Add_longitude");
			}
		}
	}

	private Object save(Call c) {
		String name = c.need("custName", "请输入客户姓名"), phone = c.need("custPhone", "请输入手机号码");
		JSONObject cust = create(c.a, name, phone, c.s("custSource").isEmpty() ? "3" : c.s("custSource"));
		apply(c, cust);
		b.event(c.a, "customer", cust.get("id"));
		return cust;
	}

	private Object edit(Call c) {
		JSONObject cust = customer(c.a, c.s("id"));
		if (c.p.containsKey("custName")) c.need("custName", "请输入客户姓名");
		if (c.p.containsKey("custPhone")) {
			JSONObject same = byPhone(c.a, c.need("custPhone", "请输入手机号码"));
			if (same != null && same != cust) throw new Fail("该手机号已是您的客户");
		}
		apply(c, cust);
		return cust;
	}

	/** custName (name or phone, in part), projectId, the filter groups (option index) and the sort order. */
	private Object list(Call c) {
		String key = c.s("custName"), project = c.s("projectId");
		JSONObject filters = b.data.getJSONObject("filters");
		List<JSONObject> list = new ArrayList<>();
		next:
		for (JSONObject cust : c.a.customers.values()) {
			if (!key.isEmpty() && !cust.getString("custName").contains(key) && !cust.getString("custPhone").contains(key)) continue;
			if (!project.isEmpty() && !project.equals(cust.getString("projectId")) && !concerned(c.a, cust, project)) continue;
			for (String group : filters.keySet()) {
				JSONObject f = filters.getJSONObject(group);
				JSONArray options = options(c.a, f);
				int index = c.i(group, 0);
				if (index <= 0 || index >= options.size()) continue;
				String want = options.getJSONObject(index).getString("value"), have = cust.getString(f.getString("field"));
				if (f.getBooleanValue("days")) {
					long t = have == null || have.isEmpty() ? -1 : Long.parseLong(have);
					if (t < dayStart(now()) - (intOf(want) - 1) * DAY) continue next;
				} else if (!want.equals(have)) {
					continue next;
				}
			}
			list.add(cust);
		}
		String field = c.s("orderFiled");
		boolean desc = "desc".equalsIgnoreCase(c.s("orderType"));
		Comparator<JSONObject> newest = (x, y) -> Long.compare(y.getLongValue("id"), x.getLongValue("id"));
		if (field.isEmpty()) {
			list.sort(newest);
		} else {
			list.sort(((Comparator<JSONObject>) (x, y) -> {
				long kx = sortKey(x, field), ky = sortKey(y, field);
				if (kx < 0 || ky < 0) return kx < 0 ? (ky < 0 ? 0 : 1) : -1;
				return desc ? Long.compare(ky, kx) : Long.compare(kx, ky);
			}).thenComparing(newest));
		}
		return page(c, list);
	}

	/** orderFiled 1 reminder time, 2 last follow-up, 3 budget; -1 when the customer has none (sorted last). */
	private static long sortKey(JSONObject c, String field) {
		if (field.equals("1")) return parse(c.getString("remindTime"), TIME);
		if (field.equals("2")) return parse(c.getString("followTime"), TIME);
		int budget = intOf(c.get("buyBudget"));
		return budget > 0 ? budget : -1;
	}

	private static boolean concerned(Adviser a, JSONObject cust, String project) {
		for (JSONObject x : a.concerns) if (x.get("customerId").equals(cust.get("id")) && project.equals(x.getString("projectId"))) return true;
		return false;
	}

	/** A filter group's options; option 0 means any. The city group lists the areas of the adviser's city. */
	private JSONArray options(Adviser a, JSONObject f) {
		JSONArray options = new JSONArray(new ArrayList<>(f.getJSONArray("options")));
		if (f.getBooleanValue("areas")) {
			for (Object o : b.areas(a, "")) options.add(obj("key", ((JSONObject) o).getString("name"), "value", ((JSONObject) o).getString("id")));
		}
		return options;
	}

	/** Each option as the app reads it: key the code, value the label it shows; the list takes the option's index. */
	private Object filterCondition(Adviser a) {
		JSONObject filters = b.data.getJSONObject("filters"), out = new JSONObject(true);
		for (String group : filters.keySet()) {
			JSONArray options = new JSONArray();
			for (Object o : options(a, filters.getJSONObject(group))) options.add(obj("key", ((JSONObject) o).get("value"), "value", ((JSONObject) o).get("key")));
			out.put(group, options);
		}
		return out;
	}

	private Object suggest(Call c) {
		String key = c.s("custName");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject cust : c.a.customers.values()) {
			if (!key.isEmpty() && found.size() < 10 && (cust.getString("custName").contains(key) || cust.getString("custPhone").contains(key))) found.add(cust);
		}
		return brief(found);
	}

	private static JSONArray brief(List<JSONObject> customers) {
		JSONArray list = new JSONArray();
		for (JSONObject c : customers) list.add(obj("id", c.get("id"), "custName", c.get("custName"), "custPhone", c.get("custPhone")));
		return list;
	}

	/** customerJsonList: [{custName, custPhone}]; a phone already in the book keeps its customer. */
	private Object batchSave(Call c) {
		JSONArray in;
		try {
			in = JSON.parseArray(c.need("customerJsonList", "请选择客户"));
		} catch (RuntimeException e) {
			throw new Fail("客户数据格式不正确");
		}
		List<JSONObject> saved = new ArrayList<>();
		for (Object o : in) {
			String name = ((JSONObject) o).getString("custName"), phone = ((JSONObject) o).getString("custPhone");
			if (phone == null || phone.trim().isEmpty()) continue;
			JSONObject cust = byPhone(c.a, phone.trim());
			if (cust == null) {
				cust = create(c.a, name == null || name.trim().isEmpty() ? phone.trim() : name.trim(), phone.trim(), "6");
				b.event(c.a, "customer", cust.get("id"));
			}
			if (!saved.contains(cust)) saved.add(cust);
		}
		return brief(saved);
	}

	private Object editRemind(Call c) {
		JSONObject cust = customer(c.a, c.need("id", "请选择客户"));
		cust.put("remindTime", c.need("remindTime", "请选择提醒时间"));
		cust.put("remindType", c.s("remindType").isEmpty() ? "2" : c.s("remindType"));
		cust.put("remindRemark", c.s("remindRemark").isEmpty() ? "2" : c.s("remindRemark"));
		return cust;
	}

	/** The reminders still to come, for the device's alarms. */
	private Object reminders(Adviser a) {
		JSONArray list = new JSONArray();
		for (JSONObject c : a.customers.values()) {
			if (parse(c.getString("remindTime"), TIME) > now() && !"2".equals(c.getString("available")))
				list.add(obj("id", String.valueOf(c.get("id")), "name", c.get("custName"), "phone", c.get("custPhone"),
						"remindType", intOf(c.get("remindType")), "remindRemark", intOf(c.get("remindRemark")), "remindTime", c.get("remindTime")));
		}
		return list;
	}

	/** Sends the customer an SMS with a confirmation code; only platform or claimed customers. */
	private Object sendVisit(Call c) {
		JSONObject cust = customer(c.a, c.need("custintentAdviserId", "请选择客户"));
		int source = intOf(cust.get("custSource"));
		if ((source != 1 && source != 2) || intOf(cust.get("grabStatus")) != 2) throw new Fail("该客户不能进行到访确认");
		if (!cust.getString("visitConfirmTime").isEmpty()) throw new Fail("该客户已确认到访");
		b.sendCode(cust.getString("custPhone"), c.s("sendType"), cust.getString("custName") + "您好，置业顾问" + c.a.displayName()
				+ "请您确认到访" + c.a.projectName + "，到访确认码%s。【" + c.a.tenant.shortName + "】");
		return null;
	}

	private Object confirmVisit(Call c) {
		Adviser a = c.a;
		JSONObject cust = customer(a, c.need("custintentAdviserId", "请选择客户"));
		b.checkCode(cust.getString("custPhone"), c.need("code", "请输入到访确认码"));
		String now = String.valueOf(now());
		cust.put("visitConfirmTime", now);
		if (cust.getString("firstConfirmTime").isEmpty()) cust.put("firstConfirmTime", now);
		b.event(a, "daofang", cust.get("id"));
		if (b.data.getIntValue("daofangGrain") > 0) b.grain(a, b.data.getIntValue("daofangGrain"), 2, "到访奖励", cust);
		b.message(a, 6, "到访确认", cust.getString("custName") + "已确认到访", cust.get("id"));
		return cust;
	}

	private static List<JSONObject> of(List<JSONObject> list, JSONObject cust) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject x : list) if (x.get("customerId").equals(cust.get("id"))) out.add(x);
		return out;
	}

	/** Adds (no id) or updates a building the customer follows; status 5 and up counts as a subscription. */
	private Object saveConcern(Call c) {
		JSONObject cust = customer(c.a, c.need("custintentAdviserId", "请选择客户"));
		JSONObject x;
		int before = 0;
		if (c.s("id").isEmpty()) {
			x = obj("id", String.valueOf(b.id()), "customerId", cust.get("id"), "sort", of(c.a.concerns, cust).size() + 1, "status", 0, "remark", "");
			if (c.s("projectId").isEmpty()) x.put("projectName", c.need("projectName", "请选择楼盘"));
			c.a.concerns.add(x);
		} else {
			x = find(of(c.a.concerns, cust), "id", c.s("id"), "关注楼盘不存在");
			before = x.getIntValue("status");
		}
		for (Map.Entry<String, String> e : c.fields().entrySet()) {
			if (!e.getKey().equals("id") && !e.getKey().equals("custintentAdviserId")) x.put(e.getKey(), e.getValue().trim());
		}
		if (!c.s("projectId").isEmpty()) x.put("projectName", b.building(c.a.tenant, c.s("projectId"))[1].getString("name"));
		else if (c.p.containsKey("projectName")) x.put("projectId", b.buildingId(c.a.tenant, x.getString("projectName")));
		x.put("status", intOf(x.get("status")));
		x.put("sort", intOf(x.get("sort")));
		if (before < 5 && x.getIntValue("status") >= 5) b.event(c.a, "rengou", cust.get("id"));
		return x;
	}

	private Object saveRecord(Call c) {
		JSONObject cust = customer(c.a, c.need("custintentAdviserId", "请选择客户"));
		JSONObject r = obj("id", String.valueOf(b.id()), "customerId", cust.get("id"), "remark", c.need("remark", "请输入跟进内容"),
				"createTime", String.valueOf(now()));
		c.a.records.add(0, r);
		cust.put("followTime", fmt(now(), TIME));
		b.event(c.a, "follow", cust.get("id"));
		return r;
	}

	/**
	 * Customers in follow-up whose intention level A, B or C has its switch on and who had no
	 * follow-up (or, never followed, were added) more than that level's days ago; todyTimeout 1 if
	 * they became overdue today.
	 */
	List<JSONObject> overdue(Adviser a) {
		List<JSONObject> list = new ArrayList<>();
		long now = now();
		for (JSONObject c : a.customers.values()) {
			int level = intOf(c.get("intentionLevel"));
			if ("2".equals(c.getString("available")) || !"1".equals(c.getString("status")) || level < 1 || level > 3) continue;
			String x = "ABC".substring(level - 1, level);
			String last = c.getString("followTime").isEmpty() ? c.getString("addTime") : c.getString("followTime");
			long due = parse(last, TIME) + a.timeout.getIntValue("timeout" + x) * DAY;
			if (a.timeout.getIntValue("switch" + x) != 1 || due > now) continue;
			JSONObject o = obj();
			o.putAll(c);
			o.put("todyTimeout", due >= dayStart(now) ? 1 : 0);
			o.put("lastFollow", last);
			list.add(o);
		}
		list.sort(Comparator.comparing(o -> o.getString("lastFollow")));
		return list;
	}

	private Object updateTimeout(Call c) {
		for (String x : new String[] {"A", "B", "C"}) {
			if (!c.s("timeout" + x).isEmpty()) {
				if (c.i("timeout" + x, 0) < 1) throw new Fail("逾期天数须大于0");
				c.a.timeout.put("timeout" + x, c.i("timeout" + x, 0));
			}
			if (!c.s("switch" + x).isEmpty()) c.a.timeout.put("switch" + x, "1".equals(c.s("switch" + x)) ? 1 : 0);
		}
		return c.a.timeout;
	}

	private static Object pool(Tenant t) {
		JSONArray list = new JSONArray();
		for (JSONObject p : t.pool) list.add(obj("id", p.get("id"), "custName", p.get("custName"), "tuijianTime", p.get("tuijianTime")));
		return list;
	}

	/** The first adviser to claim a pool customer gets it; it leaves the pool. */
	private Object claim(Call c) {
		String id = c.need("custintentAgentId", "请选择客户");
		JSONObject p = null;
		for (JSONObject x : c.a.tenant.pool) if (x.getString("id").equals(id)) p = x;
		if (p == null) throw new Fail("手慢了，该客户已被其他顾问抢走");
		JSONObject cust = create(c.a, p.getString("custName"), p.getString("custPhone"), "2");
		c.a.tenant.pool.remove(p);
		cust.put("grabStatus", "2");
		cust.put("recommender", p.get("recommender"));
		cust.put("tuijianTime", p.get("tuijianTime"));
		b.event(c.a, "qiangke", cust.get("id"));
		return cust;
	}

	/** Old customers bound to the adviser, with how many customers each has recommended in the tenant. */
	private Object referrers(Call c) {
		for (JSONObject r : c.a.referrers) {
			int n = 0;
			for (JSONObject p : c.a.tenant.pool) if (r.getString("phone").equals(p.getString("recommender"))) n++;
			for (Adviser other : c.a.tenant.advisers.values()) {
				for (JSONObject cust : other.customers.values()) if (r.getString("phone").equals(cust.getString("recommender"))) n++;
			}
			r.put("recommendNum", n);
		}
		return page(c, c.a.referrers);
	}

	private Object bindReferrer(Call c) {
		String phone = c.need("phone", "请输入老客户手机号");
		for (Iterator<JSONObject> i = c.a.referrers.iterator(); i.hasNext(); ) if (i.next().getString("phone").equals(phone)) throw new Fail("该老客户已绑定");
		JSONObject r = obj("id", String.valueOf(b.id()), "phone", phone, "createTime", now(), "recommendNum", 0);
		c.a.referrers.add(0, r);
		// The bound old customer joins the customer book (source 7, other) unless the phone is there already.
		if (byPhone(c.a, phone) == null) create(c.a, phone, phone, "7");
		return r;
	}

	/** The next birthday (today counts) from "yyyy-MM-dd" or epoch ms, or -1. */
	static long nextBirthday(String birthday, long now) {
		long t = parse(birthday, "yyyy-MM-dd");
		if (t < 0) {
			try {
				t = Long.parseLong(birthday);
			} catch (NumberFormatException | NullPointerException e) {
				return -1;
			}
		}
		Calendar born = Calendar.getInstance(), next = Calendar.getInstance();
		born.setTimeInMillis(t);
		next.setTimeInMillis(dayStart(now));
		next.set(Calendar.MONTH, born.get(Calendar.MONTH));
		next.set(Calendar.DAY_OF_MONTH, born.get(Calendar.DAY_OF_MONTH));
		if (next.getTimeInMillis() < dayStart(now)) next.add(Calendar.YEAR, 1);
		return next.getTimeInMillis();
	}
}
