/*
 * Walks the six health-test screens under Robolectric, building each one from the intent the
 * previous screen's next button started, and checks the values and risk levels they pass on. Every
 * step forwards two serializable extras: "Entity" holds the raw answers as strings and "Danger"
 * holds integer levels. Each level is shown as the right-hand drawable of an indicator, and ICON
 * maps a level to that drawable. The long flow test logs in a freshly registered user. The other
 * tests start a single step from a hand-built intent and sweep boundary values through its sliders
 * or radio buttons.
 */
package com.evrorex.anzhen;

import static com.evrorex.anzhen.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrorex.anzhen.domain.DangerEntity;
import com.evrorex.anzhen.domain.HealthyTestEntity;
import com.evrorex.anzhen.http.RegistTrans;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

/** The health test steps 1-6, and the risk bands steps 2-6 work out themselves. */
@RunWith(RobolectricTestRunner.class)
public class AssessStepsTest {
	/** The icon of each level: 1 normal, 2 low, 3 high, 4 litle_danger. */
	private static final int[] ICON = { 0, R.drawable.normal, R.drawable.low, R.drawable.high, R.drawable.litle_danger };

	@Before
	public void setUp() {
		TestSupport.logout();
	}

	@Test
	public void stepsOneToSixCarryTheEntriesAndLevels() throws Exception {
		String email = TestSupport.newEmail();
		// Registers a woman born 1975 directly through RegistTrans, so step one has a profile to
		// prefill name, age and sex from.
		new RegistTrans("1", email, "Li Na", "pw123456", "pw123456", "0", "1975-05-20", "").doPostSync();
		TestSupport.login(email, "pw123456");
		MainActivity main = TestSupport.start(MainActivity.class);
		TestSupport.click(main, R.id.ib_first_begin_test);
		StepFirstActivity first = TestSupport.start(StepFirstActivity.class, shadowOf(main).getNextStartedActivity());
		waitForNotice(first, "年龄和性别是估算心血管病风险的基础");
		assertEquals(View.VISIBLE, first.findViewById(R.id.layout_first_user).getVisibility());
		assertEquals("Li Na", text(first, R.id.tv_start_assess_name));
		assertEquals(0, ((ViewGroup) first.findViewById(R.id.secondrela)).getChildCount());
		// Age counts the birth year as one: for a current year Y the field must hold Y - 1975 + 1.
		String age = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1975 + 1);
		assertEquals(age, text(first, R.id.et_first_age));
		assertTrue(((RadioButton) first.findViewById(R.id.rb_first_female)).isChecked());

		StepSecondActivity second = next(first, StepSecondActivity.class);
		progress(second, R.id.sb_second_height, 60); // 170 cm
		progress(second, R.id.sb_second_weight, 20); // 50 kg
		TestSupport.click(second, R.id.btn_next);
		// Pressing next on step two first asks for the BMI instead of leaving. 50 kg at 170 cm
		// gives 50 / 1.7² ≈ 17.30, shown as 17.3 and rated level 4.
		TestSupport.waitFor(() -> "17.3".equals(text(second, R.id.tv_second_your_bmi)));
		assertEquals("您的体重指数偏低, 属于偏瘦范围", text(second, R.id.tv_second_result));
		assertEquals(ICON[4], icon(second, R.id.iv_test_bmi));

		StepThirdActivity third = next(second, StepThirdActivity.class);
		// The BMI level travels in the Danger extra, so step three shows the same level-4 icon it
		// was handed.
		assertEquals(ICON[4], icon(third, R.id.iv_test_bmi));
		progress(third, R.id.sb_third_high, 70); // 150
		progress(third, R.id.sb_third_low, 55); // 95

		StepFourthActivity fourth = next(third, StepFourthActivity.class);
		waitForNotice(fourth, "血清总胆固醇");
		// 150/95 reaches the top pressure band, hence level 3 beside BMI's 4.
		assertIcons(fourth, 4, 3);
		progress(fourth, R.id.sb_fourth_dan, 32); // 6.4

