/*
 * Draws a bar chart on top of the inherited ChartPanel plotting. addSeries stores each series and
 * recomputes the overall value range, which getYMin and getYMax pad to set the vertical scale.
 * drawData splits the plot width into bars and equal gaps and places each series at the slot that
 * valueToX computes from its index. It then draws a filled and/or outlined rectangle between the
 * zero line and each value. computeXTicks labels each slot with its series name. drawData and
 * valueToX both rewrite barSpacing from the current plot width, so the spacing follows the width
 * seen at each call.
 */
package com.bw.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public class BarChart extends ChartPanel {
    private Vector seriesList;
    private double minValue, maxValue;
    private int barSpacing, barWidth;
    private boolean fixedBarWidth;

    /**
     * Bars keep a fixed width that starts at 0 until setBarWidth is called. With width 0, three
     * series and a 400-pixel plot, the spacing becomes 400 / 4 = 100.
     */
    public BarChart() {
        seriesList = new Vector();
        fixedBarWidth = true;
        drawTicks = false;
        xGridVisible = false;
    }

    public void setBarWidth(int w) {
        barWidth = w;
    }

    private int countSeries() {
        return seriesList.size();
    }

    private Series seriesAt(int i) {
        return (Series) seriesList.get(i);
    }

    public void addSingleSeries(String name, double value, Color lc, Color fc) {
        addSeries(name, new double[]{value}, new Color[]{lc}, new Color[]{fc});
    }

    public void addSeries(String name, double values[], Color lc[], Color fc[]) {
        seriesList.add(new Series(name, values, lc, fc));

        // Recompute min and max
        maxValue = -Double.MAX_VALUE;
        minValue = Double.MAX_VALUE;

        // Every stored series is scanned again on each add, so the range covers all values added
        // so far. If every series is empty, the bounds stay at the opposite extremes set just
        // above.
        for (int i = 0; i < countSeries(); i++) {
            Series s = seriesAt(i);

            for (int j = 0; j < s.size(); j++) {
                double tmp;
                tmp = s.getValue(j);
                if (tmp > maxValue)
                    maxValue = tmp;
                if (tmp < minValue)
                    minValue = tmp;
            }
        }
    }

    /**
     * Zoom, click and hover have no effect on a bar chart.
     */
    public void onZoom() {
    }


    public void onClick() {
    }


    public void onHover(Point p) {
    }


    ////////////////////////////////////////////////
    //
    //
    // Abstract methods from ChartPanel

    protected double getXMin() {
        // BarChart's own valueToX places bars from the series index and the plot width, not from
        // this x range.
        return 0;
    }

    protected double getXMax() {
        return 0;
    }

    protected double getYMin() {
        // Data that is entirely positive keeps a zero baseline, so bars grow from 0. For example,
        // values 5..20 give a range of 0..22, while -10..20 give -11..22.
        if (minValue > 0)
            return 0;
        else
            return 1.1 * minValue;
    }

    protected double getYMax() {
        // Adds 10% headroom above the largest value; with a negative maximum this lowers the top
        // instead, so -5 gives -5.5.
        return 1.1 * maxValue;
    }

    protected int valueToY(PlotArea plotArea, double y) {
        // Screen y grows downward, so the value at getYMin maps to the bottom edge (minY + height)
        // and larger values move up.
        return (int) (plotArea.getMinY() + plotArea.getHeight() -
                yScale() * (y - getYMin()));
    }


    protected void drawData(Graphics2D g, PlotArea plotArea) {
        // Series bars are distinguished by line colors or fill colors
        int by, bx;
        int bw, bh;

        int n = seriesList.size();

        if (n == 0)
            return;

        // The width is split into n bars and n + 1 equal gaps. With cw = 400, n = 3 and a bar
        // width of 40, barSpacing = (400 - 120) / 4 = 70.
        int cx = (int) plotArea.getMinX();
        int cy = (int) plotArea.getMinY();
        int cw = (int) plotArea.getWidth();
        int ch = (int) plotArea.getHeight();

        // Number of bar gaps
        int gaps = n + 1;

        // Distribute available bar space
        if (fixedBarWidth) {
            // If the bar width is fixed,
            // adjust the bar distance accordingly.
            barSpacing = (cw - n * barWidth) / gaps;
        } else {
            //  Adjust the bar width.
            barWidth = cw - barSpacing * gaps;

        }

        System.out.println(
                "cx = " + cx + "; " +
                        "cw = " + cw + "; " +
                        "n = " + n + "; " +
                        "bw = " + barWidth + "; " +
                        "d = " + barSpacing);

        double xScale = ch / maxValue;

        for (int iSeries = 0; iSeries < countSeries(); iSeries++) {
            Series series = seriesAt(iSeries);

            for (int i = 0; i < series.size(); i++) {
                // valueToX returns the centre of slot iSeries, and subtracting half the width
                // gives the left edge. Every value of one series uses the same slot, so they are
                // drawn at the same x.
                bx = valueToX(plotArea, iSeries) - barWidth / 2;
                by = valueToY(plotArea, series.getValue(i));
                bw = barWidth;
                // The height is the distance between the value and the zero line, made positive.
                // For a negative value, the top edge then moves to the zero line so the rectangle
                // extends downward from it.
                bh = valueToY(plotArea, 0) - by;
                if (bh < 0) bh *= -1;

                if (series.getValue(i) < 0)
                    by = valueToY(plotArea, 0);

                System.out.println("bx = " + bx + "; " +
                        "by = " + by + "; " +
                        "bw = " + bw + "; " +
                        "bx + bw = " + (bx + bw));

                // The fill is drawn before the outline so the outline stays on top. A series with
                // null fill colours is only outlined.
                if (series.fillColors != null) {
                    g.setColor(series.getFillColor(i));
                    g.fillRect(bx, by, bw, bh);
                }

                if (series.lineColors != null) {
                    g.setColor(series.getLineColor(i));
                    g.drawRect(bx, by, bw, bh);
                }
            }
        }
    }

    /////// Abstract functions

    protected void computeXTicks() {
        // With no series, the previous labels and ticks are left as they were. Tick i is the
        // series index, which valueToX turns into the centre of that series' bar.
        int n = countSeries();
        if (n == 0)
            return;

        xLabels = new TextImage[n];
        xTicks = new double[n];

        for (int i = 0; i < n; i++) {
            Series s = seriesAt(i);
            xLabels[i] = TextImage.createText(this, s.name);
            xLabels[i].setBackground(getBackground());
            xTicks[i] = i;
        }

        // Overhang of the last label
        xLabelOverhang = xLabels[xLabels.length - 1].getWidth();

        // The label row must be as tall as the tallest series name.
        int max = 0;
        for (int i = 0; i < n; i++) {
            int height = xLabels[i].getHeight();
            if (height > max) max = height;
        }
        xLabelHeight = max;
    }


    /**
     * Recomputes the spacing itself, so the result does not depend on whether drawData ran first.
     */
    protected int valueToX(PlotArea plotArea, double x) {
        //  Number of bar gaps
        int n = seriesList.size();
        int gaps = n + 1;
        int cw = (int) plotArea.getWidth();

        // Distribute available bar space
        if (fixedBarWidth) {
            System.out.println("FIXED BAR!");
            // If the bar width is fixed,
            // adjust the bar distance accordingly.
            barSpacing = (cw - n * barWidth) / gaps;
        } else {
            //  Adjust the bar width.
            barWidth = cw - barSpacing * gaps;
        }

        System.out.println("xToPixel() x = " + x);

        // The slot centre is the left edge plus x + 1 gaps, x whole bars and half a bar. With
        // barSpacing 70 and barWidth 40, slot 0 gives minX + 90 and slot 1 gives minX + 200.
        int p = (int) plotArea.getMinX() + (int) ((x + 1) * barSpacing + (2.0 * x + 1) * barWidth / 2.0);

        System.out.println("xToPixel() x = " + x + "; p = " + p);

        return p;
    }
}
