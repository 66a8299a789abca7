/*
 * Shows the signed-in user's assessment history in two modes: a paged list of full reports and
 * three time charts (week, month, year) of the stored risk value. Report pages come from
 * GetHistoryReportTrans into mResultList, which the adapter shares; page 1 loads on create and
 * later pages load when the list footer refreshes. Chart data comes from GetHistoryChartListTrans;
 * each reply overwrites show_week/show_month/show_year and, for week/month/year, the matching
 * period list, then posts a GET_* message so mHandler refreshes the label and that period's
 * series. The charts are built once, on the first switch to the chart tab, and the handler only
 * refills series that already exist. cur_view (0 week, 1 month, 2 year) is set from the type popup
 * and decides which period the previous/next buttons request.
 */
package com.evrorex.anzhen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrorex.anzhen.adapter.HistoryAssessAdapter;
import com.evrorex.anzhen.adapter.HistoryChartTypeAdapter;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.AssessResultEntity;
import com.evrorex.anzhen.http.GetHistoryChartListTrans;
import com.evrorex.anzhen.http.GetHistoryReportTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.view.UpDownListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAssessActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Shared by reference with mAdapter through setList in initData, so rows are added here and
	 * shown through notifyDataSetChanged. Its size also drives the page number and the end-of-data
	 * check in loadMoreData.
	 */
	public List<AssessResultEntity> mResultList = new ArrayList<AssessResultEntity>();// 历史记录列表
	/**
	 * Holds the last non-empty chart reply for each period. A successful reply replaces the whole
	 * list, and a reply that fails to parse clears it.
	 */
	private List<AssessResultEntity> mWeekList = new ArrayList<AssessResultEntity>();
	private List<AssessResultEntity> mMonthList = new ArrayList<AssessResultEntity>();
	private List<AssessResultEntity> mYearList = new ArrayList<AssessResultEntity>();
	private Button mBack, mHealthAssess, mPrevious, mNext;
	private ProgressDialog progress;

	private UpDownListView mResultListView;// 历史记录的列表
	private ScrollView mScrollView;
	private HistoryAssessAdapter mAdapter;// 历史记录的适配器
	private RadioButton mListRB, mChartRB;
	private LinearLayout mChartView, mChartLayoutWeek, mChartLayoutMonth,
			mChartLayoutYear;
	/**
	 * Network callbacks hand every UI change to this handler. WARNING carries a toast text in obj,
	 * and each GET_* redraws one period's label and series. A Handler built with no arguments
	 * binds to the looper of the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WARNING:
				String info = (String) msg.obj;
				showToast(info, Toast.LENGTH_SHORT);
				break;
			// The label uses show_year and show_week from the newest chart reply and adds the
			// no-record suffix when mWeekList is empty. The series is refilled only after
			// initWeekChart has run. Timestamps are seconds, so "1500000000" becomes 1500000000000
			// ms. Values here are not rounded to two decimals, unlike getSeriesDatasetWeek.
			case GET_WEEK:
				mCurrentTime
						.setText(show_year
								+ "年第"
								+ show_week
								+ "周"
								+ (mWeekList.size() > 0 ? "" : "无测试记录"));
				if (chartViewWeek != null && weekSeries != null) {
					weekSeries.clear();
					for (AssessResultEntity entity : mWeekList) {
						Date date = new Date(
								Long.valueOf(entity.date) * 1000);
						weekSeries
								.add(date, Double.valueOf(entity.probability));
					}
					chartViewWeek.repaint();
				}
				break;
			case GET_MONTH:
				mCurrentTime
						.setText(show_year
								+ "年"
								+ show_month
								+ "月"
								+ (mMonthList.size() > 0 ? "" : "无测试记录"));
				if (chartViewMonth != null && monthSeries != null) {
					monthSeries.clear();
					for (AssessResultEntity entity : mMonthList) {
						Date date = new Date(
								Long.valueOf(entity.date) * 1000);
						monthSeries.add(date,
								Double.valueOf(entity.probability));
					}
					chartViewMonth.repaint();
				}
				break;
			// Unlike the week and month labels, the year label always carries a suffix:
			// records-present text or the no-record text.
			case GET_YEAR:
				mCurrentTime
						.setText(show_year
								+ "年"
								+ (mYearList.size() > 0 ? "测试记录" : "无测试记录"));
				if (chartViewYear != null && yearSeries != null) {
					yearSeries.clear();
					for (AssessResultEntity entity : mYearList) {
						Date date = new Date(
								Long.valueOf(entity.date) * 1000);
						yearSeries
								.add(date, Double.valueOf(entity.probability));
					}
					chartViewYear.repaint();
				}
				break;
			}
		}
	};

	/**
	 * Created by the getSeriesDataset* builders and kept, so the handler can refill the same
	 * series objects that the chart views draw.
	 */
	private TimeSeries weekSeries;
	private TimeSeries monthSeries;
	private TimeSeries yearSeries;

	/**
	 * Each builder overwrites this field, so after the charts are built it refers to the year
	 * dataset.
	 */
	private XYMultipleSeriesDataset dataset;
	private GraphicalView chartViewWeek;
	private GraphicalView chartViewMonth;
	private GraphicalView chartViewYear;

	private TextView mCurrentTime, mTypeName;
	private RelativeLayout mChange;
	private HistoryChartTypeAdapter mTypeAdapter;
	private PopupWindow mTypePop;
	private ListView mTypeList;
	/**
	 * Index matches both the popup position and cur_view: 0 week, 1 month, 2 year.
	 */
	private static final String[] TYPES = { "周显示", "月显示", "年显示" };

	/**
	 * Computed once when the activity is constructed, using the default Calendar. These values act
	 * as the upper bounds for the next button. WEEK_OF_YEAR follows the locale's first-day-of-week
	 * rules.
	 */
	private int cur_week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR); // 获取当前周数
	private int cur_month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	private int cur_year = Calendar.getInstance().get(Calendar.YEAR);

	/**
	 * Period currently shown. These start at the current week, month and year, then take the
	 * week/month/year strings from every chart reply, and the previous/next buttons step from
	 * them.
	 */
	private String show_week = cur_week + "";
	private String show_month = cur_month + "";
	private String show_year = cur_year + "";

	/**
	 * Changed only by the type popup. It selects which period the previous/next buttons request.
	 */
	private int cur_view = 0;

	protected static final int WARNING = 201;
	protected static final int GET_WEEK = 206;
	protected static final int GET_MONTH = 207;
	protected static final int GET_YEAR = 208;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise the
		// framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_assess);
		MainApplication.HISTORY_ACTIVITY.add(this);
		// initView must run first because initData uses mResultListView and progress, which
		// initView assigns.
		initView();
		initData();
	}

	/**
	 * mResultList starts empty in every new instance, so page 1 is always requested on create. The
	 * adapter receives the same list object that the replies later fill.
	 */
	private void initData() {
		mAdapter = new HistoryAssessAdapter(this);
		if (mResultList.size() == 0) {
			getListData();
		}
		mAdapter.setList(mResultList);
		mResultListView.setAdapter(mAdapter);
		mResultListView
				.setOnFooterRefreshListener(new UpDownListView.OnFooterRefreshListener() {
					@Override
					public void onRefresh() {
						loadMoreData();
					}
				});
		mWeekList.clear();
		mMonthList.clear();
		mYearList.clear();
		// Four requests run with empty period arguments. A "day" reply matches no list branch, so
		// it only updates show_* or raises a toast. Replies may arrive in any order, and whichever
		// arrives last sets show_week/show_month/show_year.
		getChartData("day", "", "", "");
		getChartData("week", "", "", "");
		getChartData("month", "", "", "");
		getChartData("year", "", "", "");
	}

	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		((TextView) findViewById(R.id.tv_title_bar_name))
				.setText(R.string.history_result);
		mHealthAssess = (Button) findViewById(R.id.btn_title_bar_skip);
		mHealthAssess.setText(R.string.health_test);
		mHealthAssess.setBackgroundResource(R.drawable.title_skip_selector_l);
		progress = new ProgressDialog(this);
		mListRB = (RadioButton) findViewById(R.id.rb_record_details_list);
		mChartRB = (RadioButton) findViewById(R.id.rb_record_details_chart);
		mScrollView = (ScrollView) findViewById(R.id.sv_history_assess_list);
		mResultListView = (UpDownListView) findViewById(R.id.lv_history_assess);
		mChartView = (LinearLayout) findViewById(R.id.layout_record_details_chart);
		mChartLayoutWeek = (LinearLayout) findViewById(R.id.layout_record_chart_week);
		mChartLayoutMonth = (LinearLayout) findViewById(R.id.layout_record_chart_month);
		mChartLayoutYear = (LinearLayout) findViewById(R.id.layout_record_chart_year);
		mCurrentTime = (TextView) findViewById(R.id.tv_record_chart_current);
		mPrevious = (Button) findViewById(R.id.btn_chart_pre);
		mNext = (Button) findViewById(R.id.btn_chart_next);
		mChange = (RelativeLayout) findViewById(R.id.layout_chart_category);
		mTypeName = (TextView) findViewById(R.id.tv_chart_category);
		mBack.setOnClickListener(this);
		mHealthAssess.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mChange.setOnClickListener(this);
		mListRB.setOnClickListener(this);
		mChartRB.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps visibility between the list's scroll view and the chart container. Neither request
		// is repeated.
		case R.id.rb_record_details_list:
			mScrollView.setVisibility(View.VISIBLE);
			mChartView.setVisibility(View.GONE);
			break;
		// The week-form label is set here whatever cur_view holds.
		case R.id.rb_record_details_chart:
			mScrollView.setVisibility(View.GONE);
			mChartView.setVisibility(View.VISIBLE);
			mCurrentTime
					.setText(show_year
							+ "年第"
							+ show_week
							+ "周"
							+ (mWeekList.size() > 0 ? "" : "无测试记录"));
			// Builds the charts on the first opening from the lists as they are now; later GET_*
			// messages update these charts.
			if (chartViewWeek == null) {
				initWeekChart();
				initMonthChart();
				initYearChart();
			}
			break;
		// Integer.valueOf throws NumberFormatException if a chart reply stored non-numeric text in
		// show_*.
		case R.id.btn_chart_pre:
			switch (cur_view) {
			case 0:
				// show_week holds the current week until a chart reply has arrived. Stepping back
				// stops at week 1 and does not move into the previous year.
				int show_week_pre = Integer.valueOf(show_week) - 1;
				if (show_week_pre > 0) {
					getChartData("week", show_week_pre + "", "", "");
				}
				break;
			case 1:
				// Stops at month 1 and does not move into December of the previous year.
				int show_month_pre = Integer.valueOf(show_month) - 1;
				if (show_month_pre > 0) {
					getChartData("month", "", show_month_pre + "", "");
				}
				break;
			case 2:
				// The year can step back until it would reach 0.
				int show_year_pre = Integer.valueOf(show_year) - 1;
				if (show_year_pre > 0) {
					getChartData("year", "", "", show_year_pre + "");
				}
				break;
			default:
				break;
			}

			break;
		case R.id.layout_chart_category:
			changeType();
			break;
		// Each step must not pass the current value captured at construction. For example, with
		// cur_week 20, show_week "19" requests week 20, but "20" does nothing. The week and month
		// bounds do not look at show_year.
		case R.id.btn_chart_next:
			switch (cur_view) {
			case 0:
				int show_week_next = Integer.valueOf(show_week) + 1;
				if (show_week_next <= cur_week) {
					getChartData("week", show_week_next + "", "", "");
				}
				break;
			case 1:
				int show_month_next = Integer.valueOf(show_month) + 1;
				if (show_month_next <= cur_month) {
					getChartData("month", "", show_month_next + "", "");
				}
				break;
			case 2:
				int show_year_next = Integer.valueOf(show_year) + 1;
				if (show_year_next <= cur_year) {
					getChartData("year", "", "", show_year_next + "");
				}
				break;
			default:
				break;
			}

			break;
		case R.id.btn_title_bar_back:
			finish();
			break;
		// Starts StepFirstActivity on top of this one. This activity is not finished.
		case R.id.btn_title_bar_skip:
			startActivity(new Intent(this, StepFirstActivity.class));
			break;
		}
	}

	/**
	 * The time chart labels x values with day-of-month ("dd"). It is built from mWeekList as it
	 * stands, which may still be empty, and later GET_WEEK messages refill the weekSeries created
	 * here.
	 */
	private void initWeekChart() {
		chartViewWeek = ChartFactory.getTimeChartView(this,
				getSeriesDatasetWeek(mWeekList), getSeriesRenderer(), "dd");
		mChartLayoutWeek.addView(chartViewWeek,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void initMonthChart() {
		chartViewMonth = ChartFactory.getTimeChartView(this,
				getSeriesDatasetMonth(mMonthList), getSeriesRenderer(), "dd");
		mChartLayoutMonth.addView(chartViewMonth,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The year chart labels x values with the month number ("MM").
	 */
	private void initYearChart() {
		chartViewYear = ChartFactory.getTimeChartView(this,
				getSeriesDatasetYear(mYearList), getSeriesRenderer(), "MM");
		mChartLayoutYear.addView(chartViewYear, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Replaces both dataset and weekSeries. Later handler updates therefore go to the series
	 * attached to the chart view that is returned.
	 */
	private XYMultipleSeriesDataset getSeriesDatasetWeek(
			List<AssessResultEntity> list) {
		dataset = new XYMultipleSeriesDataset();
		weekSeries = new TimeSeries("10年缺血性心血管病发病风险");

		// Keeps at most two decimals before the value is parsed back. For example, 7.456 gives
		// "7.46", and 0.5 gives ".5", which Double.valueOf reads as 0.5. The decimal point is a dot
		// in every locale.
		DecimalFormat formatter = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)); // 保留2位小数
		for (AssessResultEntity entity : list) {
			Date date = new Date(Long.valueOf(entity.date) * 1000);
			weekSeries.add(date,
					Double.valueOf(formatter.format(Double
							.valueOf(entity.probability))));
		}
		dataset.addSeries(weekSeries);
		return dataset;
	}

	private XYMultipleSeriesDataset getSeriesDatasetMonth(
			List<AssessResultEntity> list) {
		dataset = new XYMultipleSeriesDataset();
		monthSeries = new TimeSeries("10年缺血性心血管病发病风险");

		// Uses the same two-decimal, dot-separator rounding as the week builder. A probability
		// that is not numeric makes Double.valueOf throw.
		DecimalFormat formatter = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)); // 保留2位小数
		for (AssessResultEntity entity : list) {
			Date date = new Date(Long.valueOf(entity.date) * 1000);
			monthSeries.add(date,
					Double.valueOf(formatter.format(Double
							.valueOf(entity.probability))));
		}
		dataset.addSeries(monthSeries);
		return dataset;
	}

	private XYMultipleSeriesDataset getSeriesDatasetYear(
			List<AssessResultEntity> list) {
		dataset = new XYMultipleSeriesDataset();
		yearSeries = new TimeSeries("10年缺血性心血管病发病风险");

		DecimalFormat formatter = new DecimalFormat(".##", new DecimalFormatSymbols(Locale.US)); // 保留2位小数
		for (AssessResultEntity entity : list) {
			Date date = new Date(Long.valueOf(entity.date) * 1000);
			yearSeries.add(date,
					Double.valueOf(formatter.format(Double
							.valueOf(entity.probability))));
		}
		dataset.addSeries(yearSeries);
		return dataset;
	}

	/**
	 * A new renderer is built for each chart. The y range is fixed at 0 to 80 whatever the data
	 * holds, and a text label with a percent sign sits at every multiple of 10; setYLabels(9)
	 * matches those nine marks.
	 */
	public XYMultipleSeriesRenderer getSeriesRenderer() {
		XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.RED);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setLineWidth(3);// 主线的宽度  
		r.setFillPoints(true);
		r.setDisplayChartValues(true); // 是否显示折点的数据  
		r.setChartValuesTextSize(16f);
		r.setChartValuesSpacing(20f);
		mRenderer.addSeriesRenderer(r);
		mRenderer.setLegendTextSize(20);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT); // Y轴数字对齐方式 
		mRenderer.setYLabels(9); // Y轴刻度个数  
		mRenderer.setYAxisMax(80);
		mRenderer.setYAxisMin(0);
		mRenderer.addYTextLabel(0.00, "0%");
		mRenderer.addYTextLabel(10.00, "10%");
		mRenderer.addYTextLabel(20.00, "20%");
		mRenderer.addYTextLabel(30.00, "30%");
		mRenderer.addYTextLabel(40.00, "40%");
		mRenderer.addYTextLabel(50.00, "50%");
		mRenderer.addYTextLabel(60.00, "60%");
		mRenderer.addYTextLabel(70.00, "70%");
		mRenderer.addYTextLabel(80.00, "80%");
		mRenderer.setXRoundedLabels(false);  
		mRenderer.setMargins(new int[]{20, 35, 15, 20}); // 上左下右的顺序
		mRenderer.setMarginsColor(Color.rgb(247, 246, 242));// 边距区域颜色
		// Pan and zoom are off, so the fixed 0 to 80 axis stays in place.
		mRenderer.setPanEnabled(false);//是否可拖动  
		mRenderer.setZoomEnabled(false, false);//是否可缩放  
		mRenderer.setApplyBackgroundColor(true);  
		mRenderer.setBackgroundColor(Color.rgb(247, 246, 242));  
		mRenderer.setGridColor(Color.BLACK);  
		mRenderer.setShowGridX(true);// 显示网格线
		mRenderer.setAxesColor(Color.BLACK);  
		mRenderer.setXLabelsColor(Color.BLACK);  
		mRenderer.setYLabelsColor(0, Color.BLACK);
		mRenderer.setLabelsTextSize(18);
		mRenderer.setPointSize(5f); // 折线上的数据点的大小
		return mRenderer;
	}

	/**
	 * 获取趋势图数据
	 */
	private List<AssessResultEntity> getChartData(String type, String week,
			String month, String year) {
		// The WARNING message is obtained up front and each callback path sends it at most once.
		// The success path that fills a period list sends an empty GET_* message instead.
		final Message msg = mHandler.obtainMessage(WARNING);
		final List<AssessResultEntity> list = new ArrayList<AssessResultEntity>();
		GetHistoryChartListTrans trans = new GetHistoryChartListTrans(
				MainApplication.ACCOUNT_ID, MainApplication.CURRENT_USER.uId,
				type, week, month, year);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
			@Override
			public void onError(InternetTrans<String> baseHttpConnect,
					Exception exception) {
				progress.dismiss();
				msg.obj = "服务器或者网络异常";
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				String result = baseHttpConnect.getResult();
				// The progress dialog is shared with the other requests, so the first reply to
				// finish dismisses it for all of them.
				progress.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// show_* are overwritten before the code is checked, so even a reply with no
					// data moves the label's period. If a key is missing, control goes to the
					// JSONException path.
					show_week = jsonObject.getString("week");
					show_month = jsonObject.getString("month");
					show_year = jsonObject.getString("year");
					switch (code) {
					case 1:
						JSONArray jsonArray = new JSONArray(jsonObject
								.getString("result"));
						list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							AssessResultEntity entity = new AssessResultEntity();
							entity.probability = object
									.getString("value");
							entity.date = object.getString("time");
							list.add(entity);
						}
						// An empty result leaves the period list unchanged while show_* already
						// name the new period. The next GET_* redraw would then pair the new
						// period with the older points.
						if (list.size() == 0) {
							msg.obj = "没有更多数据";
							mHandler.sendMessage(msg);
						} else {
							if ("week".equals(type)) {
								mWeekList.clear();
								mWeekList.addAll(list);
								mHandler.sendEmptyMessage(GET_WEEK);
							} else if ("month".equals(type)) {
								mMonthList.clear();
								mMonthList.addAll(list);
								mHandler.sendEmptyMessage(GET_MONTH);
							} else if ("year".equals(type)) {
								mYearList.clear();
								mYearList.addAll(list);
								mHandler.sendEmptyMessage(GET_YEAR);
							}
						}
						break;
					default:
						msg.obj = "没有更多数据";
						mHandler.sendMessage(msg);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if ("week".equals(type)) {
						mWeekList.clear();
						mHandler.sendEmptyMessage(GET_WEEK);
					} else if ("month".equals(type)) {
						mMonthList.clear();
						mHandler.sendEmptyMessage(GET_MONTH);
					} else if ("year".equals(type)) {
						mYearList.clear();
						mHandler.sendEmptyMessage(GET_YEAR);
					}
				}
			}

			@Override
			public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
				progress.show();
			}
		});
		trans.doPost();
		return list;
	}

	/** 加载更多时请求的页码 **/
	private int page = 1;

	/**
	 * Requests the next report page after a network check, on an AsyncTask worker, and appends the
	 * page on the UI thread.
	 */
	private void loadMoreData() {
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(this);
		if (!checkNet) {
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			new AsyncTask<Void, Void, List<AssessResultEntity>>() {
				@Override
				protected void onPostExecute(List<AssessResultEntity> result) {
					super.onPostExecute(result);
					mResultListView.onFooterLoadingComplete();
					if (result.size() == 0 || mResultList.size() % 10 > 0) {
						msg.obj = getResources().getString(
								R.string.no_more_data);
						mHandler.sendMessage(msg);
					} else {
						mResultList.addAll(result);
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					mResultListView.onFooterLoadingComplete();
					mResultListView.onRefreshComplete();
				}

				// The page follows a page size of 10: sizes 0 to 9 give page 1, 10 to 19 give page
				// 2, and 20 gives page 3.
				@Override
				protected List<AssessResultEntity> doInBackground(
						Void... params) {
					page = mResultList.size() > 9 ? (mResultList.size() / 10 + 1)
							: 1;
					List<AssessResultEntity> list = new ArrayList<AssessResultEntity>();
					GetHistoryReportTrans trans = new GetHistoryReportTrans(
							MainApplication.ACCOUNT_ID,
							MainApplication.CURRENT_USER.uId, page + "");
					// doPostSync blocks this worker thread until the reply arrives. Only a
					// successful transfer is parsed; otherwise an empty list is returned.
					trans.doPostSync();
					if (trans.isSuccess()) {
						String result = trans.getResult();
						try {
							AssessResultEntity entity;
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							switch (code) {
							// Codes other than 1 yield an empty list. A JSONException partway
							// through returns the entries parsed before the failure.
							case 1:
								JSONArray jsonArray = new JSONArray(jsonObject
										.getString("result"));
								String text = jsonObject
										.getString("text");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									entity = new AssessResultEntity();
									JSONObject danger = new JSONObject(object
											.getString("danger"));
									entity.probability = danger
											.getString("value");
									// Display fields join value and risk as "value(risk)". For
									// example, value "12" and risk "r" give "12(r)".
									entity.danger = danger
											.getString("value")
											+ "("
											+ danger.getString("risk")
											+ ")"; // 危险因素
									entity.heartAge = object
											.getString("heart");// 心脏年龄
									entity.filePath = object
											.getString("file");// 文件名
									JSONObject normal = new JSONObject(object
											.getString("normal"));
									entity.normal = normal
											.getString("value")
											+ "("
											+ normal.getString("risk")
											+ ")";// 正常心脏
									entity.height = object
											.getString("height");// 身高
									entity.weight = object
											.getString("weight");// 体重
									entity.bloodLow = object
											.getString("low");// 舒张压
									entity.bloodHigh = object
											.getString("high");// 收缩压
									JSONObject pressure = new JSONObject(
											object.getString("pressure"));
									entity.pressure = pressure
											.getString("risk");// 血压风险
									JSONObject bmi = new JSONObject(
											object.getString("bmi"));
									entity.bmi = bmi
											.getString("value")
											+ "("
											+ bmi.getString("risk")
											+ ")";
									JSONObject chol = new JSONObject(
											object.getString("chol"));
									entity.chol = chol
											.getString("value")
											+ "("
											+ chol.getString("risk")
											+ ")";
									entity.date = object
											.getString("datetime");
									// Numbers each summary line. ["a","b"] becomes "1. a\r\n2.
									// b\r\n".
									String summary = "";
									JSONArray jsonSummary = new JSONArray(
											object.getString("summary"));
									for (int j = 0; j < jsonSummary.length(); j++) {
										summary += (j + 1) + ". "
												+ jsonSummary.getString(j)
												+ "\r\n";
									}
									entity.summary = summary;
									// One top-level text is copied into every entry of the page.
									entity.text = text;
									list.add(entity);
								}
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return list;
				}
			}.execute(null, null);
		}
	}

	/**
	 * Fetches page 1 and appends it straight into mResultList without clearing, so a second call
	 * would add duplicate rows.
	 */
	private void getListData() {
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(this);
		if (!checkNet) {
			msg.obj = getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			GetHistoryReportTrans trans = new GetHistoryReportTrans(
					MainApplication.ACCOUNT_ID,
					MainApplication.CURRENT_USER.uId, "1");
			trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
				@Override
				public void onError(InternetTrans<String> baseHttpConnect,
						Exception exception) {
					progress.dismiss();
					msg.obj = "服务器或者网络异常";
					mHandler.sendMessage(msg);
				}

				@Override
				public void onComplete(InternetTrans<String> baseHttpConnect) {
					String result = baseHttpConnect.getResult();
					try {
						AssessResultEntity entity;
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						switch (code) {
						case 1:
							JSONArray jsonArray = new JSONArray(jsonObject
									.getString("result"));
							String text = jsonObject
									.getString("text");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								entity = new AssessResultEntity();
								JSONObject danger = new JSONObject(
										object.getString("danger"));
								entity.probability = danger
										.getString("value");
								entity.danger = danger
										.getString("value")
										+ "("
										+ danger.getString("risk")
										+ ")"; // 危险因素
								entity.heartAge = object
										.getString("heart");
								// 心脏年龄
								entity.filePath = object
										.getString("file");// 文件名
								JSONObject normal = new JSONObject(
										object.getString("normal"));
								entity.normal = normal
										.getString("value")
										+ "("
										+ normal.getString("risk")
										+ ")";// 正常心脏
								entity.height = object
										.getString("height");// 身高
								entity.weight = object
										.getString("weight");// 体重
								entity.bloodLow = object
										.getString("low");// 舒张压
								entity.bloodHigh = object
										.getString("high");// 收缩压
								JSONObject pressure = new JSONObject(
										object.getString("pressure"));
								entity.pressure = pressure
										.getString("risk");// 血压风险
								JSONObject bmi = new JSONObject(
										object.getString("bmi"));
								entity.bmi = bmi.getString("value")
										+ "("
										+ bmi.getString("risk")
										+ ")";
								JSONObject chol = new JSONObject(
										object.getString("chol"));
								entity.chol = chol
										.getString("value")
										+ "("
										+ chol.getString("risk")
										+ ")";
								entity.date = object
										.getString("datetime");
								String summary = "";
								JSONArray jsonSummary = new JSONArray(
										object.getString("summary"));
								for (int j = 0; j < jsonSummary.length(); j++) {
									summary += (j + 1) + ". "
											+ jsonSummary.getString(j) + "\r\n";
								}
								entity.summary = summary;
								entity.text = text;
								mResultList.add(entity);
							}
							// The no-data toast appears only when the whole list is still empty
							// after this page.
							if (mResultList.size() == 0) {
								msg.obj = getResources().getString(
										R.string.no_more_data);
								mHandler.sendMessage(msg);
							}
							mAdapter.notifyDataSetChanged();
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					progress.dismiss();
				}

				@Override
				public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
					progress.show();
				}
			});
			trans.doPost();
		}
	}

	/**
	 * The popup is built on the first call, taking mChange's width at that moment, and reused
	 * afterwards. Both paths show it with the same fixed vertical offset in pixels.
	 */
	private void changeType() {
		if (mTypePop == null) {
			mTypeList = new ListView(getApplicationContext());
			mTypeAdapter = new HistoryChartTypeAdapter(this);
			mTypeList.setCacheColorHint(Color.TRANSPARENT);
			mTypeList.setVerticalScrollBarEnabled(false);
			mTypeList.setAdapter(mTypeAdapter);
			mTypeList.setBackgroundResource(R.drawable.login_enter_bg);
			mTypePop = new PopupWindow(mTypeList, mChange.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mTypePop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.login_enter_bg));
			mTypePop.showAsDropDown(mChange, 0, -343);

			mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The name updates and the popup closes even when the same type is picked.
					// Layouts switch only on a change, and cur_view is updated last so
					// previous/next act on the new period.
					mTypeName.setText(TYPES[position]);
					mTypePop.dismiss();
					if (cur_view != position) {
						switch (position) {
						case 0:
							mCurrentTime
									.setText(show_year
											+ "年第"
											+ show_week
											+ "周"
											+ (mWeekList.size() > 0 ? "" : "无测试记录"));
							mChartLayoutMonth.setVisibility(View.GONE);
							mChartLayoutYear.setVisibility(View.GONE);
							mChartLayoutWeek.setVisibility(View.VISIBLE);
							break;
						case 1:
							mCurrentTime
									.setText(show_year
											+ "年"
											+ show_month
											+ "月"
											+ (mMonthList.size() > 0 ? "" : "无测试记录"));
							mChartLayoutMonth.setVisibility(View.VISIBLE);
							mChartLayoutWeek.setVisibility(View.GONE);
							mChartLayoutYear.setVisibility(View.GONE);
							break;
						case 2:
							mCurrentTime
									.setText(show_year
											+ "年"
											+ (mYearList.size() > 0 ? "测试记录" : "无测试记录"));
							mChartLayoutMonth.setVisibility(View.GONE);
							mChartLayoutWeek.setVisibility(View.GONE);
							mChartLayoutYear.setVisibility(View.VISIBLE);
							break;
						}
						cur_view = position;
					}

				}
			});

			// Returning false leaves the event to the list, so item clicks still reach the item
			// listener. touchY is relative to the list, while getTop/getBottom are relative to its
			// parent.
			mTypeList.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int top = mTypeList.getTop();
					int bottom = mTypeList.getBottom();
					float touchY = event.getY();
					// 抬起时触点在列表外则关闭弹窗
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (touchY < top || touchY > bottom) {
							mTypePop.dismiss();
						}
					}
					return false;
				}
			});

		} else {
			mTypePop.showAsDropDown(mChange, 0, -343);
		}
	}
}
