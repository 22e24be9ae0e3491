/*
 * LegendPanel holding a BarChart. It writes the titles to the panel and the axis labels to the bar
 * chart's own labels, then calls layoutComponents with the bar chart. Series calls go straight to
 * the BarChart, and progress is printed to standard output.
 */
package com.bw.chart;

import java.awt.Color;

public class TitledChartPanel extends LegendPanel
{
    
    /**
     * Field initializers run right after super(), so barChart exists before the constructor body but
     * not inside the LegendPanel constructor.
     */
    BarChart barChart=new BarChart();
    
    public TitledChartPanel(String title, String subtitle, String xLabel, String yLabel)
    {
        super();
        System.out.println("Set title...");
        setTitle(title);
        System.out.println("Set subtitle...");
        setSubtitle(subtitle);
        System.out.println("Set xtitle...");
        if (xLabel!=null) 
        	barChart.footerLabel.setText(xLabel);
        System.out.println("Set ytitle...");
        // The bar chart's titleLabel carries the vertical-axis title, and its footerLabel the
        // horizontal one.
        if (yLabel != null) barChart.titleLabel.setText(yLabel);
        System.out.println("init panel..");
        // Layout runs last, after every label text is set.
        layoutComponents(barChart);
    }
 
    public void addSeries(String sName, double val, Color fill, Color edgetCol)
    {
      // Adds one value with one fill and one edge color. addSeriesArrays below takes parallel
      // arrays instead.
      barChart.addSingleSeries(sName, val, fill, edgetCol);
    }
  
    public void addSeriesArrays(String sName, double[] val, Color [] cols, Color [] edgeCols)
    {
      barChart.addSeries(sName, val, cols, edgeCols);
    }
    
    public void setSeriesCount(int size)
    {
        // The count is passed straight to setBarWidth.
        barChart.setBarWidth(size);
    }
}
