/*
 * Stand-in for the backend's health-record methods (ehr_*), part of the server replacement:
 * the server's catalogue of record kinds, each person's chosen kinds (record items) and the
 * values entered for them, with paged lists and period charts computed from what is stored.
 */
package server;

import static server.AppServer.q;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordApi {

	/** 记录种类: catid, catname, ismore ("1" two values), unit, max, min (comma pairs when two values). */
	private static final String[][] CATEGORIES = {
			{ "1", "血压", "1", "mmHg", "140,90", "90,60" },
			{ "2", "心率", "0", "次/分", "100", "60" },
			{ "3", "血糖", "0", "mmol/L", "6.1", "3.9" },
			{ "4", "体重", "0", "kg", "150", "30" },
			{ "5", "总胆固醇", "0", "mmol/L", "5.18", "2.8" } };

	/** 一个人选定的记录项 */
	private static class Item {
		String id, userid, person, catid;
	}

	/** 记录项的一个值, time in epoch seconds */
	private static class Value {
		String id, eid, value, value2;
		long time;
	}

	private static final Object LOCK = new Object();
	private static final Map<String, Item> ITEMS = new LinkedHashMap<String, Item>();
	private static final Map<String, Value> VALUES = new LinkedHashMap<String, Value>();

	static void register(Map<String, AppServer.Api> methods) {
		methods.put("ehr_category", RecordApi::category);
		methods.put("ehr_add", RecordApi::add);
		methods.put("ehr_list", RecordApi::list);
		methods.put("ehr_data_list", RecordApi::dataList);
		methods.put("ehr_data_add", RecordApi::dataAdd);
		methods.put("ehr_data_delete", RecordApi::dataDelete);
		methods.put("ehr_data_line", RecordApi::dataLine);
	}

	private static String category(Map<String, String> p) {
		StringBuilder sb = new StringBuilder("[");
		for (String[] c : CATEGORIES) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append("{\"catid\":").append(q(c[0])).append(",\"catname\":").append(q(c[1])).append('}');
		}
		return "{\"code\":1,\"result\":" + sb.append(']') + "}";
	}

	private static String add(Map<String, String> p) {
		String person = person(p.get("userid"), p.get("uid"));
		String catids = p.get("catid");
		if (person == null || catids == null || catids.trim().isEmpty()) {
			return "{\"code\":0}";
		}
		String[] ids = catids.split(",");
		for (String catid : ids) {
			if (cat(catid.trim()) == null) {
				return "{\"code\":0}";
			}
		}
		synchronized (LOCK) {
			for (String catid : ids) {
				if (item(p.get("userid"), person, catid.trim()) == null) {
					Item item = new Item();
					item.id = AppServer.newId();
					item.userid = p.get("userid");
					item.person = person;
					item.catid = catid.trim();
					ITEMS.put(item.id, item);
				}
			}
		}
		return "{\"code\":1}";
	}

	private static String list(Map<String, String> p) {
		String person = person(p.get("userid"), p.get("uid"));
		if (person == null) {
			return "{\"code\":0}";
		}
		StringBuilder sb = new StringBuilder("[");
		synchronized (LOCK) {
			for (Item item : ITEMS.values()) {
				if (item.userid.equals(p.get("userid")) && item.person.equals(person)) {
					String[] c = cat(item.catid);
					if (sb.length() > 1) {
						sb.append(',');
					}
					sb.append("{\"id\":").append(q(item.id)).append(",\"catid\":").append(q(c[0]))
							.append(",\"catname\":").append(q(c[1])).append(",\"catinfo\":[{\"ismore\":").append(q(c[2]))
							.append(",\"unit\":").append(q(c[3])).append(",\"max\":").append(q(c[4]))
							.append(",\"min\":").append(q(c[5])).append("}]}");
				}
			}
		}
		// HealthRecordActivity 读取的 result 是一个字符串形式的 JSON 数组
		return "{\"code\":1,\"result\":" + q(sb.append(']').toString()) + "}";
	}

	private static String dataList(Map<String, String> p) {
		int page = 1;
		try {
			page = Math.max(1, Integer.parseInt(p.get("p").trim()));
		} catch (Exception e) {
		}
		synchronized (LOCK) {
			Item item = ownItem(p.get("userid"), p.get("eid"));
			if (item == null) {
				return "{\"code\":0}";
			}
			List<Value> values = values(item.id, Long.MIN_VALUE, Long.MAX_VALUE);
			StringBuilder sb = new StringBuilder("[");
			// 新的在前, 每页10条, p 从1开始
			for (int i = values.size() - 1 - (page - 1) * 10; i >= 0 && i > values.size() - 1 - page * 10; i--) {
				Value v = values.get(i);
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append("{\"id\":").append(q(v.id)).append(",\"eid\":").append(q(v.eid)).append(",\"value\":")
						.append(q(v.value)).append(",\"value2\":").append(q(v.value2)).append(",\"ismore\":")
						.append(q(cat(item.catid)[2])).append(",\"inputtime\":").append(v.time).append('}');
			}
			return "{\"code\":1,\"result\":" + sb.append(']') + "}";
		}
	}

	private static String dataAdd(Map<String, String> p) {
		long time;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			time = df.parse(p.get("inputtime").trim()).getTime() / 1000;
		} catch (ParseException | NullPointerException e) {
			return "{\"code\":0}";
		}
		synchronized (LOCK) {
			Item item = ownItem(p.get("userid"), p.get("eid"));
			if (item == null) {
				return "{\"code\":0}";
			}
			boolean two = "1".equals(cat(item.catid)[2]);
			if (!number(p.get("value")) || (two && !number(p.get("value2")))) {
				return "{\"code\":0}";
			}
			Value v = new Value();
			v.id = AppServer.newId();
			v.eid = item.id;
			v.value = p.get("value").trim();
			v.value2 = two ? p.get("value2").trim() : "";
			v.time = time;
			VALUES.put(v.id, v);
		}
		return "{\"code\":1}";
	}

	private static String dataDelete(Map<String, String> p) {
		String ids = p.get("id");
		if (ids == null || ids.trim().isEmpty()) {
			return "{\"code\":0}";
		}
		synchronized (LOCK) {
			// 任何一个 id 不是该账户的值时一个都不删
			for (String id : ids.split(",")) {
				Value v = VALUES.get(id.trim());
				if (v == null || ownItem(p.get("userid"), v.eid) == null) {
					return "{\"code\":0}";
				}
			}
			for (String id : ids.split(",")) {
				VALUES.remove(id.trim());
			}
		}
		return "{\"code\":1}";
	}

	private static String dataLine(Map<String, String> p) {
		String type = p.get("type") == null ? "" : p.get("type");
		Calendar now = Calendar.getInstance();
		int year = intOr(p.get("year"), now.get(Calendar.YEAR));
		Calendar start = Calendar.getInstance();
		start.clear();
		int field;
		if ("day".equals(type)) {
			start.set(Calendar.YEAR, year);
			start.set(Calendar.DAY_OF_YEAR, intOr(p.get("day"), now.get(Calendar.DAY_OF_YEAR) - 1) + 1);
			field = Calendar.DAY_OF_YEAR;
		} else if ("week".equals(type)) {
			if (empty(p.get("week"))) {
				// 当前周: 从今天退回到本周第一天
				start.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				start.add(Calendar.DAY_OF_YEAR, -((now.get(Calendar.DAY_OF_WEEK) - now.getFirstDayOfWeek() + 7) % 7));
			} else {
				start.set(Calendar.YEAR, year);
				start.set(Calendar.WEEK_OF_YEAR, intOr(p.get("week"), 1));
				start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
			}
			field = Calendar.WEEK_OF_YEAR;
		} else if ("month".equals(type)) {
			start.set(year, intOr(p.get("month"), now.get(Calendar.MONTH) + 1) - 1, 1);
			field = Calendar.MONTH;
		} else if ("year".equals(type)) {
			start.set(year, 0, 1);
			field = Calendar.YEAR;
		} else {
			return line(0, now, year, "[]");
		}
		Calendar end = (Calendar) start.clone();
		end.add(field, 1);
		// 回复所用的时段: 当前时段按今天, 其他时段按其第一天
		Calendar ref = now.before(start) || !now.before(end) ? start : now;
		if (ref.get(Calendar.YEAR) != year) {
			// 跨年的第1周从上一年开始: 按所用年份的第一天
			ref = Calendar.getInstance();
			ref.clear();
			ref.set(year, 0, 1);
		}
		synchronized (LOCK) {
			Item item = ownItem(p.get("userid"), p.get("eid"));
			if (item == null) {
				return line(0, ref, year, "[]");
			}
			StringBuilder sb = new StringBuilder("[");
			for (Value v : values(item.id, start.getTimeInMillis() / 1000, end.getTimeInMillis() / 1000)) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append("{\"value\":").append(q(v.value)).append(",\"value2\":").append(q(v.value2))
						.append(",\"time\":").append(v.time).append('}');
			}
			return line(1, ref, year, sb.append(']').toString());
		}
	}

	private static String line(int code, Calendar ref, int year, String result) {
		return "{\"code\":" + code + ",\"day\":" + q(String.valueOf(ref.get(Calendar.DAY_OF_YEAR) - 1)) + ",\"week\":"
				+ q(String.valueOf(ref.get(Calendar.WEEK_OF_YEAR))) + ",\"month\":"
				+ q(String.valueOf(ref.get(Calendar.MONTH) + 1)) + ",\"year\":" + q(String.valueOf(year))
				+ ",\"result\":" + result + "}";
	}

	/** 记录项的值, from <= time < to, 按时间从早到晚 */
	private static List<Value> values(String eid, long from, long to) {
		List<Value> list = new ArrayList<Value>();
		for (Value v : VALUES.values()) {
			if (v.eid.equals(eid) && v.time >= from && v.time < to) {
				list.add(v);
			}
		}
		list.sort((a, b) -> a.time != b.time ? Long.compare(a.time, b.time)
				: Long.compare(Long.parseLong(a.id), Long.parseLong(b.id)));
		return list;
	}

	/** The person's key (own person: the account's userid), or null when unknown. */
	private static String person(String userid, String uid) {
		AppServer.Account account = AppServer.account(userid);
		if (account == null) {
			return null;
		}
		if (empty(uid) || uid.equals(userid)) {
			return userid;
		}
		AppServer.Account user = AppServer.account(uid);
		return user != null && userid.equals(user.pid) ? uid : null;
	}

	private static Item item(String userid, String person, String catid) {
		for (Item item : ITEMS.values()) {
			if (item.userid.equals(userid) && item.person.equals(person) && item.catid.equals(catid)) {
				return item;
			}
		}
		return null;
	}

	private static Item ownItem(String userid, String eid) {
		Item item = eid == null ? null : ITEMS.get(eid.trim());
		return item != null && item.userid.equals(userid) && AppServer.account(userid) != null ? item : null;
	}

	private static String[] cat(String catid) {
		for (String[] c : CATEGORIES) {
			if (c[0].equals(catid)) {
				return c;
			}
		}
		return null;
	}

	private static boolean number(String s) {
		try {
			Double.parseDouble(s.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int intOr(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}
}
