/*
 * Plots named data series as lines and point markers, and handles zoom and point hints from the
 * mouse. Series live in a map from name to DataSeries plus an ordered name list that sets each
 * series' index and drawing order. Break indices and colour changes are stored per series in
 * separate maps, sorted by point index. updateSeries stores the data, recomputes the data bounds
 * over all series and, while autoscaling, resets the view bounds that getXMin to getYMax report.
 * drawData walks each series point by point, applying breaks and colour changes while drawing
 * clipped segments, markers and fill lines.
 */
package com.bw.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

//////////////////////////////////
// Line/Symbol plot

class SymbolPlot extends ChartPanel {
    /**
     * SYMBOL_NAMES[k] names style constant k below; for example, index 4 is "Diamond" for DIAMOND
     * and index 11 is FILLED_DIAMOND.
     */
    public static final String[] SYMBOL_NAMES = new String[]{"Square", "Circle", "Triangle", "Upside-down Triangle", "Diamond",
            "Cross", "X", "Filled Square", "Filled Circle", "Filled Triangle",
            "Filled Upside-down Triangle", "Fill_diamond"};

    public static final int SQUARE = 0;
    public static final int CIRCLE = 1;
    public static final int TRIANGLE = 2;
    public static final int INVERTED_TRIANGLE = 3;
    public static final int DIAMOND = 4;
    public static final int CROSS = 5;
    public static final int X_SHAPE = 6;
    public static final int FILLED_SQUARE = 7;
    public static final int FILLED_CIRCLE = 8;
    public static final int FILLED_TRIANGLE = 9;
    public static final int FILLED_INVERTED_TRIANGLE = 10;
    public static final int FILLED_DIAMOND = 11;


    // Map of DataSeries
    protected HashMap series = new HashMap();
    // Map of integer list
    protected HashMap breakIndices = new HashMap();
    /**
     * Maps a series name to a Vector of IndexedColor kept sorted by index. As with breakIndices,
     * entries are not removed when a series is removed.
     */
    protected HashMap colorChanges = new HashMap();

    // Ordered list of series names
    protected Vector seriesNames = new Vector();

    /**
     * Called by getOrCreateSeries whenever a name is first created, including when a name is
     * created again after removeSeries.
     */
    protected ChangeListener listener;

    // Bounds
    protected double dataMinX, dataMaxX, dataMinY, dataMaxY;


    // View bounds
    protected double viewMinX, viewMaxX, viewMinY, viewMaxY;

    /**
     * While true, updateSeries resets the view on that axis to the data bounds. setViewX and
     * setViewY (used by onZoom) clear it, so later updates keep the zoomed view.
     */
    boolean autoScaleX = true;
    boolean autoScaleY = true;

    // Size of point
    private int markerSize;

    // When set, the marker colour of every series
    Color pointColor = null;

    // Color change
    private class IndexedColor implements Comparable {
        Color color;
        int index;

        IndexedColor(Color color, int index) {
            this.color = color;
            this.index = index;
        }

        /**
         * Orders entries by index only. Collections.sort is stable, so several changes at one
         * index keep the order they were added in, and drawData applies them in that order.
         */
        public int compareTo(Object obj) {
            IndexedColor other = (IndexedColor) obj;
            if (index > other.index) return 1;
            if (index == other.index) return 0;
            return -1;
        }

    }

    /**
     * Sorting after every insert keeps the list in the index order that drawData walks. Adding at
     * 5 and then at 2 yields [2, 5].
     */
    public void addColorAt(String seriesName, Color color, int index) {
        Vector indices = (Vector) colorChanges.get(seriesName);
        if (indices == null) {
            indices = new Vector();
            colorChanges.put(seriesName, indices);
        }

        indices.add(new IndexedColor(color, index));
        Collections.sort(indices);
    }

    /**
     * A break at index b suppresses the line segment from point b to point b + 1. Duplicate
     * indices are kept.
     */
    public void addBreak(String seriesName, int index) {
        Vector indices = (Vector) breakIndices.get(seriesName);
        if (indices == null) {
            indices = new Vector();
            breakIndices.put(seriesName, indices);
        }

        indices.add(new Integer(index));
        Collections.sort(indices);
    }

    /**
     * Appends all the indices, then sorts once, merging them with any breaks already stored for
     * the series.
     */
    public void addBreaks(String seriesName, int indices[]) {
        Vector indexList = (Vector) breakIndices.get(seriesName);
        if (indexList == null) {
            indexList = new Vector();
            breakIndices.put(seriesName, indexList);
        }

        for (int i = 0; i < indices.length; i++)
            indexList.add(new Integer(indices[i]));

        Collections.sort(indexList);
    }

