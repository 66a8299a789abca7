/*
 * Stand-in for org.achartengine.model.TimeSeries of the AChartEngine chart library (not on a
 * registry): a titled list of (time, value) points, kept in time order, that GraphicalView draws.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {
	private final String mTitle;
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public TimeSeries(String title) {
		mTitle = title;
	}

	/** 按时间顺序插入一个点 */
	public synchronized void add(Date x, double y) {
		double time = x.getTime();
		int index = mPoints.size();
		while (index > 0 && mPoints.get(index - 1)[0] > time) {
			index--;
		}
		mPoints.add(index, new double[] { time, y });
	}

	public synchronized void clear() {
		mPoints.clear();
	}

	public String getTitle() {
		return mTitle;
	}

	public synchronized int getItemCount() {
		return mPoints.size();
	}

	/** 第 index 个点的时间(毫秒) */
	public synchronized double getX(int index) {
		return mPoints.get(index)[0];
	}

	public synchronized double getY(int index) {
		return mPoints.get(index)[1];
	}
}
