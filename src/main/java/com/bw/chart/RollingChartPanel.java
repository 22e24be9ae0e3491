/*
 * ChartPanel2 that draws a RollingChart. It creates the rolling plot itself and lays it out, and
 * it adds points one at a time by series name.
 */
package com.bw.chart;

import java.awt.Color;

import javax.swing.JLabel;

public class RollingChartPanel extends ChartPanel2
{
    private RollingChart rollingChart = null;
    public RollingChartPanel(String title, String subtitle, String horizontalLabel,
                              String verticalLabel, boolean showLegend, int legendPos)
    {
        // With rolling false, the superclass builds no plot, so the RollingChart created next is
        // the one initLayout installs.
        super(title,subtitle,horizontalLabel,verticalLabel, showLegend, legendPos,false);
        rollingChart=new RollingChart(this);
        initLayout(rollingChart);
        
        JLabel l = new JLabel("Test");
        l.setForeground(Color.red);
        legendPanel.add(l);
    }
    
    /**
     * Only makes sure the named series exists, then rebuilds the legend.
     */
    public void resetSeries(String name)
    {
        rollingChart.getOrCreateSeries(name);
        onChange();
    }
    
    public void addPoint(String name, double y)
    {
        // x is passed as 0, since RollingChart places points by index.
        addPointAt(name, 0, y);
    }
    
    public void addPointAt(String name, double x, double y)
    {
        rollingChart.addPoint(name, x, y);
        repaint();
    }
}
