/*
 * Swing panel that arranges a title, a subtitle, a SymbolPlot and an optional legend in a
 * GridBagLayout, and passes styling and series calls on to that plot. The constructors store the
 * texts and legend settings, then initLayout builds the grid and makes its argument the plot that
 * every later call uses. The panel passes itself to the plot as its ChangeListener. onChange,
 * which updateSeries also calls, rebuilds one legend label per series, and each label's icon draws
 * with the plot's own symbol routine. Per-series setters flag the plot for relayout before
 * repainting, and the whole panel can be written to a JPEG or PNG file.
 */
package com.bw.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ChartPanel2 extends JPanel implements ChangeListener
{
   /**
    * This has the value 0, the same as LEGEND_TOP, so initLayout places a legend given this
    * position exactly as it places LEGEND_TOP.
    */
   public final static int LEGEND_TOP_LEFT = 0;
          
   //-------------------------------------------
   // Params for plot arrangement
   //-------------------------------------------   
   public final static int LEFT_ALIGN=0;
   public static final int LEFT_BOTTOM= 0;
   public final static int CENTER_TOP = 1;
   public final static int CENTER = 2;
   public final static int CENTER_BOTTOM = 3;
   public final static int RIGHT_TOP = 4;
   public final static int RIGHT_ALIGN=5;
   public final static int RIGHT_BOTTOM = 6;
   public final static int ANCHOR_CENTER_FILL = 7;
   public final static int ANCHOR_BOTTOM_FILL = 8;
   public final static int ANCHOR_TOP_FILL = 9;
   public final static int ANCHOR_NONE = 10;
   public final static int ANCHOR_FILL = 11;

   //-------------------------------------------
   // Positions for legend.
   //-------------------------------------------   
   public final static int LEGEND_TOP = 0;  
   /**
    * initLayout places the legend only for these four values. With any other value and showLegend
    * true, the legend panel is built and filled but never added to the grid.
    */
   public final static int LEGEND_BOTTOM = 1;
   public final static int LEGEND_RIGHT = 2;
   public final static int LEGEND_LEFT = 3;    

   // Fonts for text
   private final static Font titleFont = new Font("Times", Font.BOLD, 18); 
   private final static Font labelFont = new Font("Times", Font.PLAIN, 12); 


   private JPanel topPanel     =  new JPanel(); 
   private JPanel bottomPanel =  new JPanel();
   /**
    * When showLegend is true, initLayout replaces this panel with a new one, so references kept
    * from before a layout no longer point at the panel on screen.
    */
   JPanel legendPanel= new JPanel();
	private JLabel titleLabel = new JLabel();
	private JLabel subtitleLabel= new JLabel();
	private String xTitle;
	private String yTitle;
   
   boolean showLegend;
   private int legendPosition;

   /**
    * initLayout reassigns this to the plot it lays out, and every setter below acts on that
    * object.
    */
   protected SymbolPlot chart;
   
   /**
    * Needs showLegend to have been true at layout time, because only then does initLayout give the
    * legend panel the TitledBorder this cast expects.
    */
   public void setLegendTitle(String title) {
   	((TitledBorder) (legendPanel.getBorder())).setTitle(title);
   }
   
   
   /**
    * Rows are numbered from 0. Title and subtitle take rows 0 and 1. The legend and plot follow,
    * either stacked in further rows or side by side in columns 0 and 1 of row 2.
    */
   protected void initLayout (SymbolPlot p) 
   {
      // Clears any earlier grid so the method can run again, as RollingChartPanel does with its
      // own plot.
      removeAll();
      GridBagLayout gbcl = new GridBagLayout();
      GridBagConstraints gbc = new GridBagConstraints();
      setLayout(gbcl);
      
      int row =0;
      
      if (showLegend)
      {
	      // The new legend panel starts empty and gets its series labels only on the next
	      // onChange.
	      legendPanel = new JPanel();
	      legendPanel.setBorder(BorderFactory.createTitledBorder("Legend"));
	      Dimension d = new Dimension(200,20);
	      if (legendPosition==LEGEND_LEFT || legendPosition==LEGEND_RIGHT) 
	      {
	      	d = new Dimension(60,100);
	      	// A legend beside the plot takes a second column, so title and subtitle span two cells
	      	// to stay centred over both.
	      	gbc.gridwidth=2;	
	      } 
      }
      
      titleLabel.setFont(titleFont);
      topPanel.add(titleLabel);

      gbc.gridy=row++;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx=1.0;
      gbcl.setConstraints(topPanel, gbc);
      add(topPanel);
    
      
      gbc.gridy=row++;  
      subtitleLabel.setFont(labelFont);
      bottomPanel.add(subtitleLabel); 
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx=1.0;
      gbcl.setConstraints(bottomPanel, gbc);
      add(bottomPanel);
      
      // fill the grid
      gbc.gridwidth = 1;
      
      // set legend here
      if (showLegend && (legendPosition==LEGEND_TOP || legendPosition==LEGEND_LEFT))
      {
      	   gbc.fill= GridBagConstraints.NONE;
      	   gbc.weightx=0.0;
      	gbc.gridy=row++;
   
   		gbcl.setConstraints(legendPanel, gbc);
   		add(legendPanel);
      	if (legendPosition==LEGEND_TOP) gbc.gridy=row++;
      	else gbc.gridx=1;
      } 
      else
   	   	gbc.gridy=row++; // cell in table
      
      
      //----------------------------------
      // set chart labels 
       chart = p;
       // drag to zoom, click to reset, and hover hints
       chart.setListening(true);
       chart.setShowSelection(true);
       // The axis labels take the panel background so they blend with the area around the plot.
       chart.footerLabel.setBackground(getBackground());
       chart.titleLabel.setBackground(getBackground());
       // A null title leaves the plot's own label text unchanged.
       if (xTitle != null)
      	 	chart.footerLabel.setText(xTitle);
      	 if (yTitle != null)
             chart.titleLabel.setText(yTitle);        		
    
      //------------------------------------
      // Add plot 
      //------------------------------------
      gbc.weighty=1.0;
      gbc.weightx=1.0;
      gbc.fill=GridBagConstraints.BOTH;
      gbcl.setConstraints(chart, gbc);
      add( chart );
     
      //-----------------------------------
      // set legend
      //-----------------------------------
      if (showLegend && ((legendPosition==LEGEND_RIGHT) || (legendPosition==LEGEND_BOTTOM)))
      { 		
     	 // LEGEND_RIGHT keeps the plot's row and moves to column 1. LEGEND_BOTTOM takes the next
     	 // row, which is row 3.
     	 if (legendPosition==LEGEND_RIGHT)
     	 {
     	 	gbc.gridx=1; 		
     	 }
     	 else
     	 	gbc.gridy=row++;
     	 
     	// Zero weight and no fill keep the legend at its preferred size.
     	gbc.weighty=0;
     	 gbc.weightx=0;
         gbc.fill=GridBagConstraints.NONE;
         
     
     	 gbcl.setConstraints(legendPanel, gbc);
       	 add(legendPanel);
         
      }
   }
   
   public ChartPanel2(String title, String subtitle,String xLabel,String yLabel, boolean showLegend, int legendPosition) 
   {   
      if (title !=null)
      	titleLabel.setText(title);
      if (subtitle!=null) 
      	subtitleLabel.setText(subtitle);
      if (xLabel!=null) this.xTitle=xLabel;
      if (yLabel != null) this.yTitle=yLabel;
     
      this.showLegend=showLegend;
      this.legendPosition = legendPosition;
      // The panel passes itself as the plot's ChangeListener.
      chart = new SymbolPlot(this);
      initLayout(chart);
   }

   
    /**
     * When rolling is false, no plot is created and no layout is done, and the caller must call
     * initLayout itself. RollingChartPanel relies on this.
     */
    ChartPanel2(String title, String subtitle,String xLabel,String yLabel, boolean showLegend, int legendPosition, boolean rolling)
    {
    	if (title !=null)
    	      	titleLabel.setText(title);
    	      	if (subtitle!=null) 
    	      		subtitleLabel.setText(subtitle);
    	      	if (xLabel!=null) this.xTitle=xLabel;
    	      	if (yLabel != null) this.yTitle=yLabel;
    	     
    	      	this.showLegend=showLegend;
    	      	this.legendPosition = legendPosition;
    	       if (rolling)
    	       		{
    	       			chart=new RollingChart(this);
    	       			initLayout(chart);
    	       		}
    }
   
   public void setLegendVisible(boolean v)
   {
    	legendPanel.setVisible(v);
   }
   
   public void setBordersVisible(boolean v)
   {
      chart.setBordersVisible(v);
   }
   
   /**
    * Discards every legend label and builds one per series, in index order. It returns at once
    * when the legend is off.
    */
   public void onChange() 
   {
   		if (!showLegend) return;      	  
        legendPanel.removeAll();
        
        int count = chart.getSeriesCount();
        for (int i=0; i<count; i++)
        {
           	String seriesName = chart.getSeriesName(i);
           	DataSeries ds = chart.getSeries(i);
           	   // Side legends stack their labels vertically. Top and bottom legends keep the
           	   // panel's default flow layout.
           	   if (legendPosition==LEGEND_LEFT || legendPosition== LEGEND_RIGHT)
           	   legendPanel.setLayout(new BoxLayout(legendPanel, BoxLayout.Y_AXIS));		   
           	   legendPanel.add(new LegendLabel(this, seriesName, ds));
        	   repaint();
        }
        legendPanel.revalidate(); // a series added while showing gets its label laid out
   }
   
 
 
   
   /**
    * Sets the plot's gradient fields and switches the gradient on. The direction value is passed
    * through without checks.
    */
   public void setPlotColors(Color startColor, Color endColor, int direction)
   {
      chart.gradientStart = startColor;
      chart.gradientEnd = endColor;
      chart.gradientDirection = direction;
      chart.useGradient = true;        
   }
    
   /**
    * updateSeries stores the data first. setSeriesColor then finds the series by the same name and
    * gives its line and markers one color.
    */
   public void addSeriesWithColor(String name, double [] xpts, double [] ypts, Color c)
   {
       updateSeries(name, xpts,ypts);
       setSeriesColor(name,c);
    
   }
   
    public void updateSeries(String name, double [] xpts, double [] ypts)
    {
        
        chart.updateSeries(name,xpts,ypts);
        if (showLegend) onChange();
        repaint();
    }
    
    public void setChartName(String name)
    {
        setName(name);
    }
   
   /**
    * The null checks matter because JPanel's own constructor can call this override before the
    * field initializers of this class have run.
    */
   public void setForeground(Color c)
   {
      super.setForeground(c);
      if (legendPanel!= null && legendPanel.getBorder() instanceof TitledBorder)
      	((TitledBorder) legendPanel.getBorder()).setTitleColor(c);
      if ( titleLabel!=null ) 
      		titleLabel.setForeground(c);
      if ( subtitleLabel!=null ) 
      		subtitleLabel.setForeground(c);
      if ( chart != null )
      {
		 chart.footerLabel.setColor(c);
		 chart.titleLabel.setColor(c);
		 chart.gridColor = c;
		 chart.foreground = c;
      }
   }
   
   public void setBackground(Color c)
   {
      super.setBackground(c);
      if (topPanel != null)
         topPanel.setBackground(c);
      if (bottomPanel != null)
         bottomPanel.setBackground(c);
      if (legendPanel != null) 
         legendPanel.setBackground(c);
      if (chart != null)
         chart.setBackground(c);    
   }
   
   public void setAxisColor (Color c)
   {
      chart.axisColor = c;
   }
   
   public void setTitle(String s)
   {
      titleLabel.setText(s);
   }
   
   public void setTitleFont(Font f)
   {
      titleLabel.setFont(f);
   }

   public void setTitleColor(Color c)
   {
      titleLabel.setForeground(c);
   }

   public void setSubtitle(String s)
   {
      subtitleLabel.setText(s);
   }
   
   public void setSubtitleFont(Font f)
   {
      subtitleLabel.setFont(f);
   }

   public void setSubtitleColor(Color c)
   {
      subtitleLabel.setForeground(c);
   }
   
   /**
    * The plot's titleLabel holds the vertical-axis title, and its footerLabel holds the horizontal
    * one.
    */
   public void setYTitle(String y)
   {
      if (chart.titleLabel != null)	
         chart.titleLabel.setText(y);
   }
   
   public void setYTitleFont(Font f)
   {
      if (chart.titleLabel != null)
         chart.titleLabel.setFont(f);
   
   }
   
   public void setYTitleColor(Color c)
   {
      if (chart.titleLabel != null)
         chart.titleLabel.setColor(c);
   }  
   
   
   public void setXTitle(String x)
   {
      if (chart.footerLabel != null)	
         chart.footerLabel.setText(x);
   }
   
   public void setXTitleFont(Font f)
   {
      if (chart.footerLabel != null)
         chart.footerLabel.setFont(f);
   
   }
   
   public void setXTitleColor(Color c)
   {
      if (chart.footerLabel != null)
         chart.footerLabel.setColor( c );
   }  
   
   public void setAxisFont(Font f)
   {
      chart.setTickFont( f );
   }
   
   public void setSeriesType(int type)
   {
      chart.setSeriesType(type);
   }
   
   public void setGridForeground(Color c)
   {
      chart.gridColor = c;
   }
   
   /**
    * Sets the same field as setAxisColor.
    */
   public void setBorderColor(Color c)
   {
      chart.axisColor = c;
   }
   
 
   public void setPointColor(Color c)
   {
   		chart.pointColor = c;
   }
   
   
    /**
     * getOrCreateSeries adds an empty series if the name is new, so these setters can style a
     * series before it has data.
     */
    public void setSeriesVisible(String seriesName, boolean visible)
    {
        DataSeries ds = chart.getOrCreateSeries(seriesName);
        ds.setVisible(visible);
        redraw();
    }
    
    public void setSeriesEnabled(String seriesName, boolean enabled)
    {
        DataSeries ds = chart.getOrCreateSeries(seriesName);
        ds.setEnabled(enabled);
        redraw();
    }
    
    
   public void setSeriesColor(String seriesName, Color c)
   {    
      DataSeries ds = chart.getOrCreateSeries(seriesName);
      ds.setLineColor(c);
      ds.setMarkerColor(c);
      redraw();
   }    
   
   public void setSeriesStrokeWidth(String seriesName, int width)
   {
        DataSeries ds = chart.getOrCreateSeries(seriesName);
        ds.setLineWidth(width);
        redraw();
   }
   
   /**
    * No redraw is requested. The size shows in the legend once onChange rebuilds the labels.
    */
   public void setSeriesFontSize(String seriesName, int ptsize)
   {
        DataSeries ds = chart.getOrCreateSeries(seriesName);
        ds.setFontSize(ptsize);
   }
   
   public void setSeriesMarker(String seriesName, int type)
   {
      DataSeries ds = chart.getOrCreateSeries(seriesName);
      ds.setMarkerSymbol(type);
      redraw();
   }
   
   // The plot is drawn anew only when its size changes or needsLayout is set
   private void redraw()
   {
      chart.needsLayout = true;
      repaint();
   }
   
   /**
    * Paints the whole panel, headers and legend included, at its current size. It throws if the
    * panel has zero width or height, because BufferedImage rejects zero dimensions.
    */
   private BufferedImage createImage()
   {
        BufferedImage b = new BufferedImage(getWidth(),getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = b.createGraphics();
        paint(g);
        g.dispose();
        return b;
   }
   
   public void saveAsJpeg(String filename) throws Exception
   {
       BufferedImage b = createImage();
       if (b != null)
       {
            File f = new File(filename);
            ImageIO.write(b,"jpg", f);
       }
       else throw new Exception("No image");
   }
   
   public void saveAsPng(String filename) throws Exception
   {
       BufferedImage b = createImage();
       if (b != null)
       {
            File f = new File(filename);
            ImageIO.write(b,"png", f);
       }
       else throw new Exception("No image");
   }
   
   /**
    * This is an inner class because paintIcon draws markers through the enclosing panel's plot.
    */
   private class LegendIcon implements Icon 
	{  	   
	   private int padding=20;
	   private DataSeries series;
	   private int size;
	   private int numPoints;
	   private int width;
	   private int height;
	   private int textHeight;
	   private PlotArea iconArea;
	   
	   public LegendIcon(DataSeries s, int fontHeight)
	   {        
	   	   
	   	   textHeight=fontHeight;
		   series = s;	   
		   size = series.getMarkerSize();
		   numPoints = series.size();		   
		   // Padding grows with the series length. With 3 points and an 8-pixel marker, padding is
		   // 10 and width is 28. With 50 points, padding is 100 and width is 208.
		   if (numPoints < 5)  padding=10;
		   else padding = numPoints*2;
		   // The height is the taller of the marker and the text line, so the line and marker sit
		   // on the label's text middle.
		   if (size > fontHeight)
		     this.height = size;
		   else
		   	 this.height = fontHeight;
		      
		   width = (size+2*padding);	  	   
		   iconArea = new PlotArea(0,0,width, height);		  	   		 
	   }
	
	   public int getIconWidth()
	   {
		   return width;		   
	   }
	   
	   public int getIconHeight()
	   {
	 	   return height;
	   }
	   
	   public void paintIcon(Component c, Graphics g, int x, int y)
	   {
		  Graphics2D g2d = (Graphics2D) g;
		  g2d.translate(x, y); // drawn at the icon's place in the label
		  g2d.setStroke(series.getLineStroke());
		  if (series.isLineVisible())
		  {
		      g2d.setColor(series.getLineColor());
		      g2d.drawLine(0, height/2, width, height/2);   
		  }
		  if (series.isMarkersVisible())
		  {
			  chart.drawSymbol(g,iconArea,series.getMarkerColor(),series.getMarkerSymbol(),size, width/2 - size/2,height/2); 
		  }
		  // Undoing the translation leaves the label's Graphics as it was for the rest of its
		  // painting.
		  g2d.translate(-x, -y);
	   }   
   }

   /**
    * Sizes its icon from the label's final font, so a series font size must be applied before the
    * icon is built.
    */
   private static class LegendLabel extends JLabel
   {
       private final ChartPanel2 panel;
       public LegendLabel(ChartPanel2 c , String label, DataSeries s)
       {
           panel=c;
           setText(label);
           // A font size of 0 or less keeps the default label font.
           if (s.getFontSize() > 0)
               setFont(getFont().deriveFont((float) s.getFontSize()));
           
           FontMetrics m = getFontMetrics(getFont());
           int fontHeight = m.getAscent() + m.getDescent();
        
           // panel.new is needed because LegendIcon is an inner class tied to a panel instance.
           Icon i = panel.new LegendIcon(s,fontHeight);
           setIcon(i);
       }
   }
}
