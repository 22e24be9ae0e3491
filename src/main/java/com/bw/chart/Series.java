/*
 * Named group of values, each paired with its own fill and line color. The arrays are stored as
 * passed, so later changes to them show through.
 */
package com.bw.chart;

import java.awt.Color;
import java.awt.Graphics;

public class Series
	{
		public String name;
		private double [] values;
		public Color [] fillColors;
		public Color [] lineColors;

		public Series( String nm, double [] val, Color [] fill, Color [] line)
		{
		    name = nm;
		    values = val;
		    fillColors = fill;
		    lineColors = line;
		}

		/**
		 * Wraps one value and its colors in one-element arrays.
		 */
		Series( String nm, double val, Color fill, Color line)
		{
		    name = nm;
		    values = new double[1];
		    values[0] = val;
		    fillColors = new Color[1];
		    fillColors[0] = fill;
		    lineColors = new Color[1];
		    lineColors[0] = line;
		}
		
		public int size()
		{
		    return values.length;
		}

		/**
		 * The index must be below size(), and the color arrays must be at least as long as the
		 * value array.
		 */
		public double getValue(int idx)
		{
		    return values[idx];
		}
		
		public Color getFillColor(int idx)
		{
		    return fillColors[idx];
		}
		
		public Color getLineColor(int idx)
		{
		    return lineColors[idx];
		}

		void drawSeries(Graphics g, ChartPanel plot)
		{
		}
	}
