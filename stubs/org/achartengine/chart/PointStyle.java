/*
 * Stand-in for org.achartengine.chart.PointStyle of the AChartEngine chart library (not on a
 * registry): the shapes a series' points are drawn with. Only the shape the app uses.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
