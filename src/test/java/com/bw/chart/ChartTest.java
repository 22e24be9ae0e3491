/*
 * Tests of the chart package that draw off screen and inspect the result. Line charts are saved as
 * PNG or rendered into a buffer and read back pixel by pixel; mouse zooming is driven by
 * dispatching synthetic events to the plot; and plain calls check series naming, the rolling point
 * limit, bar placement, segment clipping and tick counts. Pixel checks count exact RGB matches of
 * a series colour, so a count above zero shows the series drew there and zero shows it did not.
 */
package com.bw.chart;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ChartTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A colour used only for series lines, so count can tell line pixels from anything else drawn.
	 */
	private static final Color LINE = new Color(0, 128, 255);

	/* lays the panel out at 600x400 without showing it */
	private static void layOut(Component c) {
		// pack makes the frame displayable without showing it; setSize then validate lays the
		// panel out at its final size, so the plot area has real bounds.
		JFrame frame = new JFrame();
		frame.getContentPane().add(c);
		frame.pack();
		frame.setSize(600, 400);
		frame.validate();
	}

	private static int count(BufferedImage img, Color c, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (img.getRGB(x, y) == c.getRGB())
					n++;
		return n;
	}

	private static int count(BufferedImage img, Color c, PlotArea a) {
		// Starts one pixel inside minX and minY, so a line drawn along the area's top or left edge
		// is left out of the count.
		return count(img, c, (int) a.minX + 1, (int) a.minY + 1, (int) (a.minX + a.width), (int) (a.minY + a.height));
	}

	private ChartPanel2 lineChart() {
		ChartPanel2 panel = new ChartPanel2("t", "s", "x", "y", true, ChartPanel2.LEGEND_RIGHT);
		panel.addSeriesWithColor("rising", new double[] { 0, 1, 2, 3, 4, 5 }, new double[] { 1, 3, 2, 5, 4, 6 }, LINE);
		layOut(panel);
		return panel;
	}

	@Test
	public void savedImageHoldsTheSeriesLineAndHiddenSeriesDrawNothing() throws Exception {
		ChartPanel2 panel = lineChart();
		File png = tmp.newFile("chart.png");
		panel.saveAsPng(png.getPath());
		BufferedImage img = ImageIO.read(png);
		// Read after saving, so plotArea holds the bounds of that drawing; the first and last
		// quarter strips each need over 10 line pixels.
		PlotArea plot = panel.chart.plotArea;
		// the line runs across the whole plot width
		assertTrue(count(img, LINE, (int) plot.minX, (int) plot.minY, (int) (plot.minX + plot.width / 4), (int) (plot.minY + plot.height)) > 10);
		assertTrue(count(img, LINE, (int) (plot.minX + 3 * plot.width / 4), (int) plot.minY, (int) (plot.minX + plot.width), (int) (plot.minY + plot.height)) > 10);
		assertEquals("rising", ((JLabel) panel.legendPanel.getComponent(0)).getText());

		// setters on a shown chart take effect at once
		panel.setSeriesColor("rising", Color.red);
		panel.saveAsPng(png.getPath());
		assertEquals(0, count(ImageIO.read(png), LINE, panel.chart.plotArea));
		assertTrue(count(ImageIO.read(png), Color.red, panel.chart.plotArea) > 10);
		panel.setSeriesVisible("rising", false);
		panel.saveAsPng(png.getPath());
		assertEquals(0, count(ImageIO.read(png), Color.red, panel.chart.plotArea));
	}

	private static void mouse(Component c, int id, int x, int y) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void dragZoomsAndClickResets() throws Exception {
		ChartPanel2 panel = lineChart();
		SymbolPlot chart = panel.chart;
		// Rendering first fixes plotArea and the axis range the mouse positions are derived from.
		chart.render(chart.getWidth(), chart.getHeight());
		double minX = chart.getXMin(), maxX = chart.getXMax();
		PlotArea p = chart.plotArea;
		// Dragging from a quarter to half the plot width sets the x range to [min + range/4, min +
		// range/2]; with an axis from 0 to 5 that is 1.25 to 2.5. The 0.1 tolerance allows for
		// pixel rounding.
		int x0 = (int) (p.minX + p.width / 4), x1 = (int) (p.minX + p.width / 2);
		mouse(chart, MouseEvent.MOUSE_PRESSED, x0, (int) p.minY + 5);
		mouse(chart, MouseEvent.MOUSE_DRAGGED, x1, (int) (p.minY + p.height - 5));
		mouse(chart, MouseEvent.MOUSE_RELEASED, x1, (int) (p.minY + p.height - 5));
		assertEquals(minX + (maxX - minX) / 4, chart.getXMin(), 0.1);
		assertEquals(minX + (maxX - minX) / 2, chart.getXMax(), 0.1);

		// the click that ends a short drag keeps the zoom
		mouse(chart, MouseEvent.MOUSE_CLICKED, x1, (int) (p.minY + p.height - 5));
		assertEquals(minX + (maxX - minX) / 4, chart.getXMin(), 0.1);

		// Press and release at one point draw no rectangle, so the click that follows restores the
		// range from before the zoom, exactly.
		mouse(chart, MouseEvent.MOUSE_PRESSED, x0, (int) p.minY + 5);
		mouse(chart, MouseEvent.MOUSE_RELEASED, x0, (int) p.minY + 5);
		mouse(chart, MouseEvent.MOUSE_CLICKED, x0, (int) p.minY + 5);
		assertEquals(minX, chart.getXMin(), 0.0);
		assertEquals(maxX, chart.getXMax(), 0.0);
	}

	@Test
	public void newSeriesGetAnUnusedNameAndNamingTheChartKeepsItsSeries() {
		ChartPanel2 panel = lineChart();
		panel.setChartName("rising");
		assertEquals("rising", panel.getName());
		assertEquals(1, panel.chart.getSeriesCount());

		// The first series from addPoints is named "0": removing that name leaves the series with
		// y 11 first, and the next addPoints creates a second series again.
		SymbolPlot plot = new SymbolPlot(null);
		plot.addPoints(new double[] { 0 }, new double[] { 10 });
		plot.addPoints(new double[] { 0 }, new double[] { 11 });
		plot.removeSeries("0");
		plot.addPoints(new double[] { 0 }, new double[] { 12 });
		assertEquals(2, plot.getSeriesCount());
		assertEquals(11.0, plot.getSeries(0).getY(0), 0.0);
		assertEquals(12.0, plot.getSeries(1).getY(0), 0.0);
	}

	@Test
	public void rollingChartDropsTheOldestPointOnceFull() {
		RollingChartPanel panel = new RollingChartPanel("t", null, "x", "y", false, 0);
		RollingChart chart = (RollingChart) panel.chart;
		// With a limit of 5, adding 0 to 9 keeps 5 through 9, the oldest first.
		chart.setMaxPoints(5);
		for (int i = 0; i < 10; i++)
			panel.addPoint("load", i);
		DataSeries load = chart.getSeries(0);
		assertEquals(5, load.size());
		assertEquals(5.0, load.getY(0), 0.0);
		assertEquals(9.0, load.getY(4), 0.0);
	}

	@Test
	public void barsLieInTheirSlotsAndNegativeOnesBelowZero() {
		BarChart bars = new BarChart();
		bars.setBarWidth(30);
		Color[] fills = { new Color(200, 10, 10), new Color(10, 200, 10), new Color(10, 10, 200) };
		double[] values = { 50, 80, -20 };
		for (int i = 0; i < 3; i++)
			bars.addSingleSeries("s" + i, values[i], fills[i], Color.black);
		bars.setBackground(Color.white);
		bars.setSize(600, 300);
		bars.render(600, 300);
		BufferedImage img = bars.getBuffer();
		PlotArea plot = bars.plotArea;
		// zero is the pixel row of value 0; each of the three bars gets a slot one third of the
		// plot width.
		int zero = bars.valueToY(plot, 0);
		int slot = (int) (plot.width / 3);
		for (int i = 0; i < 3; i++) {
			int inSlot = count(img, fills[i], (int) plot.minX + i * slot, (int) plot.minY, (int) plot.minX + (i + 1) * slot, (int) (plot.minY + plot.height));
			// A bar's full-image count must equal its in-slot count, so no bar spills into a
			// neighbour's slot.
			assertEquals("bar " + i + " lies in its slot", count(img, fills[i], 0, 0, 600, 300), inSlot);
			assertTrue(inSlot > 0);
		}
		// The negative bar has no pixel above the zero row and the 80 bar none below it.
		assertEquals(0, count(img, fills[2], 0, 0, 600, zero));
		assertEquals(0, count(img, fills[1], 0, zero + 1, 600, 300));
	}

	@Test
	public void segmentsAreClippedToTheRectangle() {
		// clipSegment returns the part of a segment inside the rectangle and null when none is;
		// for the crossing segment from x -5 to 15 the test expects x 10 first and 0 second.
		PlotArea a = new PlotArea(0, 0, 10, 10);
		Point2D[] inside = a.clipSegment(new Point2D.Double(1, 1), new Point2D.Double(9, 9));
		assertEquals(new Point2D.Double(9, 9), inside[1]);
		Point2D[] crossing = a.clipSegment(new Point2D.Double(-5, 5), new Point2D.Double(15, 5));
		assertEquals(10, crossing[0].getX(), 1e-9);
		assertEquals(0, crossing[1].getX(), 1e-9);
		Point2D[] half = a.clipSegment(new Point2D.Double(5, 5), new Point2D.Double(5, 20));
		assertEquals(new Point2D.Double(5, 5), half[0]);
		assertEquals(10, half[1].getY(), 1e-9);
		assertNull(a.clipSegment(new Point2D.Double(20, 0), new Point2D.Double(30, 10)));
	}

	@Test
	public void tickCountsStayBetweenFourAndTen() {
		SymbolPlot plot = new SymbolPlot(null);
		// Ranges from 0.07 to 12345 each need between 4 and 10 x ticks.
		for (double range : new double[] { 0.07, 1, 3, 7, 10, 45, 100, 999, 12345 }) {
			plot.updateSeries("s", new double[] { 0, range }, new double[] { 0, 1 });
			plot.computeXTicks();
			assertTrue(range + " gives " + plot.xTicks.length, plot.xTicks.length >= 4 && plot.xTicks.length <= 10);
		}
	}

	@Test
	public void breaksLeavePointsUnjoinedAndColourChangesApplyOnward() {
		SymbolPlot plot = new SymbolPlot(null);
		plot.configureSeries("s", LINE, true, 0, false, 1, false, SymbolPlot.SQUARE, 4);
		plot.updateSeries("s", new double[] { 0, 1, 2, 3 }, new double[] { 1, 1, 1, 1 });
		plot.addBreak("s", 1); // points 1 and 2 are not joined
		plot.addColorAt("s", Color.red, 3); // the segment ending at point 3 is red
		plot.setSize(400, 300);
		plot.render(400, 300);
		BufferedImage img = plot.getBuffer();
		PlotArea a = plot.plotArea;
		// y is the pixel row of the flat line; the 2-pixel margins keep each check off the points
		// themselves, testing only the segments between them.
		int y = plot.valueToY(a, 1);
		int x0 = plot.valueToX(a, 0), x1 = plot.valueToX(a, 1), x2 = plot.valueToX(a, 2), x3 = plot.valueToX(a, 3);
		assertTrue(count(img, LINE, x0 + 2, y, x1 - 2, y + 1) > 0);
		assertEquals(0, count(img, LINE, x1 + 2, y, x2 - 2, y + 1));
		assertEquals(0, count(img, Color.red, x1 + 2, y, x2 - 2, y + 1));
		assertTrue(count(img, Color.red, x2 + 2, y, x3 - 2, y + 1) > 0);
	}
}
