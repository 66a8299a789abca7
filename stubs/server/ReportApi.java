/*
 * Stand-in for the backend's assessment methods, part of the server replacement (see AppServer):
 * bmi, report, report_save, report_list, report_line and export_excel. The report is the 10-year
 * ischemic cardiovascular disease (ICVD) risk of the published Chinese points chart (国人缺血性心血管病
 * 10年发病危险度评估表, Wu Yangfeng et al.); saved assessments are kept in memory while the server
 * runs, each with a PDF (PDFBox), and an account's assessments export as an .xls (POI HSSF), both
 * served from AppServer.FILES.
 */
package server;

import static server.AppServer.q;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

class ReportApi {

	/** 评估结果(按积分表算出) */
	static class Report {
		double bmi, danger, normal;
		int heart;
		String bmiRisk, pressureRisk, cholRisk, dangerRisk, normalRisk;
		List<String> summary = new ArrayList<String>();
	}

	/** 一次评估：录入的数值和结果；保存后还有时间和PDF文件名 */
	static class Assessment {
		String userid, uid, username, sex, file;
		int age, high, low;
		double height, weight, chol;
		boolean smoke, dm;
		long time;
		Report report;
	}

	static final String NOTE = "本评估采用国人缺血性心血管病10年发病危险度评估方法，结果仅供参考，不能代替医生的诊断和治疗。";

	/** 10年ICVD绝对危险(%)：男性总分 ≤-1 .. ≥17 */
	private static final double[] MEN_RISK = { 0.3, 0.5, 0.6, 0.8, 1.1, 1.5, 2.1, 2.9, 3.9, 5.4, 7.3,
			9.7, 12.8, 16.8, 21.7, 27.7, 35.3, 44.3, 52.6 };
	/** 10年ICVD绝对危险(%)：女性总分 ≤-2 .. ≥13 */
	private static final double[] WOMEN_RISK = { 0.1, 0.2, 0.2, 0.3, 0.5, 0.8, 1.2, 1.8, 2.8, 4.4,
			6.8, 10.3, 15.6, 23.0, 32.7, 43.1 };

	/** BMI 等级同 StepSecondActivity：1 正常，2 超重，3 肥胖，4 偏瘦 */
	private static final String[] BMI_TEXT = { "", "正常", "偏高", "过高", "偏低" };
	private static final String[] BMI_RISK = { "", "正常", "超重", "肥胖", "偏瘦" };
	/** 血压等级同 StepThirdActivity，胆固醇等级同 StepFourthActivity：1..3 */
	private static final String[] PRESSURE_RISK = { "", "正常", "正常高值", "高血压" };
	private static final String[] CHOL_RISK = { "", "正常", "边缘升高", "升高" };

	/** 保存的评估，按保存先后 */
	private static final List<Assessment> ASSESSMENTS = new ArrayList<Assessment>();

	static void register(Map<String, AppServer.Api> methods) {
		methods.put("bmi", ReportApi::bmi);
		methods.put("report", ReportApi::report);
		methods.put("report_save", ReportApi::save);
		methods.put("report_list", ReportApi::list);
		methods.put("report_line", ReportApi::line);
		methods.put("export_excel", ReportApi::exportExcel);
	}

	// ---- methods ----

	/** GetBMITrans (height cm, weight kg) */
	static String bmi(Map<String, String> p) {
		double bmi = bmiOf(dbl(p.get("height")), dbl(p.get("weight")));
		int level = bmiLevel(bmi);
		return "{\"value\":" + q(String.valueOf(bmi)) + ",\"text\":" + q(BMI_TEXT[level]) + ",\"risk\":"
				+ q(BMI_RISK[level]) + "}";
	}

	/** GetReportTrans (age, sex, height, weight, high, low, chol, smoke, dm) */
	static String report(Map<String, String> p) {
		return "{\"code\":1,\"text\":" + q(NOTE) + ",\"result\":{" + fields(read(p)) + "}}";
	}

