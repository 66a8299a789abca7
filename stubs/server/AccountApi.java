/*
 * Stand-in for the account part of the app's backend (which can't be had): sign-in, sign-up,
 * passwords, the persons kept under an account, the note, feedback, the version check and the
 * server's own texts (about, protocol, the notices of the test steps). Every answer is computed
 * from what was sent and what AppServer keeps.
 */
package server;

import static server.AppServer.q;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AccountApi {

	/** 与客户端相同的邮箱格式 */
	static final String EMAIL_REGEX = "^[a-zA-Z0-9][\\w.+-]*@[\\w-][\\w.-]*\\.[a-zA-Z]+$";
	/** 最新版本及其下载地址 */
	static final String LATEST_VERSION = "1.1";
	static final String DOWNLOAD_URL = AppServer.HOST + "/files/app-1.1.apk";
	static final String ABOUT_TITLE = "关于本应用";
	static final String ABOUT_CONTENT = "<p>本应用是一款心血管健康自测与健康档案应用。</p>"
			+ "<p>它按年龄、性别、血压、体重指数、总胆固醇、吸烟与糖尿病情况估算十年缺血性心血管病发病风险，"
			+ "并可记录血压、血糖等日常数据，帮助您和家人了解并管理自己的健康。</p>"
			+ "<p>评估结果仅供参考，不能代替医生的诊断。</p>";
	static final String PROTOCOL_TITLE = "用户协议";
	static final String PROTOCOL_CONTENT = "<p>一、注册时请填写真实、有效的电子邮箱，它是您登录和找回密码的凭据。</p>"
			+ "<p>二、请妥善保管账号和密码，因您保管不当造成的损失由您自行承担。</p>"
			+ "<p>三、您录入的健康数据只用于为您计算评估结果和保存健康档案，未经您同意不会提供给他人。</p>"
			+ "<p>四、评估结果仅供参考，身体不适时请及时就医。</p>"
			+ "<p>五、点击同意即表示您已阅读并接受本协议。</p>";
	/** 各步骤的提示：标题、内容 */
	static final Map<String, String[]> NOTICES = new HashMap<String, String[]>();
	static {
		NOTICES.put("1", new String[] { "填写基本信息",
				"<p>年龄和性别是估算心血管病风险的基础，年龄按您的出生日期计算，请确认个人信息准确无误。</p>" });
		NOTICES.put("4", new String[] { "总胆固醇",
				"<p>请填写最近一次体检的血清总胆固醇值（mmol/L）。低于5.18为合适水平，5.18至6.21为边缘升高，6.22及以上为升高。</p>" });
		NOTICES.put("5", new String[] { "吸烟",
				"<p>吸烟是心血管病的重要危险因素。每天吸烟一支以上、连续或累计六个月及以上即视为吸烟。戒烟越早获益越多。</p>" });
		NOTICES.put("6", new String[] { "糖尿病",
				"<p>空腹血糖不低于7.0mmol/L，或已确诊糖尿病并在治疗中，请选择“是”。控制好血糖可明显降低心血管病风险。</p>" });
	}

	/** 注册时选的链接代码对应的地址；"0"（默认）和其他代码没有链接 */
	static final Map<String, String> LINKS = new HashMap<String, String>();
	static {
		LINKS.put("1", AppServer.HOST + "/links/1.html");
	}

	/** 记事，按userid */
	static final Map<String, String> NOTES = new HashMap<String, String>();
	/** 收到的意见反馈 */
	static final List<Map<String, String>> FEEDBACK = new ArrayList<Map<String, String>>();
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(Map<String, AppServer.Api> methods) {
		put(methods, "login", AccountApi::login);
		put(methods, "open_login", AccountApi::openLogin);
		put(methods, "register", AccountApi::regist);
		put(methods, "forget_pwd", AccountApi::forgetPwd);
		put(methods, "repassword", AccountApi::repassword);
		put(methods, "user_manage", AccountApi::userManage);
		put(methods, "user_add", AccountApi::userAdd);
		put(methods, "user_edit", AccountApi::userEdit);
		put(methods, "user_del", AccountApi::userDel);
		put(methods, "mynote", AccountApi::mynote);
		put(methods, "mynote_edit", AccountApi::mynoteEdit);
		put(methods, "feedback", AccountApi::feedback);
		put(methods, "version", AccountApi::version);
		put(methods, "about", p -> obj("code", 1, "result", raw("[" + obj("title", ABOUT_TITLE, "content", ABOUT_CONTENT) + "]")));
		put(methods, "protocol", p -> obj("code", 1, "result", raw("[" + obj("title", PROTOCOL_TITLE, "content", PROTOCOL_CONTENT) + "]")));
		put(methods, "notice", AccountApi::notice);
	}

	/** 所有方法都在ACCOUNTS上同步执行 */
	private static void put(Map<String, AppServer.Api> methods, String name, AppServer.Api api) {
		methods.put(name, p -> {
			synchronized (AppServer.ACCOUNTS) {
				return api.call(p);
			}
		});
	}

	private static String login(Map<String, String> p) {
		String email = v(p, "email");
		if (!email.matches(EMAIL_REGEX)) {
			return obj("code", -3);
		}
		AppServer.Account a = byEmail(email);
		if (a == null) {
			return obj("code", -1);
		}
		if (!a.password.equals(v(p, "password"))) {
			return obj("code", -2);
		}
		return obj("code", 1, "name", a.name, "birthday", a.birthday, "sex", a.sex, "pid", a.pid,
				"userid", a.userid, "linkurl", link(a), "type", a.type);
	}

	private static String openLogin(Map<String, String> p) {
		String connectid = v(p, "connectid");
		String from = v(p, "from");
		if (connectid.isEmpty()) {
			return obj("code", -1);
		}
		AppServer.Account a = byConnect(connectid, from);
		if (a == null) {
			return obj("code", 0);
		}
		return obj("code", 1, "result", raw(obj("name", a.name, "userid", a.userid, "sex", a.sex,
				"birthday", a.birthday, "linkurl", link(a), "type", a.type)));
	}

	private static String link(AppServer.Account a) {
		return LINKS.getOrDefault(a.linkurl, "");
	}

	/** 注册；带connectid时是第三方登录后的完善信息，新账号绑定该登录id */
	private static String regist(Map<String, String> p) {
		boolean improve = p.containsKey("connectid");
		String email = v(p, "email");
		String code;
		if (!email.matches(EMAIL_REGEX)) {
			code = "-2";
		} else if (byEmail(email) != null) {
			code = "-1";
		} else if (v(p, "name").isEmpty() || v(p, "password").isEmpty()
				|| !v(p, "password").equals(v(p, "passwordconfirm"))
				|| (improve && (v(p, "connectid").isEmpty() || byConnect(v(p, "connectid"), v(p, "from")) != null))) {
			code = "0";
		} else {
			AppServer.Account a = new AppServer.Account();
			a.userid = AppServer.newId();
			a.email = email;
			a.password = v(p, "password");
			a.name = v(p, "name");
			a.sex = v(p, "sex");
			a.birthday = v(p, "birthday");
			a.type = v(p, "type");
			a.linkurl = v(p, "linkurl");
			if (improve) {
				a.connectid = v(p, "connectid");
				a.from = v(p, "from");
			}
			AppServer.ACCOUNTS.put(a.userid, a);
			return improve ? obj("code", 1, "result", raw(a.userid)) : obj("code", "1");
		}
		return improve ? code : obj("code", code);
	}

	/** 找回密码：设一个新的随机密码，把邮件写进发件箱文件 */
	private static String forgetPwd(Map<String, String> p) {
		String email = v(p, "email");
		if (!email.matches(EMAIL_REGEX)) {
			return "-2";
		}
		AppServer.Account a = byEmail(email);
		if (a == null) {
			return "-1";
		}
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder pwd = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			pwd.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		String mail = "To: " + email + "\nDate: " + new Date() + "\nSubject: 密码重置\n\n"
				+ a.name + "，您好：\n您的密码已重置，新密码是：" + pwd + "\n请登录后尽快修改密码。\n\n";
		String path = System.getProperty("server.outbox",
				new File(System.getProperty("java.io.tmpdir"), "anzhen-outbox.txt").getPath());
		try {
			Files.write(Paths.get(path), mail.getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			return "-3";
		}
		a.password = pwd.toString();
		return "1";
	}

	private static String repassword(Map<String, String> p) {
		AppServer.Account a = AppServer.account(p.get("userid"));
		String pwd = v(p, "newpassword");
		if (a == null) {
			return "0";
		}
		if (!a.password.equals(v(p, "password"))) {
			return "-1";
		}
		if (!pwd.equals(v(p, "newpasswordconfirm"))) {
			return "-2";
		}
		if (pwd.length() < 6 || pwd.length() > 20) {
			return "-3";
		}
		a.password = pwd;
		return "1";
	}

	/** 账号下添加的用户，每页10个，p从1起 */
	private static String userManage(Map<String, String> p) {
		AppServer.Account owner = AppServer.account(p.get("userid"));
		if (owner == null) {
			return obj("code", -1);
		}
		int page;
		try {
			page = Math.max(1, Integer.parseInt(v(p, "p")));
		} catch (NumberFormatException e) {
			page = 1;
		}
		List<AppServer.Account> persons = persons(owner.userid);
		StringBuilder list = new StringBuilder();
		for (int i = (page - 1) * 10; i < persons.size() && i < page * 10; i++) {
			list.append(list.length() == 0 ? "" : ",").append(person(persons.get(i)));
		}
		if (list.length() == 0) {
			return obj("code", 0);
		}
		return obj("code", 1, "result", raw("[" + list + "]"));
	}

	private static String userAdd(Map<String, String> p) {
		AppServer.Account owner = AppServer.account(p.get("userid"));
		String email = v(p, "email");
		int code;
		if (owner == null || v(p, "username").isEmpty() || v(p, "password").isEmpty()) {
			code = 0;
		} else if (!email.matches(EMAIL_REGEX) || byEmail(email) != null) {
			code = -1;
		} else {
			AppServer.Account a = new AppServer.Account();
			a.userid = AppServer.newId();
			a.pid = owner.userid;
			a.email = email;
			a.password = v(p, "password");
			a.name = v(p, "username");
			a.sex = v(p, "sex");
			a.birthday = v(p, "birthday");
			a.type = owner.type;
			a.linkurl = owner.linkurl;
			AppServer.ACCOUNTS.put(a.userid, a);
			return "[" + obj("code", 1, "result", person(a)) + "]";
		}
		return "[" + obj("code", code) + "]";
	}

	private static String userEdit(Map<String, String> p) {
		AppServer.Account owner = AppServer.account(p.get("userid"));
		AppServer.Account a = AppServer.account(p.get("id"));
		if (owner == null) {
			return obj("code", 0);
		}
		if (a == null || !owner.userid.equals(a.pid)) {
			return obj("code", -1);
		}
		if (v(p, "username").isEmpty()) {
			return obj("code", -2);
		}
		a.name = v(p, "username");
		a.sex = v(p, "sex");
		a.birthday = v(p, "birthday");
		return obj("code", 1);
	}

	private static String userDel(Map<String, String> p) {
		AppServer.Account owner = AppServer.account(p.get("userid"));
		AppServer.Account a = AppServer.account(p.get("id"));
		if (owner == null) {
			return obj("code", 0);
		}
		if (a == null || !owner.userid.equals(a.pid)) {
			return obj("code", -1);
		}
		AppServer.ACCOUNTS.remove(a.userid);
		NOTES.remove(a.userid);
		return obj("code", 1);
	}

	private static String mynote(Map<String, String> p) {
		AppServer.Account a = AppServer.account(p.get("userid"));
		if (a == null) {
			return obj("code", -1);
		}
		String note = NOTES.get(a.userid);
		return note == null ? obj("code", 0) : obj("code", 1, "result", note);
	}

	private static String mynoteEdit(Map<String, String> p) {
		AppServer.Account a = AppServer.account(p.get("userid"));
		if (a == null) {
			return obj("code", -1);
		}
		if (v(p, "note").trim().isEmpty()) {
			return obj("code", 0);
		}
		NOTES.put(a.userid, v(p, "note"));
		return obj("code", 1);
	}

	private static String feedback(Map<String, String> p) {
		String email = v(p, "email");
		if (v(p, "content").trim().isEmpty() || (!email.isEmpty() && !email.matches(EMAIL_REGEX))) {
			return obj("code", 0);
		}
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("content", v(p, "content"));
		f.put("email", email);
		f.put("qq", v(p, "qq"));
		f.put("phone", v(p, "phone"));
		f.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		FEEDBACK.add(f);
		return obj("code", 1);
	}

	/** 版本检查：v比最新版本旧时给出下载地址 */
	private static String version(Map<String, String> p) {
		String[] sent = v(p, "v").trim().split("\\.");
		String[] latest = LATEST_VERSION.split("\\.");
		int cmp = 0;
		try {
			for (int i = 0; i < Math.max(sent.length, latest.length) && cmp == 0; i++) {
				cmp = Integer.compare(i < sent.length ? Integer.parseInt(sent[i]) : 0,
						i < latest.length ? Integer.parseInt(latest[i]) : 0);
			}
		} catch (NumberFormatException e) {
			return obj("code", "0");
		}
		if (cmp < 0) {
			return obj("code", "-1", "result", "[" + obj("download", DOWNLOAD_URL) + "]");
		}
		return obj("code", "1");
	}

	private static String notice(Map<String, String> p) {
		String[] n = NOTICES.get(v(p, "step"));
		if (n == null) {
			return obj("code", 0);
		}
		return obj("code", 1, "result", raw("[" + obj("title", n[0], "content", n[1]) + "]"));
	}

	private static AppServer.Account byEmail(String email) {
		for (AppServer.Account a : AppServer.ACCOUNTS.values()) {
			if (a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	private static AppServer.Account byConnect(String connectid, String from) {
		for (AppServer.Account a : AppServer.ACCOUNTS.values()) {
			if (a.connectid.equals(connectid) && a.from.equals(from)) {
				return a;
			}
		}
		return null;
	}

	private static List<AppServer.Account> persons(String owner) {
		List<AppServer.Account> list = new ArrayList<AppServer.Account>();
		for (AppServer.Account a : AppServer.ACCOUNTS.values()) {
			if (owner.equals(a.pid)) {
				list.add(a);
			}
		}
		return list;
	}

	private static String person(AppServer.Account a) {
		return obj("userid", a.userid, "pid", a.pid, "username", a.name, "sex", a.sex, "birthday", a.birthday);
	}

	private static String v(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	/** 已拼好的JSON，原样写出 */
	private static Object raw(final String json) {
		return new Object() {
			@Override
			public String toString() {
				return json;
			}
		};
	}

	/** 拼JSON对象：键值成对，String值加引号，其它(数字、raw)原样 */
	static String obj(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i == 0 ? "" : ",").append(q((String) kv[i])).append(':');
			sb.append(kv[i + 1] instanceof String ? q((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
		}
		return sb.append('}').toString();
	}
}
