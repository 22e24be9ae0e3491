/*
 * Builds three chart panels and stacks them in one window: a two-series line chart, a rolling
 * chart that a Swing timer feeds one sample every 200 ms, and a bar chart of three bars. The frame
 * is shown before the timer's first tick can reach the rolling chart's contents on screen. With a
 * first argument, the line chart is written to that path as PNG after the window is showing.
 */
package com.bw.chart;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The library's example: a line chart of two series, a rolling chart fed by a timer, and a bar
 * chart. With a file name argument the line chart is also saved there as PNG.
 */
public class ChartExample {
	public static void main(final String[] args) throws Exception {
		final ChartPanel2 lines = new ChartPanel2("Temperatures", "two sensors", "hour", "degrees", true,
				ChartPanel2.LEGEND_RIGHT);
		double[] hours = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		lines.addSeriesWithColor("inside", hours, new double[] { 20, 21, 21.5, 22, 23, 22.5, 22, 21, 20.5 },
				Color.blue);
		lines.addSeriesWithColor("outside", hours, new double[] { 5, 6, 8, 11, 13, 14, 12, 9, 7 }, Color.red);
		lines.setSeriesMarker("outside", SymbolPlot.FILLED_CIRCLE);

		final RollingChartPanel rolling = new RollingChartPanel("Load", null, "sample", "percent", true,
				ChartPanel2.LEGEND_RIGHT);
		// The Swing timer fires on the event dispatch thread, so addPoint runs there; 50 + 40 *
		// sin keeps every value between 10 and 90, e.g. tick 8 gives about 89.97.
		new Timer(200, new ActionListener() {
			private int tick = 0;

			public void actionPerformed(ActionEvent e) {
				tick++;
				rolling.addPoint("cpu", 50 + 40 * Math.sin(tick / 5.0));
			}
		}).start();

		TitledChartPanel bars = new TitledChartPanel("Sales", "per region", "region", "units");
		bars.setSeriesCount(40);
		bars.addSeries("north", 120, Color.green.darker(), Color.black);
		bars.addSeries("south", 80, Color.orange, Color.black);
		bars.addSeries("west", -30, Color.magenta, Color.black);

		JFrame frame = new JFrame("Charts");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new GridLayout(3, 1));
		frame.getContentPane().add(lines);
		frame.getContentPane().add(rolling);
		frame.getContentPane().add(bars);
		frame.setSize(700, 900);
		frame.setVisible(true);
		if (args.length > 0)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						lines.saveAsPng(args[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	}
}