		StepFifthActivity fifth = next(fourth, StepFifthActivity.class);
		waitForNotice(fifth, "吸烟是心血管病的重要危险因素");
		// Cholesterol 6.4 from progress 32 also rates level 3; the smoking yes below is checked as
		// a third level 3 on step six.
		assertIcons(fifth, 4, 3, 3);
		TestSupport.click(fifth, R.id.rb_smoke_yes);

		StepSixActivity six = next(fifth, StepSixActivity.class);
		waitForNotice(six, "空腹血糖");
		assertIcons(six, 4, 3, 3, 3);
		TestSupport.click(six, R.id.rb_suger_no);
		// Answering no to the sugar question sets the diabetes indicator to level 1 at once,
		// before next is pressed.
		assertEquals(ICON[1], icon(six, R.id.iv_test_dm));

		// The entity handed to step seven carries every answer as a string: sex as 女 for the
		// female radio, smoking 1 for yes, sugar 0 for no.
		HealthyTestEntity e = entity(pressNext(six, StepSevenActivity.class));
		assertEquals(Arrays.asList(age, "女", "170", "50", "150", "95", "6.4", "1", "0"), Arrays.asList(e.age, e.sex,
				e.height, e.weight, e.bloodHigh, e.bloodLow, e.dan, e.isSmoking, e.isSuger));
	}

	@Test
	public void stepOneChecksAgeAndSex() {
		StepFirstActivity first = TestSupport.start(StepFirstActivity.class);
		assertEquals("用户未登录", text(first, R.id.tv_start_assess_name1));
		assertEquals("登录", text(first, R.id.btn_start_assess_change));
		String range = "测试35岁到80岁之间的结果更准确";
		// Each pair is an input and the toast it must raise. Empty and a lone dot count as no age,
		// and 34.9 still fails the lower bound. 35 passes the age check only to stop on the
		// unchosen sex, since no logged-in profile filled it.
		String[][] cases = { { "", "请填写年龄" }, { ".", "请填写年龄" }, { "34", range }, { "34.9", range }, { "81", range }, { "35", "请选择性别" } };
		for (String[] c : cases) {
			TestSupport.type(first, R.id.et_first_age, c[0]);
			TestSupport.click(first, R.id.btn_next);
			// The input is the assertion message, so a failure names its case; no screen may have
			// been started.
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(first).getNextStartedActivity());
		}
		// 80 is the upper bound and is accepted, and with a sex chosen next moves on.
		TestSupport.type(first, R.id.et_first_age, "80");
		TestSupport.click(first, R.id.rb_first_male);
		HealthyTestEntity e = entity(pressNext(first, StepSecondActivity.class));
		assertEquals(Arrays.asList("80", "男"), Arrays.asList(e.age, e.sex));
	}

	@Test
	public void appCheckOneHidesStepOnesPanels() {
		// Set for this test only and cleared in finally, so later tests don't see it.
		System.setProperty("server.appcheck", "1");
		try {
			StepFirstActivity first = TestSupport.start(StepFirstActivity.class);
			// Waits first, because the panels hide only once the check's answer has come back;
			// then all three must be gone.
			TestSupport.waitFor(() -> first.findViewById(R.id.layout_first_buttom).getVisibility() == View.GONE);
			for (int id : new int[] { R.id.layout_first_user, R.id.secondrela, R.id.layout_first_buttom }) {
				assertEquals(View.GONE, first.findViewById(id).getVisibility());
			}
		} finally {
			System.clearProperty("server.appcheck");
		}
	}

	@Test
	public void stepTwoRatesTheServersBmi() {
		// height, weight, BMI the server gives, the step's level
		Object[][] cases = { { 151, 42, "18.4", 4 }, { 156, 45, "18.5", 1 }, { 153, 56, "23.9", 1 },
				{ 150, 54, "24.0", 2 }, { 155, 67, "27.9", 2 }, { 150, 63, "28.0", 3 } };
		// One controller serves all cases. Height progress is cm - 110 and weight is kg - 30, so
		// 151 cm and 42 kg are progress 41 and 12. The bands follow the server's BMI string: below
		// 18.5 is level 4, 18.5 to 23.9 level 1, 24.0 to 27.9 level 2, and 28.0 and up level 3.
		ActivityController<StepSecondActivity> controller = Robolectric
				.buildActivity(StepSecondActivity.class, steps(new HealthyTestEntity())).setup();
		StepSecondActivity second = controller.get();
		for (Object[] c : cases) {
			// Pauses and resumes the screen between cases, so each case runs as on a return to
			// step two.
			controller.pause().resume();
			progress(second, R.id.sb_second_height, (Integer) c[0] - 110);
			progress(second, R.id.sb_second_weight, (Integer) c[1] - 30);
			TestSupport.click(second, R.id.btn_next);
			String bmi = (String) c[2];
			int level = (Integer) c[3];
			// Next first fetches the BMI; once it shows, both the icon and the level in the Danger
			// extra must match the band.
			TestSupport.waitFor(() -> bmi.equals(text(second, R.id.tv_second_your_bmi)));
			assertEquals(bmi, ICON[level], icon(second, R.id.iv_test_bmi));
			assertEquals(bmi, level, danger(pressNext(second, StepThirdActivity.class)).bmi);
		}
	}

	/** Moving a slider after the BMI is shown asks for the BMI again before going on. */
	@Test
	public void stepTwoRatesAgainAfterASliderMoves() {
		StepSecondActivity second = TestSupport.start(StepSecondActivity.class, steps(new HealthyTestEntity()));
		TestSupport.click(second, R.id.btn_next);
		// With the sliders untouched the server rates 24.2.
		TestSupport.waitFor(() -> "24.2".equals(text(second, R.id.tv_second_your_bmi)));
		progress(second, R.id.sb_second_weight, 20); // 50 kg
		TestSupport.click(second, R.id.btn_next);
		// A moved slider makes next ask for the BMI again instead of moving on, and step three
		// then receives the new 17.3.
		assertNull(shadowOf(second).getNextStartedActivity());
		TestSupport.waitFor(() -> "17.3".equals(text(second, R.id.tv_second_your_bmi)));
		assertEquals("17.3", entity(pressNext(second, StepThirdActivity.class)).bmi);
	}

	@Test
	public void stepThreeRatesPressureAsTheServerDoes() {
		StepThirdActivity third = TestSupport.start(StepThirdActivity.class, steps(new HealthyTestEntity()));
		// Cases are systolic, diastolic and level, set as progress value - 80 and value - 40.
		// Either value reaching 120/80 lifts the level to 2, and either reaching 140/90 lifts it
		// to 3, so 139/89 stays at 2.
		int[][] cases = { { 119, 79, 1 }, { 120, 79, 2 }, { 119, 80, 2 }, { 139, 89, 2 }, { 140, 89, 3 }, { 139, 90, 3 } };
		for (int[] c : cases) {
			progress(third, R.id.sb_third_high, c[0] - 80);
			progress(third, R.id.sb_third_low, c[1] - 40);
			String at = c[0] + "/" + c[1];
			assertEquals(at, c[2], danger(pressNext(third, StepFourthActivity.class)).press);
			assertEquals(at, ICON[c[2]], icon(third, R.id.iv_test_press));
		}
	}

	@Test
	public void stepFourRatesCholesterolAsTheServerDoes() {
		StepFourthActivity fourth = TestSupport.start(StepFourthActivity.class, steps(new HealthyTestEntity()));
		// Progress p shows p / 5 with no trailing zero: 25 shows 5 and 26 shows 5.2. Below 5.2 is
		// level 1, 5.2 to 6.2 is level 2, and 6.4 is level 3.
		Object[][] cases = { { 25, "5", 1 }, { 26, "5.2", 2 }, { 31, "6.2", 2 }, { 32, "6.4", 3 } };
		for (Object[] c : cases) {
			progress(fourth, R.id.sb_fourth_dan, (Integer) c[0]);
			String chol = (String) c[1];
			int level = (Integer) c[2];
			assertEquals(chol, text(fourth, R.id.tv_fourth_dan));
			// One next press is checked three ways: the entity's text, the Danger level and the
			// icon left on step four.
			Intent fifth = pressNext(fourth, StepFifthActivity.class);
			assertEquals(chol, entity(fifth).dan);
			assertEquals(chol, level, danger(fifth).chol);
			assertEquals(chol, ICON[level], icon(fourth, R.id.iv_test_chol));
		}
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void stepFourKeepsADecimalDotWhereCommasMarkDecimals() {
		StepFourthActivity fourth = TestSupport.start(StepFourthActivity.class, steps(new HealthyTestEntity()));
		progress(fourth, R.id.sb_fourth_dan, 26);
		assertEquals("5.2", entity(pressNext(fourth, StepFifthActivity.class)).dan);
	}

	/** Smoking changed to "no", and diabetes "yes" (the flow above takes the other answers). */
	@Test
	public void stepsFiveAndSixRateTheOtherAnswers() {
		StepFifthActivity fifth = TestSupport.start(StepFifthActivity.class, steps(new HealthyTestEntity()));
		// Ticking yes and then no checks that the icon falls back to level 1 rather than keeping
		// the earlier answer.
		TestSupport.click(fifth, R.id.rb_smoke_yes);
		TestSupport.click(fifth, R.id.rb_smoke_no);
		assertEquals(ICON[1], icon(fifth, R.id.iv_test_smoke));
		Intent toSix = pressNext(fifth, StepSixActivity.class);
		assertEquals("0", entity(toSix).isSmoking);
		// A no to smoking is stored as 0 and rated level 1.
		assertEquals(1, danger(toSix).smoke);

		StepSixActivity six = TestSupport.start(StepSixActivity.class, toSix);
		TestSupport.click(six, R.id.rb_suger_yes);
		// A yes to sugar shows level 3 and is stored as 1.
		assertEquals(ICON[3], icon(six, R.id.iv_test_dm));
		assertEquals("1", entity(pressNext(six, StepSevenActivity.class)).isSuger);
	}

	/** An intent for a step with the entity and fresh levels, as the steps before would send them. */
	private static Intent steps(HealthyTestEntity entity) {
		return new Intent().putExtra("Entity", entity).putExtra("Danger", new DangerEntity());
	}

	/** Presses "next" and gives the intent of the screen it opened. */
	private static Intent pressNext(Activity from, Class<? extends Activity> type) {
		TestSupport.click(from, R.id.btn_next);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If next opened another screen the class names differ; if it opened none, the null intent
		// throws here.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Starts the next step from the intent next really produced, so its extras arrive exactly
		// as sent.
		return TestSupport.start(type, pressNext(from, type));
	}

	private static DangerEntity danger(Intent step) {
		// Read back under the same key that steps() uses.
		return (DangerEntity) step.getSerializableExtra("Danger");
	}

	private static HealthyTestEntity entity(Intent step) {
		return (HealthyTestEntity) step.getSerializableExtra("Entity");
	}

	private static void progress(Activity activity, int id, int progress) {
		((SeekBar) activity.findViewById(id)).setProgress(progress);
	}


	private static void waitForNotice(Activity step, String part) {
		// Polls until the step's notice text contains the given part.
		TestSupport.waitFor(() -> text(step, R.id.tv_step_info).contains(part));
	}

	/** The drawable a level icon shows at its right. */
	private static int icon(Activity activity, int id) {
		// Index 2 of getCompoundDrawables is the right side (left, top, right, bottom); the shadow
		// reports the resource the drawable was loaded from.
		return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[2]).getCreatedFromResId();
	}

	/** Checks the icons carried from earlier steps: bmi, press, chol, smoke in that order. */
	private static void assertIcons(Activity step, int... levels) {
		int[] ids = { R.id.iv_test_bmi, R.id.iv_test_press, R.id.iv_test_chol, R.id.iv_test_smoke };
		// Only as many indicators as there are levels are checked, so earlier steps pass shorter
		// lists.
		for (int i = 0; i < levels.length; i++) {
			assertEquals(ICON[levels[i]], icon(step, ids[i]));
		}
	}
}