    // Compute x axis tick positions
    protected void computeXTicks() {
        // With no series, the labels are cleared instead of having the superclass compute ticks
        // over the sentinel bounds.
        if (series == null || series.size() == 0) {
            xLabels = null;
            return;
        }

        super.computeXTicks();
    }


    protected void computeYTicks() {
        if (series == null || series.size() == 0) {
            yLabels = null;
            return;
        }

        super.computeYTicks();
    }

    // Convenience method to set all display options of a series
    public void configureSeries(String name,
                                Color symbolLineColor,
                                boolean showLine,
                                int lineStyle,
                                boolean fillLine,
                                int lineWidth,
                                boolean showSymbol,
                                int symbolStyle,
                                int symbolSize) {
        // Creates the series if it does not exist yet. One colour is used for both the line and
        // the markers.
        DataSeries data = getOrCreateSeries(name);
        data.setLineColor(symbolLineColor);
        data.setLineVisible(showLine);
        data.setLineStyle(lineStyle);
        data.setFillVisible(fillLine);
        data.setLineWidth(lineWidth);
        data.setMarkersVisible(showSymbol);
        data.setMarkerColor(symbolLineColor);
        data.setMarkerSymbol(symbolStyle);
        data.setMarkerSize(symbolSize);
    }

    // Sets the marker symbol of every series
    public void setSeriesType(int symbolStyle) {
        // Only flags a new layout; no repaint is requested here.
        for (int i = 0; i < getSeriesCount(); i++)
            getSeries(i).setMarkerSymbol(symbolStyle);
        needsLayout = true;
    }

    public void setBordersVisible(boolean b) {
        bordersVisible = b;
        needsLayout = true;
    }

    // The listener is notified when a new series is created
    public void setListener(ChangeListener cl) {
        listener = cl;
    }

    /**
     * The data bounds start at opposite extremes so the first series sets them. The view bounds
     * stay 0 until resetView or a setter assigns them.
     */
    public SymbolPlot(ChangeListener cl) {
        dataMinY = Double.MAX_VALUE;
        dataMinX = Double.MAX_VALUE;
        dataMaxY = -Double.MAX_VALUE;
        dataMaxX = -Double.MAX_VALUE;

        markerSize = 4;

        listener = cl;
    }

    protected DataSeries getOrCreateSeries(String name) {
        // The listener runs after the name is registered, so it already sees the new series count.
        if ((DataSeries) series.get(name) == null) {
            series.put(name, new DataSeries());
            seriesNames.add(name);
            if (listener != null)
                listener.onChange();
        }

        return (DataSeries) series.get(name);
    }

    protected int getSeriesCount() {
        return seriesNames.size();
    }

    public String getSeriesName(int index) {
        return (String) seriesNames.get(index);
    }

    /**
     * n is a position in seriesNames, not a series name. Out-of-range positions return null.
     */
    protected DataSeries getSeries(int n) {
        if (seriesNames.size() == 0)
            return null;

        if (n >= 0 && n <= seriesNames.size() - 1)
            return (DataSeries) series.get(seriesNames.get(n));
        else
            return null;
    }

    public void resetViewX() {
        autoScaleX = true;
        // The x view matches the data bounds exactly, with no padding.
        viewMinX = dataMinX;
        viewMaxX = dataMaxX;
    }

    public void resetViewY() {
        autoScaleY = true;
        // Each bound moves 10% away from the data: 10..50 gives 9..55, and -20..-5 gives
        // -22..-4.5.
        if (dataMinY >= 0)
            viewMinY = 0.9 * dataMinY;
        else
            viewMinY = 1.1 * dataMinY;

        if (dataMaxY >= 0)
            viewMaxY = 1.1 * dataMaxY;
        else
            viewMaxY = 0.9 * dataMaxY;
    }

    public void resetView() {
        // Both reset methods set their autoscale flag back to true, so later updates follow the
        // data again.
        resetViewX();
        resetViewY();
    }

    public void setViewY(double minY, double maxY) {
        // Turning autoscaling off keeps this view when later updates change the data.
        autoScaleY = false;
        viewMinY = minY;
        viewMaxY = maxY;
    }

    public void setViewX(double minX, double maxX) {
        autoScaleX = false;
        viewMinX = minX;
        viewMaxX = maxX;
    }

