/*
 * ListView with a fixed header and a load-more footer, both added in init. Clicking the footer's
 * more view switches it to the loading view and calls the listener once, and isFooterLoading
 * blocks further clicks until the owner calls onFooterLoadingComplete. onRefreshComplete hides the
 * header content and writes the update time. onMeasure expands the list to its full height only
 * when the parent sets no height limit.
 */
package com.evrorex.anzhen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.anzhen.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带头部(listview_head)和"加载更多"尾部(listview_tail)的ListView。
 * 头部占第0行，所以数据的位置比列表下标大1。
 * 点击尾部时显示加载中并回调OnFooterRefreshListener.onRefresh()，
 * 加载结束后调用onFooterLoadingComplete()恢复尾部。
 * 放在ScrollView中(高度不受限制)时，按全部行的高度显示。
 */
public class UpDownListView extends ListView {

	private View mHeadContent;
	private TextView mLastUpdated;
	private View mFooterMore;
	private View mFooterLoading;
	/**
	 * True from a footer click until onFooterLoadingComplete; it keeps a second click from calling
	 * onRefresh again.
	 */
	private boolean isFooterLoading = false;
	private OnFooterRefreshListener mFooterRefreshListener;

	public UpDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout head = (LinearLayout) inflater.inflate(R.layout.listview_head, this, false);
		mHeadContent = head.findViewById(R.id.head_contentLayout);
		mLastUpdated = (TextView) head.findViewById(R.id.head_lastUpdatedTextView);
		// Added with isSelectable false, so the header receives no item clicks.
		addHeaderView(head, null, false);

		LinearLayout tail = (LinearLayout) inflater.inflate(R.layout.listview_tail, this, false);
		mFooterMore = tail.findViewById(R.id.listview_tail_more);
		mFooterLoading = tail.findViewById(R.id.listview_tail_loading);
		mFooterMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onFooterRefresh();
			}
		});
		// The footer is also non-selectable; only the more view's own click listener reacts to
		// clicks.
		addFooterView(tail, null, false);
	}

	/**
	 * 开始加载更多：尾部显示加载中，加载未结束时不重复触发
	 */
	private void onFooterRefresh() {
		// With no listener set, a click leaves the footer unchanged.
		if (isFooterLoading || mFooterRefreshListener == null) {
			return;
		}
		isFooterLoading = true;
		mFooterMore.setVisibility(View.GONE);
		mFooterLoading.setVisibility(View.VISIBLE);
		// The listener must later call onFooterLoadingComplete; otherwise the footer stays in the
		// loading state and ignores clicks.
		mFooterRefreshListener.onRefresh();
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterRefreshListener = listener;
	}

	/**
	 * 加载更多结束，尾部恢复为"加载更多"
	 */
	public void onFooterLoadingComplete() {
		// Calling this when no load is running only resets the footer views.
		isFooterLoading = false;
		mFooterLoading.setVisibility(View.GONE);
		mFooterMore.setVisibility(View.VISIBLE);
	}

	/**
	 * 刷新结束：收起头部，记下更新时间
	 */
	public void onRefreshComplete() {
		// The header content stays hidden afterwards; nothing in this class shows it again.
		mHeadContent.setVisibility(View.GONE);
		mLastUpdated.setText("最近更新: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// ScrollView中高度不受限制，此时展开显示全部行
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 尾部"加载更多"的回调
	 */
	public interface OnFooterRefreshListener {
		void onRefresh();
	}
}
