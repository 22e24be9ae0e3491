/*
 * Stores one series' points in two parallel arrays that grow by doubling, plus the style it is
 * drawn in. add appends, setData restarts the count and appends pairs, and addAndShift leaves the
 * count unchanged once there is a point by dropping the first. The style getters combine each
 * part's own flag with visible and enabled, so a hidden series reports nothing to draw and a
 * disabled one reports grey, while the stored settings stay as set.
 */
package com.bw.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;

/**
 * The points of one series of a SymbolPlot, and the style it is drawn in. A hidden series reports
 * its line, markers and fill as invisible; a disabled one reports its colours as light grey.
 */
class DataSeries {
	/**
	 * xs and ys share count; slots at or past count hold old values, so readers stop at size().
	 */
	private double[] xs = new double[16];
	private double[] ys = new double[16];
	private int count = 0;

	private Color lineColor = Color.black;
	private Color markerColor = Color.black;
	private boolean lineVisible = true;
	private boolean markersVisible = true;
	private boolean fillVisible = false;
	private int lineStyle = 0; // 0 solid, otherwise dashed
	private int lineWidth = 1;
	private int markerSymbol = SymbolPlot.SQUARE;
	private int markerSize = 4;
	private boolean visible = true;
	private boolean enabled = true;
	private int fontSize = 0; // 0: the legend label keeps its own font size

	/**
	 * Stops at the shorter array, so extra x or y values are ignored; capacity never shrinks, and
	 * points past the new count are no longer counted.
	 */
	public void setData(double[] x, double[] y) {
		count = 0;
		for (int i = 0; i < x.length && i < y.length; i++)
			add(x[i], y[i]);
	}

	public void add(double x, double y) {
		// Capacity doubles when full: 16, 32, 64, so n appends copy the arrays only about log2(n /
		// 16) times.
		if (count == xs.length) {
			double[] nx = new double[2 * count];
			double[] ny = new double[2 * count];
			System.arraycopy(xs, 0, nx, 0, count);
			System.arraycopy(ys, 0, ny, 0, count);
			xs = nx;
			ys = ny;
		}
		xs[count] = x;
		ys[count] = y;
		count++;
	}

	/* drops the oldest point, then adds this one */
	public void addAndShift(double x, double y) {
		// With x = 1, 2, 3 the copy moves 2 and 3 to the front, count drops to 2 and add stores
		// the new point third; an empty series just gains its first point.
		if (count > 0) {
			System.arraycopy(xs, 1, xs, 0, count - 1);
			System.arraycopy(ys, 1, ys, 0, count - 1);
			count--;
		}
		add(x, y);
	}

	public int size() {
		return count;
	}

	public double getX(int i) {
		return xs[i];
	}

	public double getY(int i) {
		return ys[i];
	}

	public double getMinX() {
		return extreme(xs, -1);
	}

	public double getMaxX() {
		return extreme(xs, 1);
	}

	public double getMinY() {
		return extreme(ys, -1);
	}

	public double getMaxY() {
		return extreme(ys, 1);
	}

	/**
	 * sign -1 gives the minimum, +1 the maximum; e starts at +MAX_VALUE for a minimum and
	 * -MAX_VALUE for a maximum, and that start value is returned when there are no points. NaN
	 * compares false and is skipped.
	 */
	private double extreme(double[] v, int sign) {
		double e = sign * -Double.MAX_VALUE;
		for (int i = 0; i < count; i++)
			if (sign * v[i] > sign * e)
				e = v[i];
		return e;
	}

	public void setLineColor(Color c) {
		lineColor = c;
	}

	public Color getLineColor() {
		// Only the reported colour changes, so enabling the series again brings back the stored
		// colour.
		return enabled ? lineColor : Color.lightGray;
	}

	public void setMarkerColor(Color c) {
		markerColor = c;
	}

	public Color getMarkerColor() {
		return enabled ? markerColor : Color.lightGray;
	}

	public void setLineVisible(boolean b) {
		lineVisible = b;
	}

	public boolean isLineVisible() {
		return visible && lineVisible;
	}

	public void setMarkersVisible(boolean b) {
		markersVisible = b;
	}

	public boolean isMarkersVisible() {
		return visible && markersVisible;
	}

	public void setFillVisible(boolean b) {
		fillVisible = b;
	}

	public boolean isFillVisible() {
		return visible && fillVisible;
	}

	public void setLineStyle(int style) {
		lineStyle = style;
	}

	public void setLineWidth(int w) {
		lineWidth = w;
	}

	/**
	 * Any nonzero style gives the same dash, scaled by width: width 2 draws 8-pixel dashes with
	 * 8-pixel gaps.
	 */
	public Stroke getLineStroke() {
		if (lineStyle == 0)
			return new BasicStroke(lineWidth);
		return new BasicStroke(lineWidth, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
				new float[] { 4.0f * lineWidth, 4.0f * lineWidth }, 0.0f);
	}

	public Stroke getMarkerStroke() {
		return new BasicStroke(1);
	}

	public void setMarkerSymbol(int symbol) {
		markerSymbol = symbol;
	}

	public int getMarkerSymbol() {
		return markerSymbol;
	}

	public void setMarkerSize(int size) {
		markerSize = size;
	}

	public int getMarkerSize() {
		return markerSize;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setFontSize(int pt) {
		fontSize = pt;
	}

	public int getFontSize() {
		return fontSize;
	}
}