    /**
     * Names the new series after the current count; with series "0", "1" and "2" present, this
     * creates "3". A name still in use is passed over: with "1" alone left, "2" is created.
     */
    public void addPoints(double[] x, double[] y) {
        int n = getSeriesCount();
        while (seriesNames.contains(Integer.toString(n)))
            n++;
        updateSeriesAt(n, x, y);
    }

    public void updateSeriesAt(int seriesIndex, double[] x, double[] y) {
        // The index becomes the series name, so updateSeriesAt(2, ...) and updateSeries("2", ...)
        // act on the same series.
        updateSeries(Integer.toString(seriesIndex), x, y);
    }

    protected void recomputeBounds() {
        dataMinY = Double.MAX_VALUE;
        dataMinX = Double.MAX_VALUE;
        dataMaxY = -Double.MAX_VALUE;
        dataMaxX = -Double.MAX_VALUE;

        // Empty series are skipped. If no series has points, the bounds stay at the sentinel
        // extremes set above.
        for (int i = 0; i < getSeriesCount(); i++) {
            DataSeries ds = getSeries(i);

            if (ds.size() != 0) {
                double tmp;

                tmp = ds.getMinX();
                if (tmp < dataMinX)
                    dataMinX = tmp;

                tmp = ds.getMinY();
                if (tmp < dataMinY)
                    dataMinY = tmp;

                tmp = ds.getMaxX();
                if (tmp > dataMaxX)
                    dataMaxX = tmp;

                tmp = ds.getMaxY();
                if (tmp > dataMaxY)
                    dataMaxY = tmp;
            }
        }

    }


    public void updateSeries(String seriesName, double[] x, double[] y) {
        DataSeries ds = getOrCreateSeries(seriesName);

        ds.setData(x, y);

        // Bounds are rebuilt over every series, so replacing data with a smaller range also
        // shrinks them.
        recomputeBounds();

        if (autoScaleX) {
            if (ds.getMinX() < dataMinX)
                dataMinX = ds.getMinX();

            if (ds.getMaxX() > dataMaxX)
                dataMaxX = ds.getMaxX();
        }


        if (autoScaleY) {
            if (ds.getMinY() < dataMinY)
                dataMinY = ds.getMinY();

            if (ds.getMaxY() > dataMaxY)
                dataMaxY = ds.getMaxY();
        }

        // An axis whose autoscaling was turned off by a zoom keeps its view; only autoscaled axes
        // follow the new data.
        if (autoScaleX)
            resetViewX();

        if (autoScaleY)
            resetViewY();

        // Only flags a new layout; nothing is repainted here.
        needsLayout = true;
    }

    public void replaceSeriesAt(int seriesIndex, double[] x, double[] y) {
        replaceSeries(Integer.toString(seriesIndex), x, y);
    }

    public void replaceSeries(String seriesName, double[] x, double[] y) {
        // Removing first moves the name to the end of seriesNames and fires the listener again:
        // with [a, b, c], replacing a gives [b, c, a].
        removeSeries(seriesName);
        updateSeries(seriesName, x, y);
    }

    public void removeSeries(String seriesName) {
        // Breaks and colour changes for this name stay stored and apply again if a series with
        // that name is added later. The data bounds are not recomputed until the next
        // updateSeries.
        series.remove(seriesName);
        seriesNames.remove(seriesName);
    }

    public void removeSeriesAt(int seriesIndex) {
        // The argument is a series name in numeric form, not a position: removeSeriesAt(1) removes
        // series "1" wherever it sits in seriesNames.
        series.remove(Integer.toString(seriesIndex));
        seriesNames.remove(Integer.toString(seriesIndex));
    }

