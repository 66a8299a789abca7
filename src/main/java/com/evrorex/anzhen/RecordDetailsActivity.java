/*
 * Shows the measurements of one record type, passed in as a RecordEntity extra, both as a paged
 * list the user can mark and delete from and as four time charts covering a day, week, month or
 * year. onCreate reads the entity, picks one- or two-series mode from its ismore flag and fixes
 * the Y range, then initView, initData and initList run in that order, so the views, adapter and
 * progress dialog exist before any request starts. Server replies arrive in transaction listeners
 * or an AsyncTask, and toasts and chart refreshes are routed through mHandler, which copies the
 * per-period lists into the chart series. The show_* strings, set from every chart reply, and
 * cur_view, the chosen chart, together decide which period the previous and next buttons request.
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
import android.view.KeyEvent;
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

import com.evrorex.anzhen.adapter.ChartTypeAdapter;
import com.evrorex.anzhen.adapter.RecordDetailsAdapter;
import com.evrorex.anzhen.application.MainApplication;
import com.evrorex.anzhen.domain.RecordDetailsEntity;
import com.evrorex.anzhen.domain.RecordEntity;
import com.evrorex.anzhen.http.DeleteRecordValueTrans;
import com.evrorex.anzhen.http.GetRecordChartListTrans;
import com.evrorex.anzhen.http.GetRecordListTrans;
import com.evrorex.anzhen.http.InternetTrans;
import com.evrorex.anzhen.util.ToolUtils;
import com.evrorex.anzhen.view.UpDownListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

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

/**
 * 测试记录详情
 */
