/*
 * SymbolPlot variant for streaming data. Each series keeps at most maxPoints values and drops its
 * oldest once full. Points are spread across the plot by their index in the series, not by x. The
 * x range is fixed at construction, horizontal zoom is ignored, and y is rescaled over every
 * series after each added point when autoScaleY is on.
 */
package com.bw.chart;

import java.awt.Point;

class RollingChart extends SymbolPlot
{
      private int maxPoints=100;
      private int unusedCount=0;
      
      public RollingChart(ChangeListener listener)
      {
         super(listener);    
         dataMinX = 0;
         dataMaxX = maxPoints-1;
         autoScaleX = false;     
      }
      
      /**
       * Changes only the cap used by addPoint and pixelX. dataMaxX keeps the value set in the
       * constructor.
       */
      public void setMaxPoints(int n)
      {
         maxPoints = n;
      }
      
      public void addPoint(String seriesName, double x, double y)
      {
         DataSeries s = null;
         s = getOrCreateSeries(seriesName);
         if (s==null)
         {
         	s=new DataSeries();
         	series.put(seriesName,s);
         }
         
         // once full, the oldest point is dropped
         if (s.size() >= maxPoints)
         	s.addAndShift(x,y);
         else
         	s.add(x,y);
         // Each new point resets the horizontal view to the full fixed range.
         viewMinX = dataMinX;
         viewMaxX = dataMaxX;
         if (autoScaleY)
         {     	
	         dataMinY = Double.MAX_VALUE;
	         dataMaxY = -Double.MAX_VALUE;
	         int nSeries = getSeriesCount();
	         for (int i=0; i<nSeries; i++)
	         {
	         	DataSeries ds = getSeries(i);
	         	if (ds==null) continue;
	         	int count = ds.size();
	         	if (count==0) continue;
				if (ds.getMinY() < dataMinY) 
					viewMinY= dataMinY= ds.getMinY();
				if (ds.getMaxY() > dataMaxY) 
					viewMaxY= dataMaxY = ds.getMaxY();
	         }
	         // A flat range is widened by one each way. If all y values are 5, the view becomes 4
	         // to 6.
	         if (viewMinY == viewMaxY) 
	         {
	         	viewMinY--; viewMaxY++;
	         }
         }
         needsLayout = true;
      }
      
      /**
       * With a plot width of 400 and maxPoints of 100, index 10 lands 40 pixels right of the
       * plot's left edge, whatever its x value.
       */
      protected int pixelX(PlotArea l, DataSeries ds, int idx)
      {
          double scaleX = l.getWidth()/ (double) maxPoints;
          return (int)(l.getMinX() + (double)idx*scaleX);
      }
    
      public void setViewX(double myMin, double myMax)
      {
      }
      
      public void recordAllPoints(double [] xpts, double [] ypts)
      {} // do not record
      
       /**
        * The selection spans the full plot width. Only the dragged vertical band is kept, clipped
        * to the plot. With a top of 20, a height of 200 and a drag from 10 to 150, the box runs
        * from 20 with height 130.
        */
       protected PlotArea selectionBounds(Point p1, Point p2)
       {
         int x  = (int)plotArea.minX;
         int y1 = (int)plotArea.minY;
         int w  = (int)plotArea.width;
         int h  = (int)plotArea.height;
         
         x = (int)x;
         int y = y1;
         int y2;
         w = w;
        
         double pt1y = p1.getY();
         double pt2y = p2.getY();
         
         if (pt1y <= pt2y) {
         	 y = (int)p1.getY();
         	 y2 = (int)p2.getY();
         }
         else {
         	 y = (int)p2.getY();
         	 y2 = (int)p1.getY();
         }
         
         if (y < y1) y=y1; // clip to top
         else {
         	if (y > y1+h) y=y1+h; 
         }
         
         if (y2 < y1) y2=y1;
         else {
         if (y2 > y1+h) y2 = y1+h; // clip to bottom
         }
         
         PlotArea selectBox = new PlotArea(x,y,w,y2-y);
        
         selectBox.setLineWidth(strokeWidth);
         return selectBox;
       }
 }