    public void drawSymbol(Graphics g, PlotArea plotArea, Color symbolColor,
                           int symbolStyle, int symbolSize, int x, int y) {
        // A marker whose centre lies outside the plot area is not drawn at all.
        if (!plotArea.contains(x, y))
            return;

        g.setColor(symbolColor);
        // Sizes use integer halves, so an odd size such as 5 spans x - 2 to x + 2. A style value
        // not listed here draws nothing.
        if (symbolStyle == SQUARE) {
            g.drawPolygon(new int[]{x - symbolSize / 2, x - symbolSize / 2, x + symbolSize / 2, x + symbolSize / 2},
                    new int[]{y - symbolSize / 2, y + symbolSize / 2, y + symbolSize / 2, y - symbolSize / 2}, 4);
        } else if (symbolStyle == FILLED_SQUARE) {
            g.fillPolygon(new int[]{x - symbolSize / 2, x - symbolSize / 2, x + symbolSize / 2, x + symbolSize / 2},
                    new int[]{y - symbolSize / 2, y + symbolSize / 2, y + symbolSize / 2, y - symbolSize / 2}, 4);
        } else if (symbolStyle == CIRCLE) {
            g.drawArc(x - symbolSize / 2, y - symbolSize / 2, symbolSize, symbolSize, 0, 360);
        } else if (symbolStyle == FILLED_CIRCLE) {
            // The outline and the fill are both drawn over the same bounding box.
            g.drawArc(x - symbolSize / 2, y - symbolSize / 2, symbolSize, symbolSize, 0, 360);
            g.fillArc(x - symbolSize / 2, y - symbolSize / 2, symbolSize, symbolSize, 0, 360);
        } else if (symbolStyle == TRIANGLE) {
            g.drawPolygon(new int[]{x - symbolSize / 2, x, x + symbolSize / 2},
                    new int[]{y + symbolSize / 2, y - symbolSize / 2, y + symbolSize / 2}, 3);
        } else if (symbolStyle == FILLED_TRIANGLE) {
            g.fillPolygon(new int[]{x - symbolSize / 2, x, x + symbolSize / 2},
                    new int[]{y + symbolSize / 2, y - symbolSize / 2, y + symbolSize / 2}, 3);
        } else if (symbolStyle == INVERTED_TRIANGLE) {
            g.drawPolygon(new int[]{x - symbolSize / 2, x, x + symbolSize / 2},
                    new int[]{y - symbolSize / 2, y + symbolSize / 2, y - symbolSize / 2}, 3);
        } else if (symbolStyle == FILLED_INVERTED_TRIANGLE) {
            g.fillPolygon(new int[]{x - symbolSize / 2, x, x + symbolSize / 2},
                    new int[]{y - symbolSize / 2, y + symbolSize / 2, y - symbolSize / 2}, 3);
        } else if (symbolStyle == CROSS) {
            g.drawLine(x - symbolSize / 2, y, x + symbolSize / 2, y);
            g.drawLine(x, y - symbolSize / 2, x, y + symbolSize / 2);
        } else if (symbolStyle == X_SHAPE) {
            g.drawLine(x - symbolSize / 2, y - symbolSize / 2, x + symbolSize / 2, y + symbolSize / 2);
            g.drawLine(x - symbolSize / 2, y + symbolSize / 2, x + symbolSize / 2, y - symbolSize / 2);
        } else if (symbolStyle == DIAMOND) {
            g.drawPolygon(new int[]{x - symbolSize / 2, x, x + symbolSize / 2, x},
                    new int[]{y, y - symbolSize / 2, y, y + symbolSize / 2}, 4);
        } else if (symbolStyle == FILLED_DIAMOND) {
            g.fillPolygon(new int[]{x - symbolSize / 2, x, x + symbolSize / 2, x},
                    new int[]{y, y - symbolSize / 2, y, y + symbolSize / 2}, 4);
        }
    }

    // Compute screen location of point i in data series
    protected int pixelX(PlotArea plotArea, DataSeries data, int i) {
        // Maps point i's x value through the inherited value-to-pixel conversion; pixelY does the
        // same for y.
        return valueToX(plotArea, data.getX(i));
    }

    protected int pixelY(PlotArea plotArea, DataSeries data, int i) {
        return valueToY(plotArea, data.getY(i));
    }