public class RecordDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message code for a toast; msg.obj must hold the String to show. Every request method obtains
	 * a message with this code before it starts.
	 */
	protected static final int WARNING = 201;
	/**
	 * Posted after page one of the list has been stored in mRecordList; the handler then refreshes
	 * the adapter and requests all four charts again.
	 */
	protected static final int GET_LIST_SUCCESS = 202;
	/**
	 * GET_DAY to GET_YEAR are posted once the matching per-period list holds a new reply, or was
	 * emptied after an unreadable one, so the handler can rewrite the header and refill that
	 * chart's series.
	 */
	protected static final int GET_DAY = 205;
	protected static final int GET_WEEK = 206;
	protected static final int GET_MONTH = 207;
	protected static final int GET_YEAR = 208;

	/**
	 * Popup labels, indexed by the same 0 to 3 position that changeType stores in cur_view: day,
	 * week, month, year.
	 */
	private static final String[] TYPES = { "日显示", "周显示", "月显示", "年显示" };
	
	private Button mBack, mAdd,mNext,mPrevious,mDelete;
	private RadioButton mListRB, mChartRB;
	private ScrollView mScrollView;
	private UpDownListView mDetailsListView;
	private RecordDetailsAdapter mAdapter;
	private ProgressDialog progress;
	private RecordEntity mRecordEntity;
	/**
	 * Hosts for the day, week, month and year charts inside mChartView; changeType makes one of
	 * them visible and hides the other three.
	 */
	private LinearLayout mChartLayoutDay,mChartLayoutWeek,mChartLayoutMonth,mChartLayoutYear,mChartView;
	/**
	 * Created on the first visit to the chart tab; until then they are null and the GET_* handlers
	 * only store data in the lists.
	 */
	private GraphicalView chartViewDay,chartViewWeek,chartViewMonth,chartViewYear;
	/**
	 * First series of each chart, created by the getSeriesDataset* methods and later cleared and
	 * refilled by the handler; the *2 fields below hold the second series and are only created in
	 * two-series mode.
	 */
	private TimeSeries daySeries,weekSeries,monthSeries,yearSeries;
	private TimeSeries daySeries2,weekSeries2,monthSeries2,yearSeries2;
	/**
	 * Each of the four getSeriesDataset* methods replaces this field, while each chart view keeps
	 * the dataset it was built with, so the field ends up holding the last dataset built.
	 */
	private XYMultipleSeriesDataset dataset;
	/**
	 * Y-axis bounds as strings, parsed by getSeriesRenderer; in two-series mode they are the
	 * lowest and highest of all four limits, so both series fit one axis.
	 */
	private String mMaxY,mMinY;
	/**
	 * Page number sent by loadMoreData, recomputed from the list size on each call.
	 */
	private int page = 1;
	/**
	 * Points of the latest day reply in the order the server sent them; their date fields are Unix
	 * seconds.
	 */
	private List<RecordDetailsEntity> mDayList = new ArrayList<RecordDetailsEntity>();
	/**
	 * mDeleteList holds indices into this list; delete() takes them again from the rows' isSelect.
	 */
	private List<RecordDetailsEntity> mRecordList = new ArrayList<RecordDetailsEntity>(); // 用于列表显示的list
	private List<RecordDetailsEntity> mWeekList = new ArrayList<RecordDetailsEntity>();
	private List<RecordDetailsEntity> mMonthList = new ArrayList<RecordDetailsEntity>();
	private List<RecordDetailsEntity> mYearList = new ArrayList<RecordDetailsEntity>();
	/**
	 * Row positions stored as decimal strings; delete() rebuilds it before sending and sorts it
	 * high to low before removing rows.
	 */
	private List<String> mDeleteList = new ArrayList<String>();
	/**
	 * Zero-based day of the year, so January 1 is 0 and February 1 is 31; the header adds one
	 * back. It is the ceiling for the next button in day view.
	 */
	private int cur_day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1; //当前天数
	/**
	 * Week number under the device's default calendar rules; the ceiling for the next button in
	 * week view.
	 */
	private int cur_week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR); //当前周数
	/**
	 * Calendar.MONTH counts from 0, so adding 1 makes January 1, the same base as the previous
	 * button's lower limit of 1.
	 */
	private int cur_month = Calendar.getInstance().get(Calendar.MONTH) + 1; //当前月数
	/**
	 * Latest year the next button may request.
	 */
	private int cur_year = Calendar.getInstance().get(Calendar.YEAR); //当前年数
	// The current periods until the first chart reply replaces them, so the chart tab and its
	// buttons have numbers to work with before any reply.
	private String show_day = cur_day+"",show_week = cur_week+"",show_month = cur_month+"",show_year = cur_year+"";
	/**
	 * True unless the record's ismore is exactly "0"; then every chart carries a second series
	 * from value2 and a second renderer.
	 */
	private boolean isBlood;
	/**
	 * Kept so the back key can stop a delete request.
	 */
	private DeleteRecordValueTrans deleteTrans;
	/**
	 * Index of the chart chosen in the popup (0 day, 1 week, 2 month, 3 year); it picks which
	 * show_* value the previous and next buttons step.
	 */
	private int cur_view = 0 ;
	
	private RelativeLayout mChange;
	private TextView mCurrentTime,mTypeName;
	private ListView mTypeList;
	private PopupWindow mTypePop;
	private ChartTypeAdapter mTypeAdapter;
	
	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, the main
	 * thread; background work and transaction callbacks post toasts and chart updates here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WARNING:
				String info = (String) msg.obj;
				showToast(info, Toast.LENGTH_SHORT);
				break;
			
			// Clearing the four lists first means a period whose new request fails is left with an
			// empty list, not the old points. Each call passes empty period fields, as initList
			// does, so the charts go back to whatever period the server answers with.
			case GET_LIST_SUCCESS:
				mAdapter.notifyDataSetChanged();
				mDayList.clear();
				mWeekList.clear();
				mMonthList.clear();
				mYearList.clear();
				getChartData("day", "","","","");
				getChartData("week", "","","","");
				getChartData("month", "","","","");
				getChartData("year", "","","","");
				break;

			case GET_DAY:
				// show_day is zero-based like cur_day, hence the +1: a reply with day "0" reads
				// 第1天. The suffix marks a period with no points.
				mCurrentTime.setText(show_year+"年"+"第"+(Integer.valueOf(show_day)+1)+"天"+(mDayList.size()>0?"":"无测试记录"));
				// Before the chart tab is first opened the chart and series are null, so only the
				// header changes and initDayChart later builds the series from mDayList. The
				// series are cleared and refilled rather than replaced, since the chart view draws
				// these same objects.
				if(chartViewDay != null && daySeries !=null){
					daySeries.clear();
					if(isBlood){
						daySeries2.clear();
					}
					for(RecordDetailsEntity entity : mDayList){
						// Reply times are Unix seconds and Date takes milliseconds. value and
						// value2 must parse as numbers here, and unlike getSeriesDatasetDay they
						// are added without rounding.
						Date date = new Date(Long.valueOf(entity.date)*1000);
						daySeries.add(date, Double.valueOf(entity.value));
						if(isBlood){
							daySeries2.add(date, Double.valueOf(entity.value2));
						}
					}
					chartViewDay.repaint();
				}
				
				break;
			case GET_WEEK:
				// Same refresh as GET_DAY for the week chart; show_week is shown as sent, with no
				// +1.
				mCurrentTime.setText(show_year+"年"+"第"+show_week+"周"+(mWeekList.size()>0?"":"无测试记录"));
				if(chartViewWeek != null && weekSeries !=null){
					weekSeries.clear();
					if(isBlood){
						weekSeries2.clear();
					}
					for(RecordDetailsEntity entity : mWeekList){
						Date date = new Date(Long.valueOf(entity.date)*1000);
						weekSeries.add(date, Double.valueOf(entity.value));
						if(isBlood){
							weekSeries2.add(date, Double.valueOf(entity.value2));
						}
					}
					chartViewWeek.repaint();
				}
				
				break;
			case GET_MONTH:
				// Same refresh for the month chart; show_month is shown as sent.
				mCurrentTime.setText(show_year+"年"+show_month+"月"+(mMonthList.size()>0?"":"无测试记录"));
				if(chartViewMonth != null && monthSeries !=null){
					monthSeries.clear();
					if(isBlood){
						monthSeries2.clear();
					}
					for(RecordDetailsEntity entity : mMonthList){
						Date date = new Date(Long.valueOf(entity.date)*1000);
						monthSeries.add(date, Double.valueOf(entity.value));
						if(isBlood){
							monthSeries2.add(date, Double.valueOf(entity.value2));
						}
					}
					chartViewMonth.repaint();
				}
				
				break;
			case GET_YEAR:
				// Same refresh for the year chart; its header carries only the year.
				mCurrentTime.setText(show_year+"年"+(mYearList.size()>0?"":"无测试记录"));
				if(chartViewYear != null && yearSeries !=null){
					yearSeries.clear();
					if(isBlood){
						yearSeries2.clear();
					}
					for(RecordDetailsEntity entity : mYearList){
						Date date = new Date(Long.valueOf(entity.date)*1000);
						yearSeries.add(date, Double.valueOf(entity.value));
						if(isBlood){
							yearSeries2.add(date, Double.valueOf(entity.value2));
						}
					}
					chartViewYear.repaint();
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_details);
		MainApplication.HISTORY_ACTIVITY.add(this);
		Intent intent = getIntent();
		// The Entity extra is required: its id, name, unit, max, min and ismore are read by every
		// request and chart below.
		if(intent != null){
			mRecordEntity = (RecordEntity) intent.getSerializableExtra("Entity");
			// Any ismore other than exactly "0", null included, selects two-series mode.
			if("0".equals(mRecordEntity.ismore)){
				isBlood = false;
			}else{
				isBlood = true;
			}
			
			if(!isBlood){
				mMaxY = mRecordEntity.max;
				mMinY = mRecordEntity.min;
			}else{
				// In two-series mode max and min each hold two comma-separated numbers. All four
				// are sorted and the extremes kept: max "140,90" and min "90,60" sort to 60, 90,
				// 90, 140, giving mMaxY "140.0" and mMinY "60.0".
				String[] maxs = mRecordEntity.max.split(",");
				String[] mins = mRecordEntity.min.split(",");
				Double[] ds = {Double.valueOf(maxs[0]),Double.valueOf(maxs[1]),Double.valueOf(mins[0]),Double.valueOf(mins[1])};
				
				ds = sort(ds);
				mMaxY = ds[ds.length - 1]+"";
				mMinY = ds[0]+"";
			}
		}
		initView();
		initData();
		initList();
	}
	
	/* 给Double数组排序 */
	private Double[] sort(Double[] ds){
		// Bubble sort into ascending order in place, returning the same array; pass i leaves the
		// i+1 largest values at the end, so the inner loop stops i places earlier each time.
		for(int i=0;i<ds.length-1;i++){
            for(int j=0;j<ds.length-i-1;j++){
                if(ds[j]>ds[j+1]){	
                	double temp = ds[j];
                	ds[j] = ds[j + 1];
                	ds[j+ 1] = temp;
                }
            }
        }
		
		return ds;
	}

	/**
	 * Binds the screen's views and makes this activity the click listener for every button; the
	 * title bar's skip button is relabelled and used to add a value. The ProgressDialog made here
	 * is shown and dismissed by every request's callbacks.
	 */
	private void initView() {
		mBack = (Button) findViewById(R.id.btn_title_bar_back);
		((TextView) findViewById(R.id.tv_title_bar_name))
				.setText(R.string.health_test);

		mAdd = (Button) this.findViewById(R.id.btn_title_bar_skip);
		mAdd.setText("添加");
		progress = new ProgressDialog(this);

		mListRB = (RadioButton) findViewById(R.id.rb_record_details_list);
		mChartRB = (RadioButton) findViewById(R.id.rb_record_details_chart);
		mScrollView = (ScrollView) findViewById(R.id.sv_record_details);
		mDetailsListView = (UpDownListView) findViewById(R.id.lv_record_details);
		mDelete = (Button) findViewById(R.id.btn_record_details_delete);
		mChartView = (LinearLayout) findViewById(R.id.layout_record_details_chart);
		mChartLayoutDay = (LinearLayout) findViewById(R.id.layout_record_chart_day);
		mChartLayoutWeek = (LinearLayout) findViewById(R.id.layout_record_chart_week);
		mChartLayoutMonth = (LinearLayout) findViewById(R.id.layout_record_chart_month);
		mChartLayoutYear = (LinearLayout) findViewById(R.id.layout_record_chart_year);
		mCurrentTime = (TextView) findViewById(R.id.tv_record_chart_current);
		mPrevious = (Button) findViewById(R.id.btn_chart_pre);
		mNext = (Button) findViewById(R.id.btn_chart_next);
		mChange = (RelativeLayout) findViewById(R.id.layout_chart_category);
		mTypeName = (TextView) findViewById(R.id.tv_chart_category);
		
		mBack.setOnClickListener(this);
		mPrevious.setOnClickListener(this);
		mNext.setOnClickListener(this);
		mChange.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		mListRB.setOnClickListener(this);
		mChartRB.setOnClickListener(this);
		mDelete.setOnClickListener(this);
	}
	/**
	 * Handles the list and chart tabs, previous and next period, the chart-type selector, delete,
	 * back and add. Previous and next fill only the field for cur_view's period, leave the others
	 * empty, and step from the period the last chart reply named.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_record_details_list:
			mScrollView.setVisibility(View.VISIBLE);
			mChartView.setVisibility(View.GONE);
			break;
		case R.id.rb_record_details_chart:
			mScrollView.setVisibility(View.GONE);
			mChartView.setVisibility(View.VISIBLE);
			// The four chart views are created on the first opening, each from the list data loaded
			// so far; the handlers keep them up to date after that.
			if (chartViewDay == null) {
				initDayChart();
				initWeekChart();
				initMonthChart();
				initYearChart();
			}
			mCurrentTime.setText(show_year+"年"+"第"+(Integer.valueOf(show_day)+1)+"天"+(mDayList.size()>0?"":"无测试记录"));
			break;
		case R.id.btn_chart_pre:
			switch (cur_view) {
			case 0:
				// The show_* values are strings taken from chart replies, so they are parsed
				// before stepping.
				int reqDay = Integer.valueOf(show_day)-1;
				// Previous navigation never requests a value below 1, except the zero-based day,
				// which goes back to 0 (January 1).
				if(reqDay >= 0){
					getChartData("day", reqDay+"", "","","");
				}
				break;

			case 1:
				int reqWeek = Integer.valueOf(show_week)-1;
				if(reqWeek > 0){
					getChartData("week", "", reqWeek+"","","");
				}
				break;
			case 2:
				int reqMonth = Integer.valueOf(show_month)-1;
				if(reqMonth > 0){
					getChartData("month","", "", reqMonth+"","");
				}
				break;
			case 3:
				int reqYear = Integer.valueOf(show_year)-1;
				if(reqYear > 0){
					getChartData("year","", "","", reqYear+"");
				}
				break;

			default:
				break;
			}
			break;
		case R.id.layout_chart_category:
			changeType();
			break;
		case R.id.btn_chart_next:
			switch (cur_view) {
			case 0:
				// Next stops at the current period: with cur_week 20 and show_week "20", the
				// request for week 21 is never sent.
				int reqDay = Integer.valueOf(show_day)+1;
				if(reqDay <= cur_day){
					getChartData("day", reqDay+"", "","","");
				}
				break;

			case 1:
				int reqWeek = Integer.valueOf(show_week)+1;
				if(reqWeek <= cur_week){
					getChartData("week", "", reqWeek+"","","");
				}
				break;
			case 2:
				int reqMonth = Integer.valueOf(show_month)+1;
				if(reqMonth <= cur_month){
					getChartData("month","", "", reqMonth+"","");
				}
				break;
			case 3:
				int reqYear = Integer.valueOf(show_year)+1;
				if(reqYear <= cur_year){
					getChartData("year","", "","", reqYear+"");
				}
				break;

			default:
				break;
			}
			break;
		case R.id.btn_record_details_delete:
			delete();
			break;
			
		case R.id.btn_title_bar_back:
			finish();
			break;
		case R.id.btn_title_bar_skip:
			//添加记录值
			Intent addIntent = new Intent(RecordDetailsActivity.this, AddRecordValueActivity.class);
			addIntent.putExtra("Entity", mRecordEntity);
			startActivityForResult(addIntent,100);
			break;

		default:
			break;
		}
	}

	/**
	 * Binds mRecordList to the adapter, so any change to that list needs notifyDataSetChanged; it
	 * also wires row marking and footer paging.
	 */
	private void initData() {
		mAdapter = new RecordDetailsAdapter(RecordDetailsActivity.this);
		mAdapter.setList(mRecordList);
		mDetailsListView.setAdapter(mAdapter);
		mDetailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecordDetailsEntity entity = (RecordDetailsEntity) parent
						.getItemAtPosition(position);
				// A tap toggles the row's isSelect mark, which delete() reads. The position stored
				// is one less than the tapped position, and delete() rebuilds mDeleteList from the
				// marks in any case.
				if (entity.isSelect) {
					entity.isSelect = false;
					// remove(Object) drops the first equal string, undoing the add made for the
					// same row.
					mDeleteList.remove(position - 1 + "");
				} else {
					entity.isSelect = true;
					mDeleteList.add(position - 1 + "");
				}
				mAdapter.notifyDataSetChanged();
			}

		});
		// Pulling the footer calls loadMoreData; both of its completion paths call
		// onFooterLoadingComplete.
		mDetailsListView
				.setOnFooterRefreshListener(new UpDownListView.OnFooterRefreshListener() {

					@Override
					public void onRefresh() {
						loadMoreData();
					}
				});
	}

	/**
	 * With no network only a toast is posted. Otherwise page one is requested and all four charts
	 * are requested with empty period fields; when the list arrives, GET_LIST_SUCCESS requests the
	 * charts once more.
	 */
	private void initList() {
		Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(this);
		if (!checkNet) {
			msg.obj = this.getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			getListData();
			
			//获取图形显示的数据
			mDayList.clear();
			mWeekList.clear();
			mMonthList.clear();
			mYearList.clear();
			getChartData("day", "","","","");
			getChartData("week", "","","","");
			getChartData("month", "","","","");
			getChartData("year", "","","","");
			
		}
	}

	/**
	 * Footer paging: fetches the next page of ten with the blocking doPostSync on a background
	 * thread, then appends it on the main thread in onPostExecute.
	 */
	private void loadMoreData() {
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(RecordDetailsActivity.this);
		if (!checkNet) {
			msg.obj = this.getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			new AsyncTask<Void, Void, List<RecordDetailsEntity>>() {
				@Override
				protected void onPostExecute(List<RecordDetailsEntity> result) {
					super.onPostExecute(result);
					mDetailsListView.onFooterLoadingComplete();
					// A list whose size is not a multiple of ten already ends in a short last
					// page, so the new rows are dropped and a toast is shown; an empty page does
					// the same. With 20 rows and 10 returned, the list grows to 30.
					if (result.size() == 0
							|| mRecordList.size() % 10 > 0) {
						msg.obj = RecordDetailsActivity.this
								.getResources().getString(
										R.string.no_more_data);
						mHandler.sendMessage(msg);
					} else {
						mRecordList.addAll(result);
						mAdapter.notifyDataSetChanged();
					}
				}

				@Override
				protected void onCancelled() {
					super.onCancelled();
					mDetailsListView.onFooterLoadingComplete();
					mDetailsListView.onRefreshComplete();
				}

				@Override
				protected List<RecordDetailsEntity> doInBackground(
						Void... params) {
					// Once there are ten rows the page is size / 10 + 1: 10 rows ask for page 2,
					// 25 for page 3. Fewer than ten ask for page 1 again, which onPostExecute
					// drops because the size is not a multiple of ten; with no rows, page 1 is
					// fetched and appended.
					page = mRecordList.size() > 9 ? mRecordList
							.size() / 10 + 1 : 1;

					List<RecordDetailsEntity> list = new ArrayList<RecordDetailsEntity>();
					GetRecordListTrans trans = new GetRecordListTrans(
							MainApplication.ACCOUNT_ID, mRecordEntity.id,
							page + "");
					// Blocking call, which is why it runs in doInBackground. After a failed
					// request the list returned is empty, and after a JSON error it holds only the
					// rows parsed before it.
					trans.doPostSync();
					if (trans.isSuccess()) {
						String result = trans.getResult();
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							switch (code) {
							case 1:
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("result"));
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									RecordDetailsEntity entity = new RecordDetailsEntity();
									entity.id = object.getString("id");
									entity.eId = object.getString("eid");
									entity.value = object.getString("value");
									entity.date = object.getString("inputtime");
									entity.ismore = object.getString("ismore");
									entity.value2 = object.getString("value2");
									entity.name = mRecordEntity.name;
									entity.max = mRecordEntity.max;
									entity.min = mRecordEntity.min;
									entity.unit = mRecordEntity.unit;

									list.add(entity);
								}

								break;

							default:
								// onPostExecute sends msg for the empty list, so this one is new
								mHandler.sendMessage(mHandler.obtainMessage(WARNING, "没有更多数据"));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return list;
				};

			}.execute(null, null);
		}
	}
	
	/**
	 * Requests one period's chart points. type picks the period, and only the matching one of day,
	 * week, month or year carries a value. The reply lands in the per-type list and a GET_*
	 * message; callers in this class ignore the returned list.
	 */
	private List<RecordDetailsEntity> getChartData(String type, String day,String week,String month,String year) {
		final Message msg = mHandler.obtainMessage(WARNING);
		
		List<RecordDetailsEntity> list = new ArrayList<RecordDetailsEntity>();
		GetRecordChartListTrans trans = new GetRecordChartListTrans(
				MainApplication.ACCOUNT_ID, mRecordEntity.id, type,day,week,month,year);
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
			@Override
			public void onError(InternetTrans<String> baseHttpConnect,Exception exception) {
				progress.dismiss();
			}
			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				String result = baseHttpConnect.getResult();
				progress.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					
					// The period fields are read from every reply, whatever its code and type,
					// before the code is checked, so all four show_* values follow the latest
					// reply; a missing key throws and lands in the catch below.
					show_day = jsonObject.getString("day");
					show_week = jsonObject.getString("week");
					show_month = jsonObject.getString("month");
					show_year = jsonObject.getString("year");
					
					switch (code) {
					case 1:
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("result"));
						list.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							RecordDetailsEntity entity = new RecordDetailsEntity();
							// Points keep the record's ismore; value2 is read even in one-series
							// mode, so the key must be present.
							entity.ismore = mRecordEntity.ismore;
							entity.value = object.getString("value");
							entity.value2 = object.getString("value2");
							entity.date = object.getString("time");
							list.add(entity);
						}
						
						// An empty result only shows a toast: the per-type list and its chart keep
						// their previous points and no GET_* is sent.
						if(list.size()==0){
							msg.obj = "没有更多数据";
							mHandler.sendMessage(msg);
						}else{
							//根据数据类型刷新数据
							if("day".equals(type)){
								mDayList.clear();
								mDayList.addAll(list);
								mHandler.sendEmptyMessage(GET_DAY);
							}else if("week".equals(type)){
								mWeekList.clear();
								mWeekList.addAll(list);
								mHandler.sendEmptyMessage(GET_WEEK);
							}else if("month".equals(type)){
								mMonthList.clear();
								mMonthList.addAll(list);
								mHandler.sendEmptyMessage(GET_MONTH);
							}else if("year".equals(type)){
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
				} catch (Exception e) {
					// Any parse failure empties that type's list and still posts its GET_*
					// message, so the header shows 无测试记录 and the chart is emptied.
					e.printStackTrace();
					if("day".equals(type)){
						mDayList.clear();
						mHandler.sendEmptyMessage(GET_DAY);
					}else if("week".equals(type)){
						mWeekList.clear();
						mHandler.sendEmptyMessage(GET_WEEK);
					}else if("month".equals(type)){
						mMonthList.clear();
						mHandler.sendEmptyMessage(GET_MONTH);
					}else if("year".equals(type)){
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
	
	// 获取第一页记录列表
	private void getListData() {
		// Loads page one into mRecordList, replacing what was there; it is also the reload run
		// after a value is added.
		final Message msg = mHandler.obtainMessage(WARNING);
		GetRecordListTrans trans = new GetRecordListTrans(
				MainApplication.ACCOUNT_ID, mRecordEntity.id, "1");
		trans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
			@Override
			public void onError(InternetTrans<String> baseHttpConnect,Exception exception) {
				progress.dismiss();
				// Unlike the chart requests, a list error shows a toast.
				msg.obj = "网络或者服务器异常";
				mHandler.sendMessage(msg);
			}

			@Override
			public void onComplete(InternetTrans<String> baseHttpConnect) {
				String result = baseHttpConnect.getResult();
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					
					switch (code) {
					case 1:
						JSONArray jsonArray = new JSONArray(
								jsonObject.getString("result"));
						// Cleared only after the result array has parsed, so a malformed reply
						// keeps the current rows.
						mRecordList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							RecordDetailsEntity entity = new RecordDetailsEntity();
							entity.id = object.getString("id");
							entity.eId = object.getString("eid");
							entity.value = object.getString("value");
							entity.date = object.getString("inputtime");
							entity.ismore = object.getString("ismore");
							entity.value2 = object.getString("value2");
							entity.name = mRecordEntity.name;
							entity.max = mRecordEntity.max;
							entity.min = mRecordEntity.min;
							entity.unit = mRecordEntity.unit;
							mRecordList.add(entity);
						}
						if(mRecordList.size()==0){
							msg.obj = "没有更多数据";
							mHandler.sendMessage(msg);
							
						}
						// Posted even for an empty first page, so the charts are fetched again
						// either way.
						mHandler.sendEmptyMessage(GET_LIST_SUCCESS);
						break;

					default:
						msg.obj = "没有更多数据";
						mHandler.sendMessage(msg);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Dismissed after the try, so a parse failure closes the dialog too.
				progress.dismiss();
			}

			@Override
			public void onBeginConnect(InternetTrans<String> baseHttpConnect) {
				progress.show();
			}

		});
		trans.doPost();
	}
	
	// 初始化图表
	private void initDayChart(){
		// Builds the chart from the data loaded so far, with a fresh renderer; later refreshes go
		// only through the series objects. X labels use HH:mm for the day, dd for week and month,
		// and MM for the year.
		chartViewDay = ChartFactory.getTimeChartView(RecordDetailsActivity.this,
				getSeriesDatasetDay(mDayList), getSeriesRenderer(), "HH:mm");
		mChartLayoutDay.addView(chartViewDay, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void initWeekChart(){
		chartViewWeek = ChartFactory.getTimeChartView(RecordDetailsActivity.this,
				getSeriesDatasetWeek(mWeekList), getSeriesRenderer(), "dd");
		mChartLayoutWeek.addView(chartViewWeek, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void initMonthChart(){
		chartViewMonth = ChartFactory.getTimeChartView(RecordDetailsActivity.this,
				getSeriesDatasetMonth(mMonthList), getSeriesRenderer(), "dd");
		mChartLayoutMonth.addView(chartViewMonth, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void initYearChart(){
		chartViewYear = ChartFactory.getTimeChartView(RecordDetailsActivity.this,
				getSeriesDatasetYear(mYearList), getSeriesRenderer(), "MM");
		mChartLayoutYear.addView(chartViewYear, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	//日
	private XYMultipleSeriesDataset getSeriesDatasetDay(List<RecordDetailsEntity> list) {
		// Creates the day series and keeps them in daySeries, and daySeries2 in two-series mode,
		// so the handler can refill them in place. Series order must match getSeriesRenderer's:
		// red first, green second.
		dataset = new XYMultipleSeriesDataset();
		//血压
		if(!isBlood){
			daySeries = new TimeSeries(mRecordEntity.name+" 单位: "+mRecordEntity.unit);
		}else{
			daySeries = new TimeSeries("收缩压 单位: "+mRecordEntity.unit);
		}
		
		// ".##" keeps at most two decimals, so 120.456 becomes "120.46" and is parsed back to
		// 120.46; a whole number such as 120 formats without a point as "120".
		DecimalFormat format = new DecimalFormat(".##");
		for (RecordDetailsEntity entity : list) {
			Date date = new Date(Long.valueOf(entity.date)*1000);
			daySeries.add(date,Double.valueOf(format.format(Double.valueOf(entity.value))));
		}
		dataset.addSeries(daySeries);
		
		// Two-series mode adds value2 as a second series titled 舒张压, after the first titled 收缩压.
		if(isBlood){
			daySeries2 = new TimeSeries("舒张压 单位: "+mRecordEntity.unit);
			for (RecordDetailsEntity entity : list) {
				Date date = new Date(Long.valueOf(entity.date)*1000);
				daySeries2.add(date,Double.valueOf(format.format(Double.valueOf(entity.value2))));
			}
			dataset.addSeries(daySeries2);
		}
		
		return dataset;
	}
	
	//周
	private XYMultipleSeriesDataset getSeriesDatasetWeek(List<RecordDetailsEntity> list) {
		// Same construction as the day dataset, kept in weekSeries and weekSeries2.
		dataset = new XYMultipleSeriesDataset();
		//血压
		if(!isBlood){
			weekSeries = new TimeSeries(mRecordEntity.name+" 单位: "+mRecordEntity.unit);
		}else{
			weekSeries = new TimeSeries("收缩压 单位: "+mRecordEntity.unit);
		}
		
		DecimalFormat format = new DecimalFormat(".##");
		for (RecordDetailsEntity entity : list) {
			Date date = new Date(Long.valueOf(entity.date)*1000);
			weekSeries.add(date,Double.valueOf(format.format(Double.valueOf(entity.value))));
		}
		dataset.addSeries(weekSeries);
		
		if(isBlood){
			weekSeries2 = new TimeSeries("舒张压 单位: "+mRecordEntity.unit);
			for (RecordDetailsEntity entity : list) {
				Date date = new Date(Long.valueOf(entity.date)*1000);
				weekSeries2.add(date,Double.valueOf(format.format(Double.valueOf(entity.value2))));
			}
			dataset.addSeries(weekSeries2);
		}
		
		return dataset;
	}
	
	//月
	private XYMultipleSeriesDataset getSeriesDatasetMonth(List<RecordDetailsEntity> list) {
		// Same construction, kept in monthSeries and monthSeries2.
		dataset = new XYMultipleSeriesDataset();
		//血压
		if(!isBlood){
			monthSeries = new TimeSeries(mRecordEntity.name+" 单位: "+mRecordEntity.unit);
		}else{
			monthSeries = new TimeSeries("收缩压 单位: "+mRecordEntity.unit);
		}
		
		DecimalFormat format = new DecimalFormat(".##");
		for (RecordDetailsEntity entity : list) {
			Date date = new Date(Long.valueOf(entity.date)*1000);
			monthSeries.add(date,Double.valueOf(format.format(Double.valueOf(entity.value))));
		}
		dataset.addSeries(monthSeries);
		
		if(isBlood){
			monthSeries2 = new TimeSeries("舒张压 单位: "+mRecordEntity.unit);
			for (RecordDetailsEntity entity : list) {
				Date date = new Date(Long.valueOf(entity.date)*1000);
				monthSeries2.add(date,Double.valueOf(format.format(Double.valueOf(entity.value2))));
			}
			dataset.addSeries(monthSeries2);
		}
		
		return dataset;
	}
	
	//年
	private XYMultipleSeriesDataset getSeriesDatasetYear(List<RecordDetailsEntity> list) {
		// Same construction, kept in yearSeries and yearSeries2.
		dataset = new XYMultipleSeriesDataset();
		//血压
		if(!isBlood){
			yearSeries = new TimeSeries(mRecordEntity.name+" 单位: "+mRecordEntity.unit);
		}else{
			yearSeries = new TimeSeries("收缩压 单位: "+mRecordEntity.unit);
		}
		
		DecimalFormat format = new DecimalFormat(".##");
		for (RecordDetailsEntity entity : list) {
			Date date = new Date(Long.valueOf(entity.date)*1000);
			yearSeries.add(date,Double.valueOf(format.format(Double.valueOf(entity.value))));
		}
		dataset.addSeries(yearSeries);
		
		if(isBlood){
			yearSeries2 = new TimeSeries("舒张压 单位: "+mRecordEntity.unit);
			for (RecordDetailsEntity entity : list) {
				Date date = new Date(Long.valueOf(entity.date)*1000);
				yearSeries2.add(date,Double.valueOf(format.format(Double.valueOf(entity.value2))));
			}
			dataset.addSeries(yearSeries2);
		}
		
		return dataset;
	}

	/**
	 * Builds an XY multiple series renderer.
	 * 
	 * @return the XY multiple series renderer
	 */
	public XYMultipleSeriesRenderer getSeriesRenderer() {
		// A new renderer is built for each chart. achartengine pairs series and renderers by index
		// and rejects a count mismatch, which is why the green renderer is added under the same
		// isBlood test that adds the second series.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.RED);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setLineWidth(3f);
		r.setFillPoints(true);
		r.setDisplayChartValues(true);
		r.setChartValuesTextSize(16f);
		renderer.addSeriesRenderer(r);
		
		if(isBlood){
			XYSeriesRenderer b = new XYSeriesRenderer();
			b.setColor(Color.GREEN);
			b.setPointStyle(PointStyle.CIRCLE);
			b.setLineWidth(3f);
			b.setFillPoints(true);
			b.setDisplayChartValues(true);
			b.setChartValuesTextSize(16f);
			renderer.addSeriesRenderer(b);
		}
		
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXRoundedLabels(false); // 设置横轴坐标点是否显示整数
		// The Y range is fixed from mMinY and mMaxY, and with pan and zoom off it does not follow
		// the data.
		renderer.setYAxisMax(Double.valueOf(mMaxY));
		renderer.setYAxisMin(Double.valueOf(mMinY));
		
		renderer.setLegendTextSize(20);
		renderer.setYLabels(7);
		// Margins are given as top, left, bottom, right, in pixels.
		renderer.setMargins(new int[] {20,30,15,10});
		renderer.setMarginsColor(Color.rgb(247, 246, 242));
		
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false, false); // 设置是否允许缩放
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.rgb(247, 246, 242));
		renderer.setGridColor(Color.BLACK); 
		renderer.setShowGridX(true); // 将x轴网格线显示出来
		renderer.setAxesColor(Color.BLACK); // x轴和y轴颜色
		renderer.setXLabelsColor(Color.BLACK); // x坐标文本颜色
		renderer.setYLabelsColor(0, Color.BLACK); // y坐标文本颜色
		
		renderer.setLabelsTextSize(18);
		renderer.setPointSize(5f);
		return renderer;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//添加记录值成功，重新加载数据
		if(resultCode == 201){
			getListData();
			// The old positions would no longer match the reloaded rows.
			mDeleteList.clear();
		}
	}

	/**
	 * Sends the ids of all marked rows in one request and, on code 1, removes those rows locally
	 * without fetching the list again.
	 */
	protected void delete() {
		final Message msg = mHandler.obtainMessage(WARNING);
		boolean checkNet = ToolUtils.checkNet(this);
		if (!checkNet) {
			msg.obj = this.getResources().getString(R.string.net_fail);
			mHandler.sendMessage(msg);
		} else {
			// The indices are taken again from the rows' marks, so a row deleted with its own
			// button since the rows were tapped doesn't shift them.
			mDeleteList.clear();
			for (int i = 0; i < mRecordList.size(); i++) {
				if (mRecordList.get(i).isSelect) {
					mDeleteList.add(i + "");
				}
			}
			if (mDeleteList.size() != 0) {
				// Ids are joined with commas and the trailing comma removed: marked rows 0 and 2
				// with ids 11 and 13 give "11,13".
				StringBuilder sb = new StringBuilder();
				for (String position : mDeleteList) {
					sb.append(mRecordList.get(Integer.valueOf(position)).id);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				final String ids = sb.toString();

				deleteTrans = new DeleteRecordValueTrans(
						MainApplication.ACCOUNT_ID, ids);
				deleteTrans.setOnTransListener(new InternetTrans.OnTransListener<String>() {
					@Override
					public void onError(
							InternetTrans<String> baseHttpConnect,
							Exception exception) {
						progress.dismiss();
						msg.obj = "删除失败";
						mHandler.sendMessage(msg);
					}

					@Override
					public void onComplete(
							InternetTrans<String> baseHttpConnect) {
						progress.dismiss();
						String result = baseHttpConnect.getResult();
						try {
							JSONObject jsonObject = new JSONObject(
									result);
							int code = jsonObject.getInt("code");
							switch (code) {
							case 1:
								// 从大到小删除，避免下标错位
								Collections.sort(mDeleteList, new Comparator<String>() {
									@Override
									public int compare(String lhs, String rhs) {
										return Integer.valueOf(rhs).compareTo(Integer.valueOf(lhs));
									}
								});
								// For marks [2, 0], row 2 is removed first, so position 0 still
								// names the same row.
								for (String position : mDeleteList) {
									int location = 0;
									location = Integer
											.valueOf(position);
									mRecordList.remove(location);
								}
								mDeleteList.clear();
								mAdapter.notifyDataSetChanged();
								msg.obj = "删除成功";
								mHandler.sendMessage(msg);

								break;

							default:
								msg.obj = "删除失败";
								mHandler.sendMessage(msg);
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.obj = "删除失败";
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onBeginConnect(
							InternetTrans<String> baseHttpConnect) {
						progress.show();
					}
				});
				deleteTrans.doPost();
			} else {
				// No marked rows: only a toast is shown and nothing is sent.
				msg.obj = "没有选择的记录";
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back while the progress dialog shows and a delete transaction exists stops that
			// transaction and consumes the key; otherwise this case falls through to default and
			// the normal handling runs.
			if (progress != null && progress.isShowing() && deleteTrans != null) {
				deleteTrans.stop();
				result = true;
				break;
			}
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * Builds the chart-type popup on first use and reuses it afterwards. The popup is as wide as
	 * mChange and is shown 435 pixels above the normal drop-down position.
	 */
	private void changeType() {
		if (mTypePop == null) {
			mTypeList = new ListView(this.getApplicationContext());
			mTypeAdapter = new ChartTypeAdapter(this);
			mTypeList.setCacheColorHint(Color.TRANSPARENT);
			mTypeList.setVerticalScrollBarEnabled(false);
			mTypeList.setAdapter(mTypeAdapter);
			mTypeList.setBackgroundResource(R.drawable.login_enter_bg);
			mTypePop = new PopupWindow(mTypeList, mChange.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mTypePop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.login_enter_bg));
			mTypePop.showAsDropDown(mChange,0, -435);
			mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mTypeName.setText(TYPES[position]);
					mTypePop.dismiss();
					// Choosing the type already shown only closes the popup; otherwise the header
					// is rewritten from the stored show_* values and lists, and that chart's
					// layout is shown while the others are hidden.
					if(cur_view != position){
						switch (position) {
						case 0:
							mCurrentTime.setText(show_year+"年"+"第"+(Integer.valueOf(show_day)+1)+"天"+(mDayList.size()>0?"":"无测试记录"));
							mChartLayoutMonth.setVisibility(View.GONE);
							mChartLayoutYear.setVisibility(View.GONE);
							mChartLayoutWeek.setVisibility(View.GONE);
							mChartLayoutDay.setVisibility(View.VISIBLE);
							break;

						case 1:
							mCurrentTime.setText(show_year+"年"+"第"+show_week+"周"+(mWeekList.size()>0?"":"无测试记录"));
							mChartLayoutMonth.setVisibility(View.GONE);
							mChartLayoutYear.setVisibility(View.GONE);
							mChartLayoutDay.setVisibility(View.GONE);
							mChartLayoutWeek.setVisibility(View.VISIBLE);
							break;
						case 2:
							mCurrentTime.setText(show_year+"年"+show_month+"月"+(mMonthList.size()>0?"":"无测试记录"));
							mChartLayoutMonth.setVisibility(View.VISIBLE);
							mChartLayoutWeek.setVisibility(View.GONE);
							mChartLayoutDay.setVisibility(View.GONE);
							mChartLayoutYear.setVisibility(View.GONE);
							break;
						case 3:
							mCurrentTime.setText(show_year+"年"+(mYearList.size()>0?"":"无测试记录"));
							mChartLayoutMonth.setVisibility(View.GONE);
							mChartLayoutWeek.setVisibility(View.GONE);
							mChartLayoutDay.setVisibility(View.GONE);
							mChartLayoutYear.setVisibility(View.VISIBLE);
							break;

						default:
							break;
						}
						cur_view = position;
					}
					
				}
			});
			
			// A release outside the list's vertical bounds closes the popup. Returning false
			// leaves the event to the list, so item clicks still fire.
			mTypeList.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int top = mTypeList.getTop();
					int bottom = mTypeList.getBottom();
					float touchY = event.getY();
					if(event.getAction() == MotionEvent.ACTION_UP){
						if(touchY < top || touchY > bottom){
							mTypePop.dismiss();
						}
					}
					
					return false;
				}
			});
		} else {
			// Later taps show the same popup again, keeping its adapter and listeners.
			mTypePop.showAsDropDown(mChange,0, -435);
		}

		
	}
}