	/** SaveTestResultTrans：按录入的数值重新计算后保存，时间取现在 */
	static String save(Map<String, String> p) throws IOException {
		if (AppServer.account(p.get("userid")) == null) {
			return "{\"code\":0}";
		}
		Assessment a = read(p);
		a.userid = p.get("userid");
		a.uid = person(a.userid, p.get("uid"));
		a.username = p.get("username");
		if ((a.username == null || a.username.isEmpty()) && AppServer.account(a.uid) != null) {
			a.username = AppServer.account(a.uid).name;
		}
		a.time = System.currentTimeMillis() / 1000;
		a.file = "report_" + AppServer.newId() + ".pdf";
		AppServer.FILES.put(a.file, pdf(a));
		synchronized (ASSESSMENTS) {
			ASSESSMENTS.add(a);
		}
		return "{\"code\":1}";
	}

	/** GetHistoryReportTrans (userid, uid, p 从1开始)：新的在前，每页10条 */
	static String list(Map<String, String> p) {
		String userid = p.get("userid");
		if (AppServer.account(userid) == null) {
			return "{\"code\":0}";
		}
		String uid = person(userid, p.get("uid"));
		int page = has(p, "p") ? Integer.parseInt(p.get("p").trim()) : 1;
		List<Assessment> mine = new ArrayList<Assessment>();
		synchronized (ASSESSMENTS) {
			for (int i = ASSESSMENTS.size() - 1; i >= 0; i--) {
				Assessment a = ASSESSMENTS.get(i);
				if (a.userid.equals(userid) && a.uid.equals(uid)) {
					mine.add(a);
				}
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(page - 1, 0) * 10; i < Math.min(Math.max(page, 1) * 10, mine.size()); i++) {
			Assessment a = mine.get(i);
			sb.append(sb.length() > 0 ? "," : "").append("{").append(fields(a))
					.append(",\"file\":").append(q(AppServer.HOST + "/files/" + a.file))
					.append(",\"height\":").append(q(num(a.height, 1)))
					.append(",\"weight\":").append(q(num(a.weight, 1)))
					.append(",\"high\":").append(q(String.valueOf(a.high)))
					.append(",\"low\":").append(q(String.valueOf(a.low)))
					.append(",\"datetime\":").append(a.time).append("}");
		}
		return "{\"code\":1,\"text\":" + q(NOTE) + ",\"result\":[" + sb + "]}";
	}

	/**
	 * GetHistoryChartListTrans (userid, uid, type day/week/month/year, week, month, year)：
	 * 空的参数取当前的周/月/年；回复写明所用的周、月、年
	 */
	static String line(Map<String, String> p) {
		String userid = p.get("userid");
		String uid = person(userid, p.get("uid"));
		String type = p.get("type");
		Calendar now = Calendar.getInstance();
		int year = has(p, "year") ? Integer.parseInt(p.get("year").trim()) : now.get(Calendar.YEAR);
		int month = has(p, "month") ? Integer.parseInt(p.get("month").trim()) : now.get(Calendar.MONTH) + 1;
		int week = has(p, "week") ? Integer.parseInt(p.get("week").trim()) : now.get(Calendar.WEEK_OF_YEAR);
		Calendar from = Calendar.getInstance();
		from.clear();
		int field;
		if ("year".equals(type)) {
			from.set(year, Calendar.JANUARY, 1);
			field = Calendar.YEAR;
		} else if ("month".equals(type)) {
			from.set(year, month - 1, 1);
			field = Calendar.MONTH;
		} else if ("week".equals(type)) {
			// 当前周可能跨年(年底的第1周)，此时按它所属的周年计算
			from.setWeekDate(has(p, "week") || has(p, "year") ? year : now.getWeekYear(), week,
					from.getFirstDayOfWeek());
			field = Calendar.WEEK_OF_YEAR;
		} else {
			from.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
			field = Calendar.DATE;
		}
		Calendar to = (Calendar) from.clone();
		to.add(field, 1);
		long start = from.getTimeInMillis() / 1000, end = to.getTimeInMillis() / 1000;
		StringBuilder sb = new StringBuilder();
		synchronized (ASSESSMENTS) {
			for (Assessment a : ASSESSMENTS) {
				if (a.userid.equals(userid) && a.uid.equals(uid) && a.time >= start && a.time < end) {
					sb.append(sb.length() > 0 ? "," : "").append("{\"value\":")
							.append(q(String.valueOf(a.report.danger))).append(",\"time\":").append(a.time)
							.append("}");
				}
			}
		}
		return "{\"code\":1,\"week\":" + q(String.valueOf(week)) + ",\"month\":" + q(String.valueOf(month))
				+ ",\"year\":" + q(String.valueOf(year)) + ",\"result\":[" + sb + "]}";
	}

	/** CreateReportTrans (userid)：该账号下所有评估的 .xls */
	static String exportExcel(Map<String, String> p) throws IOException {
		String userid = p.get("userid");
		if (AppServer.account(userid) == null) {
			return "{\"code\":0}";
		}
		List<Assessment> rows = new ArrayList<Assessment>();
		synchronized (ASSESSMENTS) {
			for (Assessment a : ASSESSMENTS) {
				if (a.userid.equals(userid)) {
					rows.add(a);
				}
			}
		}
		if (rows.isEmpty()) {
			return "{\"code\":-2}";
		}
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("历史评估结果");
		String[] head = { "姓名", "评估时间", "性别", "年龄", "身高(cm)", "体重(kg)", "体重指数", "收缩压(mmHg)",
				"舒张压(mmHg)", "血压水平", "总胆固醇(mmol/L)", "吸烟", "糖尿病", "10年ICVD发病风险(%)", "理想风险(%)", "心脏年龄" };
		HSSFRow row = sheet.createRow(0);
		for (int i = 0; i < head.length; i++) {
			row.createCell(i).setCellValue(head[i]);
		}
		for (int r = 0; r < rows.size(); r++) {
			Assessment a = rows.get(r);
			row = sheet.createRow(r + 1);
			row.createCell(0).setCellValue(a.username == null ? "" : a.username);
			row.createCell(1).setCellValue(time(a.time));
			row.createCell(2).setCellValue(a.sex);
			row.createCell(3).setCellValue(a.age);
			row.createCell(4).setCellValue(a.height);
			row.createCell(5).setCellValue(a.weight);
			row.createCell(6).setCellValue(a.report.bmi);
			row.createCell(7).setCellValue(a.high);
			row.createCell(8).setCellValue(a.low);
			row.createCell(9).setCellValue(a.report.pressureRisk);
			row.createCell(10).setCellValue(a.chol);
			row.createCell(11).setCellValue(a.smoke ? "是" : "否");
			row.createCell(12).setCellValue(a.dm ? "是" : "否");
			row.createCell(13).setCellValue(a.report.danger);
			row.createCell(14).setCellValue(a.report.normal);
			row.createCell(15).setCellValue(a.report.heart);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		book.write(out);
		book.close();
		String name = "assess_" + userid + "_" + AppServer.newId() + ".xls";
		AppServer.FILES.put(name, out.toByteArray());
		return "{\"code\":1,\"result\":" + q(AppServer.HOST + "/files/" + name) + "}";
	}

	// ---- the risk chart ----

	/**
	 * 国人缺血性心血管病10年发病危险度评估表。得分：年龄 35-39 岁 0 分，此后每 5 岁加 1 分(表只到 59 岁，
	 * 之后照此外推，35 岁以下按 0 分)；收缩压 <120 -2，120-129 0，130-139 1，140-159 2，160-179 男 5/女 3，
	 * ≥180 男 8/女 4；BMI <24 0，24-27.9 1，≥28 2；总胆固醇 ≥5.20 1；吸烟 男 2/女 1；糖尿病 男 1/女 2。
	 * normal 是同龄同性别理想值(收缩压 <120，BMI <24，胆固醇 <5.20，不吸烟，无糖尿病)的风险；heart 是
	 * 理想风险等于本人风险的年龄：多出理想的每 1 分算 5 岁。
	 */
	static Report compute(int age, boolean female, double height, double weight, int high, int low,
			double chol, boolean smoke, boolean dm) {
		Report r = new Report();
		r.bmi = bmiOf(height, weight);
		int agePoints = Math.max(age - 35, 0) / 5;
		int points = agePoints;
		points += high < 120 ? -2 : high < 130 ? 0 : high < 140 ? 1 : high < 160 ? 2
				: high < 180 ? (female ? 3 : 5) : (female ? 4 : 8);
		points += r.bmi < 24 ? 0 : r.bmi < 28 ? 1 : 2;
		points += chol >= 5.2 ? 1 : 0;
		points += smoke ? (female ? 1 : 2) : 0;
		points += dm ? (female ? 2 : 1) : 0;
		int ideal = agePoints - 2;
		r.danger = risk(points, female);
		r.normal = risk(ideal, female);
		r.dangerRisk = riskWord(r.danger);
		r.normalRisk = riskWord(r.normal);
		r.heart = (age < 35 && points > ideal ? 35 : age) + 5 * (points - ideal);

		int bmiLevel = bmiLevel(r.bmi);
		int pressureLevel = high < 120 && low < 80 ? 1 : high < 140 && low < 90 ? 2 : 3;
		int cholLevel = chol < 5.18 ? 1 : chol < 6.22 ? 2 : 3;
		r.bmiRisk = BMI_RISK[bmiLevel];
		r.pressureRisk = PRESSURE_RISK[pressureLevel];
		r.cholRisk = CHOL_RISK[cholLevel];
		if (bmiLevel == 4) {
			r.summary.add("体重指数" + r.bmi + "，偏瘦，建议合理膳食，适当增加体重");
		} else if (bmiLevel != 1) {
			r.summary.add("体重指数" + r.bmi + "，" + r.bmiRisk + "，建议控制饮食、增加运动，减轻体重");
		}
		if (pressureLevel != 1) {
			r.summary.add("血压" + high + "/" + low + "mmHg，" + r.pressureRisk + "，建议限盐并定期测量血压");
		}
		if (cholLevel != 1) {
			r.summary.add("总胆固醇" + num(chol, 2) + "mmol/L，" + r.cholRisk + "，建议低脂饮食并定期复查血脂");
		}
		if (smoke) {
			r.summary.add("吸烟，建议戒烟");
		}
		if (dm) {
			r.summary.add("患有糖尿病，建议控制血糖");
		}
		if (r.summary.isEmpty()) {
			r.summary.add("各项指标均在正常范围内，请继续保持健康的生活方式");
		}
		return r;
	}

	private static double risk(int points, boolean female) {
		double[] table = female ? WOMEN_RISK : MEN_RISK;
		int i = points - (female ? -2 : -1);
		return table[Math.min(Math.max(i, 0), table.length - 1)];
	}

	/** 10年风险 <5% 低危，5%-10% 中危，≥10% 高危 */
	private static String riskWord(double risk) {
		return risk < 5 ? "低危" : risk < 10 ? "中危" : "高危";
	}

	private static double bmiOf(double heightCm, double weight) {
		double m = heightCm / 100;
		return BigDecimal.valueOf(weight / (m * m)).setScale(1, RoundingMode.HALF_UP).doubleValue();
	}

	private static int bmiLevel(double bmi) {
		return bmi < 18.5 ? 4 : bmi < 24 ? 1 : bmi < 28 ? 2 : 3;
	}

	// ---- helpers ----

	/** 录入的数值(同 GetReportTrans / SaveTestResultTrans 的参数)和结果 */
	private static Assessment read(Map<String, String> p) {
		Assessment a = new Assessment();
		a.age = (int) dbl(p.get("age"));
		a.sex = p.get("sex");
		a.height = dbl(p.get("height"));
		a.weight = dbl(p.get("weight"));
		a.high = (int) dbl(p.get("high"));
		a.low = (int) dbl(p.get("low"));
		a.chol = dbl(p.get("chol"));
		a.smoke = "1".equals(p.get("smoke"));
		a.dm = "1".equals(p.get("dm"));
		a.report = compute(a.age, "女".equals(a.sex), a.height, a.weight, a.high, a.low, a.chol, a.smoke, a.dm);
		return a;
	}

	/** result 里 danger, normal, heart, bmi, pressure, chol, summary 几项(不带括号) */
	private static String fields(Assessment a) {
		Report r = a.report;
		StringBuilder summary = new StringBuilder();
		for (String line : r.summary) {
			summary.append(summary.length() > 0 ? "," : "").append(q(line));
		}
		return "\"danger\":{\"value\":" + q(String.valueOf(r.danger)) + ",\"risk\":" + q(r.dangerRisk) + "}"
				+ ",\"normal\":{\"value\":" + q(String.valueOf(r.normal)) + ",\"risk\":" + q(r.normalRisk) + "}"
				+ ",\"heart\":" + q(String.valueOf(r.heart))
				+ ",\"bmi\":{\"value\":" + q(String.valueOf(r.bmi)) + ",\"risk\":" + q(r.bmiRisk) + "}"
				+ ",\"pressure\":{\"risk\":" + q(r.pressureRisk) + "}"
				+ ",\"chol\":{\"value\":" + q(num(a.chol, 2)) + ",\"risk\":" + q(r.cholRisk) + "}"
				+ ",\"summary\":[" + summary + "]";
	}

	/** 评估报告 PDF：中文用 DroidSansFallback，其余字符用 DroidSans(均取自类路径上 Robolectric 的字体) */
	private static byte[] pdf(Assessment a) throws IOException {
		Report r = a.report;
		List<String> lines = new ArrayList<String>();
		lines.add("姓名：" + (a.username == null ? "" : a.username));
		lines.add("评估时间：" + time(a.time));
		lines.add("性别：" + a.sex + "    年龄：" + a.age + " 岁");
		lines.add("身高：" + num(a.height, 1) + " cm    体重：" + num(a.weight, 1) + " kg");
		lines.add("体重指数：" + r.bmi + "（" + r.bmiRisk + "）");
		lines.add("血压：收缩压 " + a.high + " mmHg，舒张压 " + a.low + " mmHg（" + r.pressureRisk + "）");
		lines.add("总胆固醇：" + num(a.chol, 2) + " mmol/L（" + r.cholRisk + "）");
		lines.add("吸烟：" + (a.smoke ? "是" : "否") + "    糖尿病：" + (a.dm ? "是" : "否"));
		lines.add("10年缺血性心血管病发病风险：" + r.danger + "%（" + r.dangerRisk + "）");
		lines.add("同龄同性别理想风险：" + r.normal + "%（" + r.normalRisk + "）");
		lines.add("心脏年龄：" + r.heart + " 岁");
		lines.add("评估摘要：");
		for (int i = 0; i < r.summary.size(); i++) {
			lines.add((i + 1) + ". " + r.summary.get(i));
		}
		lines.add("");
		for (int i = 0; i < NOTE.length(); i += 38) {
			lines.add(NOTE.substring(i, Math.min(i + 38, NOTE.length())));
		}
		PDDocument doc = new PDDocument();
		try {
			PDPage page = new PDPage(PDRectangle.A4);
			doc.addPage(page);
			ClassLoader loader = ReportApi.class.getClassLoader();
			PDType0Font cjk = PDType0Font.load(doc, loader.getResourceAsStream("fonts/DroidSansFallback.ttf"));
			PDType0Font latin = PDType0Font.load(doc, loader.getResourceAsStream("fonts/DroidSans.ttf"));
			PDPageContentStream cs = new PDPageContentStream(doc, page);
			cs.beginText();
			cs.newLineAtOffset(50, 780);
			show(cs, "健康评估报告", 18, cjk, latin);
			cs.setLeading(20);
			cs.newLine();
			for (String line : lines) {
				cs.newLine();
				show(cs, line, 11, cjk, latin);
			}
			cs.endText();
			cs.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			doc.save(out);
			return out.toByteArray();
		} finally {
			doc.close();
		}
	}

	/** 按字符分段换字体写出一行 */
	private static void show(PDPageContentStream cs, String text, float size, PDType0Font cjk, PDType0Font latin)
			throws IOException {
		int i = 0;
		while (i < text.length()) {
			boolean wide = text.charAt(i) >= 0x2E80;
			int j = i;
			while (j < text.length() && (text.charAt(j) >= 0x2E80) == wide) {
				j++;
			}
			cs.setFont(wide ? cjk : latin, size);
			cs.showText(text.substring(i, j));
			i = j;
		}
	}

	/** uid 为空时是账号本人 */
	private static String person(String userid, String uid) {
		return uid == null || uid.isEmpty() ? userid : uid;
	}

	private static boolean has(Map<String, String> p, String key) {
		return p.get(key) != null && !p.get(key).trim().isEmpty();
	}

	private static double dbl(String s) {
		return Double.parseDouble(s.trim());
	}

	/** 至多 scale 位小数，去掉末尾的 0 */
	private static String num(double v, int scale) {
		return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}
}