    protected void drawData(Graphics2D g, PlotArea plotArea) {
        if (series == null)
            return;

        if (series.size() == 0)
            return;

        int px, py, pxOld, pyOld;

        Color lineColor = null;
        Color markerColor = null;
        int markerStyle = 0;
        int markerSize = 0;
        DataSeries data;
        boolean markersVisible;
        boolean lineVisible;
        boolean fillVisible;

        Stroke lineStroke;
        Stroke markerStroke;
        Vector colorIndices;

        int colorCount = 0;

        IndexedColor nextColor = null;

        Stroke line = stroke;
        Stroke symbol = stroke;
        Vector breakIndexList;
        int breakCount = 0;

        double xScale = xScale();
        double yScale = yScale();

        Integer nextBreakIndex = null;

        pxOld = 0;
        pyOld = 0;

        // The plot rectangle in whole pixels, used below to drop segments lying entirely outside
        // it horizontally.
        int cx = (int) plotArea.getMinX();
        int cy = (int) plotArea.getMinY();
        int cw = (int) plotArea.getWidth();
        int ch = (int) plotArea.getHeight();

        Graphics2D g2 = g;
        boolean clipping = false;
        int clipMargin = 0;

        pxOld = 0;
        pyOld = 0;

        // Plot each data series separately
        for (int iSeries = 0; iSeries < getSeriesCount(); iSeries++) {
            data = getSeries(iSeries);

            if (data == null)
                continue;

            // List of indices at which to break the series
            breakIndexList = (Vector) breakIndices.get(seriesNames.get(iSeries));
            breakCount = 0;
            nextBreakIndex = null;

            // Each series starts from its own first break and first colour change. The counters
            // then point at the entry after the current one.
            if (breakIndexList != null)
                nextBreakIndex = (Integer) breakIndexList.get(breakCount++);

            // List of indices at which to switch colors
            colorIndices = (Vector) colorChanges.get(seriesNames.get(iSeries));
            colorCount = 0;
            nextColor = null;
            if (colorIndices != null)
                nextColor = (IndexedColor) colorIndices.get(colorCount++);


            // Line and Marker stroke
            lineStroke = data.getLineStroke();
            markerStroke = data.getMarkerStroke();

            // Line visible?
            lineVisible = data.isLineVisible();
            if (lineVisible)
                lineColor = data.getLineColor();

            // Symbol on data points?
            markersVisible = data.isMarkersVisible();
            if (markersVisible) {
                // A global pointColor overrides each series' marker colour until a colour change
                // in the series replaces it.
                markerColor = pointColor != null ? pointColor : data.getMarkerColor();
                markerStyle = data.getMarkerSymbol();
                markerSize = data.getMarkerSize();
            }

            fillVisible = data.isFillVisible();

            // If no symbol or nothing to draw, try next series
            if (!markersVisible) {
                // A series with neither a line nor markers is skipped, even if fill is requested.
                if (!lineVisible)
                    continue;
            }

            // Iterate over data points in this series
            for (int i = 0; i < data.size(); i++) {
                // Advance to the next break index once past the current one
                if (nextBreakIndex != null)
                    if (i > nextBreakIndex.intValue() + 1) {
                        // With breaks [3, 7], point 4 skips the segment from 3 to 4, point 5 moves
                        // on to 7, and point 8 skips the segment from 7 to 8. After the last
                        // break, nextBreakIndex becomes null.
                        if (breakCount < breakIndexList.size())
                            nextBreakIndex = (Integer) breakIndexList.get(breakCount++);
                        else
                            nextBreakIndex = null;
                    }

                // The change applies from its index on, each of the changes at one index in turn.
                // After the last entry nextColor is null.
                if (nextColor != null) {
                    // All changes at this index are applied in turn, so the last one added wins.
                    // The new colour is used for the segment ending at this point and for its
                    // marker.
                    while (nextColor != null && i == nextColor.index) {
                        lineColor = nextColor.color;
                        markerColor = lineColor;
                        if (colorCount < colorIndices.size())
                            nextColor = (IndexedColor) colorIndices.get(colorCount++);
                        else
                            nextColor = null;
                    }
                }

                px = pixelX(plotArea, data, i);
                py = pixelY(plotArea, data, i);

                // Draw line segment if there is something to draw
                if (data.isLineVisible()) {
                    // Skips only the segment that leads into the point right after a break.
                    if (nextBreakIndex == null || (nextBreakIndex != null && i != nextBreakIndex.intValue() + 1)) {
                        // i > 0 keeps the first point of a series from joining the last point of
                        // the previous series, because pxOld and pyOld carry over between series.
                        if (i > 0) {

                            // Skip segments lying entirely left or right of the plot area
                            boolean dontDraw = false;
                            // Segments with both ends left of cx, or both ends right of cx + cw,
                            // are dropped before clipping.
                            if (px < cx && pxOld < cx)
                                dontDraw = true;
                            if (px > cx + cw && pxOld > cx + cw)
                                dontDraw = true;

                            if (!dontDraw) {
                                Point2D[] clip = plotArea.clipSegment(new Point2D.Double(pxOld, pyOld),
                                        new Point2D.Double(px, py));
                                // A null clip result means no part of the segment lies inside the
                                // area, so nothing is drawn.
                                if (clip != null) {
                                    g2.setColor(lineColor);
                                    g2.setStroke(lineStroke);
                                    g2.drawLine((int) clip[0].getX(), (int) clip[0].getY(),
                                            (int) clip[1].getX(), (int) clip[1].getY());
                                }
                            }
                        }
                    }
                }

                // Draw marker (symbol) at this point
                if (markersVisible) {
                    // The marker stroke is set for every point because drawing the line segment
                    // may have switched the stroke.
                    g2.setStroke(markerStroke);
                    drawSymbol(g2, plotArea, markerColor, markerStyle, markerSize, px, py);
                }

                // Fill line if requested
                if (fillVisible) {
                    // The fill is a vertical line per point, between a baseline derived from
                    // dataMinY and the point itself.
                    g2.setColor(lineColor);
                    g2.drawLine(px, (int) (cy + yScale * dataMinY + ch),
                                px, py);
                }

                // Saved for every point, including those right after a break, so the next segment
                // starts from here.
                pxOld = px;
                pyOld = py;
            }
        }
    }

    ////////////////////////////////////////////////
    // Abstract methods from superclass

    protected double getXMin() {
        // Returns the view bounds rather than the data bounds, so setViewX, setViewY and the reset
        // methods decide the shown range.
        return viewMinX;
    }

    protected double getXMax() {
        return viewMaxX;
    }

    protected double getYMin() {
        return viewMinY;
    }

    protected double getYMax() {
        return viewMaxY;
    }


    ////////////////////////////////////////////////
    //
    //
    // Mouse callbacks

    // Rubber-band box zoom
    public void onZoom() {
        if (selection == null)
            return;

        // The selection is in pixels; its left and right edges become the new x range.
        setViewX(xToValue(plotArea, selection.minX),
                xToValue(plotArea, selection.minX + selection.width));

        // The bottom edge (minY + height) is passed as the minimum and the top edge as the
        // maximum, because screen y grows downward.
        setViewY(yToValue(plotArea, selection.minY + selection.height),
                yToValue(plotArea, selection.minY));

        // Finally, redraw
        needsLayout = true;
        repaint();
    }

    // Reset zoom to show all data
    public void onClick() {
        if (seriesNames.size() == 0)
            return;

        // With no points, resetting would set the view to the sentinel bounds, so at least one
        // non-empty series is required.
        boolean flag = false;
        for (int i = 0; i < seriesNames.size(); i++)
            if (getSeries(i).size() > 0) {
                flag = true;
                break;
            }

        if (!flag)
            return;

        resetView();

        needsLayout = true;
        repaint();
    }

    public void onHover(Point p) {
        // Hints are computed only while showSelection is set.
        if (!showSelection)
            return;

        double x = xToValue(plotArea, p.getX());
        double y = yToValue(plotArea, p.getY());

        int seriesToPlot = -1;

        // A point matches when both its pixel distances from the cursor are under 4. The first
        // match in series order wins and ends the search.
        double tol = 4;

        double px = 0;
        double py = 0;

        int dx = 0;
        int dy = 0;

        DataSeries data;

        // Cleared first so the hint disappears when no point is near the cursor.
        showHint = false;

        for (int iSeries = 0; iSeries < getSeriesCount(); iSeries++) {
            data = getSeries(iSeries);

            for (int i = 0; i < data.size(); i++) {
                px = valueToX(plotArea, (double) data.getX(i));
                py = valueToY(plotArea, (double) data.getY(i));

                if (Math.abs(px - p.x) < tol && Math.abs(py - p.y) < tol) {
                    // xOffset and yOffset receive the matched point's data values, which become
                    // the hint text.
                    xOffset = data.getX(i);
                    yOffset = data.getY(i);

                    // The hint sits 4 pixels right of and below the point; dx and dy stay 0.
                    hintX = dx + (int) px + 4;
                    hintY = dy + (int) py + 4;

                    showHint = true;

                    NumberFormat fmt = NumberFormat.getInstance();
                    // hintPadding sets how many fraction digits the coordinates show.
                    fmt.setMaximumFractionDigits(hintPadding);

                    hintLabel = TextImage.createFlaggedText(this,
                            fmt.format(xOffset) + ", " + fmt.format(yOffset), hintFont,
                            data.getLineColor(), plotBackground, new Double(0.0), true);

                    seriesToPlot = iSeries;

                    repaint();
                    return;
                }
            }

            // When nothing matched in this series, repainting with showHint false removes any hint
            // shown before.
            repaint();
        }
    }
}
