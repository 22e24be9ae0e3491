package com.bw.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/* Base class for data plots. Subclasses supply the data ranges and draw the
 * data itself; this class lays out the plot area, axes, ticks, grid lines,
 * title and footer, and handles the zoom selection and hover hints.
 */
abstract class ChartPanel extends JComponent implements
		MouseListener, MouseMotionListener {

	// default settings for everything
	static final int DEFAULT_ALIGN = 0;
	static final int DEFAULT_STYLE = Font.PLAIN;

	// default stroke, restored before masking the plot edges
	protected static final Stroke stroke = new BasicStroke();

	// constants
	protected static final int X_AXIS = 0;
	protected static final int Y_AXIS = 1;

	// some default fonts and colors
	protected static final Font plainFont = new Font("Times New Roman",
			Font.PLAIN, 12);
	protected static final Font boldFont = new Font("Times New Roman",
			Font.BOLD, 12);

	protected Color axisColor = Color.black;
	protected Color plotBackground = Color.white;
	Color gradientStart = Color.white;
	Color gradientEnd = Color.lightGray;
	protected Color foreground = Color.black;
	protected Color gridColor = Color.lightGray;
	boolean useGradient = false;
	boolean bordersVisible = true; // the plot-area border
	int gradientDirection = 0; // 0: vertical gradient, otherwise horizontal

	// decorative elements for the chart
	protected TextImage titleLabel = TextImage.createRotatedText(this, "");
	protected TextImage footerLabel = new TextImage(this, "");

	// numeric formatting variables for ticks
	private Font tickFont = new Font("Times", Font.PLAIN, 10);
	private int yPrecision = 1;
	private int xPrecision = 1;

	// graphic buffer - to be drawn onto the panel
	private BufferedImage buffer;
	private int padding = 5; // gap between elements
	private int tickLength = 3; // tick length in pixels
	protected boolean xGridVisible = true;
	private boolean yGridVisible = true;
	private boolean showGrid = true;

	// axis and tick information
	private double[] yTicks = null; // y axis tick locations
	protected double[] xTicks = null; // x axis tick locations
	protected TextImage[] yLabels = null; // y axis tick labels
	protected TextImage[] xLabels = null; // x axis tick labels
	protected int xLabelHeight = 0; // height of the first x axis label
	protected int xLabelOverhang = 0; // width of the last x label (x-axis padding)
	private int yLabelWidth = 0; // max width of y axis labels

	// size of last rendering - changing this forces a redraw on next paint
	private int lastWidth, lastHeight;
	protected boolean drawTicks = true;

	// area currently selected for zooming
	protected PlotArea selection = null;
	protected int strokeWidth = 1; // default thickness for the selection border
	private boolean listening = false; // enable mouse events for zoom
	private boolean dragging = false; // event: mouse drag occurred
	private boolean dragged = false;
	private Point dragStart = null; // mouse click-drag start point
	private Point dragEnd = null; // mouse click-drag end point
	private Color selectionColor = Color.orange;

	protected boolean showSelection = false;// toggles display of the zoom box
	protected boolean showHint = false; // toggles display of hint text
	protected double xOffset = 0.0;
	protected double yOffset = 0.0;
	protected int hintX = 0;
	protected int hintY = 0;
	protected Font hintFont = new Font("Courier", Font.PLAIN, 12);
	protected TextImage hintLabel = null;
	protected int hintPadding = 2;
	protected boolean needsLayout = true; // forces redraw of panel
	// (as would click-drag, or panel resize)

	protected PlotArea plotArea; // main area covered by the chart; most
									// rendering process focuses on this

	public ChartPanel() {
	}

	/*
	 * This method dispatches to the render method when necessary, and also
	 * handles various drawing like redrawing the zoom box, and hint box.
	 */
	public void paint(Graphics g) {
		// The buffer is rebuilt only when the size changed or needsLayout is set. The zoom box and
		// hint are then drawn straight onto g over the buffer, so mouse feedback never forces a
		// full render.
		int w = getWidth();
		int h = getHeight();

		// redraw image on resize only
		if (w != lastWidth || h != lastHeight || needsLayout)
			render(w, h);

		// redraw buffered image
		g.drawImage(buffer, 0, 0, w, h, this);
		// The size is stored after rendering so that the next paint at the same size reuses the
		// buffer.
		lastWidth = w;
		lastHeight = h;
		needsLayout = false;

		// draw the zoom rectangle if needed
		if (dragging && selection != null)
			selection.drawBorder(g, selectionColor);

		// draw hint if requested
		if (showHint) {
			// make sure hint doesn't overflow off panel
			if (hintX + hintLabel.getWidth() > w - 4)
				hintX = w - hintLabel.getWidth() - 4;
			// showHint may only be set once hintLabel exists. The 4-pixel margin on both axes
			// leaves room for the drop shadow, which is offset 4 pixels right and down.
			if (hintY + hintLabel.getHeight() > h - 4)
				hintY = h - hintLabel.getHeight() - 4;

			// draw hint box, with slight drop shadow
			g.setColor(Color.lightGray);
			// The shadow is filled first, so the label drawn at hintX, hintY covers all of it
			// except a 4-pixel strip on the right and bottom.
			g.fillRect(hintX + 4, hintY + 4, hintLabel.getWidth(),
					hintLabel.getHeight());
			hintLabel.drawTo(g, hintX, hintY);
		}
	}

	/**
	 * The buffered image covers the whole component, so paint is called without clearing the
	 * background first.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * The title and footer carry their own background colour and must match the panel's.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		this.titleLabel.setBackground(c);
		this.footerLabel.setBackground(c);
	}

	public void setSelectionColor(Color c) {
		selectionColor = c;
	}

	public void setStrokeWidth(int w) {
		strokeWidth = w;
	}

	/**
	 * Listeners are added or removed only when the state changes, so this panel is never
	 * registered twice.
	 */
	public void setListening(boolean b) {
		if (b && !listening) {
			addMouseListener(this);
			addMouseMotionListener(this);
			listening = true;
		} else if (!b && listening) {
			removeMouseListener(this);
			removeMouseMotionListener(this);
			listening = false;
		}
	}

	// color, and tick font in the plot
	public void setForeground(Color c) {
		// Axis lines use axisColor and tick labels use foreground, so both follow this one
		// setting.
		axisColor = foreground = c;
	}

	public void setPlotBackground(Color c) {
		plotBackground = c;
	}

	/**
	 * This setter and those below take effect at the next render, which happens on resize or when
	 * needsLayout is set.
	 */
	public void setTickFont(Font f) {
		tickFont = f;
	}

	public void setTickLength(int w) {
		tickLength = w;
	}

	public void setPadding(int i) {
		padding = i;
	}

	/**
	 * The first argument controls the vertical lines at x ticks; the second controls the
	 * horizontal lines at y ticks.
	 */
	public void setGridVisible(boolean b, boolean c) {
		yGridVisible = c;
		xGridVisible = b;
	}

	/* Method to render the chart to a predetermined width and height.  It
	 * will be called when a redraw is forced.
	 */
	protected void render(int w, int h) {
		// create new buffered image, and fetch graphics object
		buffer = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) buffer.getGraphics();

		// fill image with background
		g.setColor(this.getBackground());
		g.fillRect(0, 0, w, h);

		// compute ticks for each axis
		computeYTicks();
		// Ticks are computed before layout because the label widths and heights decide the margins
		// around the plot.
		computeXTicks();

		// layout:  plot width/height
		int x = padding;
		int y = padding;
		// title
		if (titleLabel != null)
			x += titleLabel.getHeight() + padding;
		// y axis
		if (yLabels != null)
			x += yLabelWidth + padding + tickLength / 2;
		// Half of the last x label may extend past the right edge. With padding 5, title height
		// 14, yLabelWidth 30, tickLength 3 and overhang 40: x = 5 + 19 + 36 = 60, and plotWidth =
		// w - 60 - 10 - 20.
		int plotWidth = w - x - 2 * padding - (xLabelOverhang / 2);
		int plotHeight = h - y - padding;
		// x axis
		if (footerLabel != null)
			plotHeight -= footerLabel.getHeight() + padding;
		if (xLabelHeight > 0)
			plotHeight -= xLabelHeight + padding;

		// draw plot area background
		plotArea = new PlotArea(x, y, plotWidth, plotHeight);
		// On the gradient path no border is drawn here; the border drawn after masking covers both
		// cases.
		if (!useGradient)
			// regular plot background
			plotArea.fillAndDraw(g, bordersVisible ? axisColor : plotBackground, plotBackground);
		else {
			GradientPaint gp = null;
			if (gradientDirection == 0)
				// vertical, to the foot of the plot
				gp = new GradientPaint(0, y, gradientStart, 0, y + plotHeight,
						gradientEnd);
			else
				// horizontal, left edge of the plot
				gp = new GradientPaint(x, 0, gradientStart, x + plotWidth, 0,
						gradientEnd);
			g.setPaint(gp);
			plotArea.fill(g);
		}

		// draw the grid lines
		drawGridLines(g, x, y, plotWidth, plotHeight);

		// draw the data - each subclass has its own way to render the plot
		// which it must implement within this method
		drawData(g, plotArea);

		// draw the background again, to mask axis lines
		// and horizontal lines that fall off the edges
		g.setStroke(stroke);
		// This runs after drawData so the background can cover data and grid lines drawn past the
		// plot edges. The default stroke is restored first because subclasses may change it.
		g.setColor(getBackground());
		// left, top, bottom, right edge
		g.fillRect(0, 0, x, h);
		g.fillRect(x, 0, plotWidth, y);
		g.fillRect(x, y + plotHeight, plotWidth, h - (y + plotHeight));
		g.fillRect(x + plotWidth, 0, w - (x + plotWidth), h);

		// draw plot area
		if (bordersVisible)
			plotArea.drawBorder(g, axisColor);

		// draw title
		if (titleLabel != null)
			titleLabel.drawTo(g, padding, h / 2 + titleLabel.getWidth() / 2);

		// draw footer
		if (footerLabel != null)
			footerLabel.drawTo(g, w / 2 - footerLabel.getWidth() / 2, h
					- padding - footerLabel.getHeight());

		// draw the axis ticks and labels
		drawYTicks(g, x, y, plotWidth, plotHeight);
		// Ticks and labels are drawn last because they sit in the margins that the masking step
		// just cleared.
		drawXTicks(g, x, y, plotWidth, plotHeight);
	}

	// conversions of plot coordinates to pixel coordinates
	protected int valueToX(PlotArea area, double x) {
		// xScale is pixels per data unit. With a plot 400 pixels wide starting at x 60 and an x
		// range of 0..20, the value 5 maps to 60 + 20 * 5 = 160.
		return (int) (area.getMinX() + xScale() * (x - getXMin()));
	}

	protected double xToValue(PlotArea area, double x) {
		return (x - area.getMinX()) / xScale() + getXMin();
	}

	protected int valueToY(PlotArea area, double y) {
		// minY + height is the bottom pixel row. Pixel y grows downward, so larger values map
		// higher up.
		return (int) (area.getMinY() + area.getHeight() - yScale()
				* (y - getYMin()));
	}

	protected double yToValue(PlotArea area, double y) {
		// This is the inverse of valueToY, with the same bottom-row origin.
		return (area.getMinY() + area.getHeight() - y) / yScale() + getYMin();
	}

	// multipliers to convert coordinates from one unit to another
	// typically plot->pixel
	protected double xScale() {
		// Before the first render there is no plot area, and 0 is returned.
		if(plotArea == null){
			return 0;
		}
		else 
			return plotArea.getWidth() / (getXMax() - getXMin());
	}

	protected double yScale() {
		if(plotArea == null) {
			System.out.println("chart is null");
			return 0;
	   }
		// pixels per y unit
		return plotArea.getHeight() / (getYMax() - getYMin());
	}

	// data ranges must be supplied by individual subclasses
	protected abstract double getXMin();

	protected abstract double getXMax();

	protected abstract double getYMin();

	protected abstract double getYMax();

	// drawData must be implemented by subclasses
	protected abstract void drawData(Graphics2D g, PlotArea chart);

	protected void computeYTicks(){
		// These are reset first so that a null tick array leaves no labels from an earlier render.
		yLabels = null;
		yLabelWidth = 0;
		yTicks = computeTicks(Y_AXIS);
		if(yTicks == null) return;

		// compute labels
		if(yTicks.length > 0){
			yLabels = new TextImage[yTicks.length];
			for(int i = 0; i < yTicks.length; i++){
				// yPrecision has just been set by computeTicks, so labels show as many decimals as
				// the tick spacing needs.
				yLabels[i] = TextImage.createNumberText(this, yTicks[i],
						yPrecision, tickFont, foreground, getBackground(),
						new Double(0.0));
				if(yLabels[i].getWidth() > yLabelWidth){
					yLabelWidth = yLabels[i].getWidth();
				}
			}
		}
	}
	
	protected void computeXTicks() {
		xLabels = null;
		xLabelOverhang = 0;
		xLabelHeight = 0;
		xTicks = computeTicks(X_AXIS);

		if(xTicks == null) return;
		
		// compute labels
		if (xTicks.length > 0) {
			xLabels = new TextImage[xTicks.length];
			for (int i = 0; i < xTicks.length; i++) {
				xLabels[i] = TextImage.createNumberText(this, xTicks[i],
						xPrecision, tickFont, foreground, getBackground(),
						new Double(0.0));
			}
		}

		// The width of the last label is the overhang; render reserves half of it to the right of
		// the plot.
		xLabelOverhang = xLabels[xLabels.length - 1].getWidth();
		xLabelHeight = xLabels[0].getHeight();
	}

	/* Draws the labels along the Y axis, and the small tick lengths
	 */
	private void drawYTicks(Graphics g, int x, int y, int plotWidth,
			int plotHeight) {
		if (yLabels != null) {
			for (int i = 0; i < yLabels.length; i++) {
				// tick position in pixels
				int gy = valueToY(plotArea, yTicks[i]);
				// Ticks past the plot edges are skipped. computeTicks can produce a last tick
				// beyond the axis maximum.
				if (gy < y || gy > y + plotHeight)
					continue;

				// finally paint the tick labels
				yLabels[i].drawTo(g, x - yLabels[i].getWidth() - padding
						- tickLength / 2, gy - yLabels[i].getHeight() / 2);
				// tick mark across the axis
				g.setColor(axisColor);
				// The tick mark extends tickLength pixels on both sides of the axis line.
				g.drawLine(x - tickLength, gy, x + tickLength, gy);
			}
		}
	}

	private void drawGridLines(Graphics g, int x, int y, int plotWidth,
			int plotHeight) {

		// vertical lines
		if (xLabels != null) {
			for (int i = 0; i < xLabels.length; i++) {
				int gx = valueToX(plotArea, xTicks[i]);
				// make sure the line is inside the plot area
				if (gx < x || gx > x + plotWidth)
					continue;
				// and never on the plot border itself
				if (xGridVisible && gx > x && gx < x + plotWidth) {
					g.setColor(gridColor);
					// The line ends are inset by 1 pixel so the grid does not overwrite the plot
					// border.
					g.drawLine(gx, y + 1, gx, y + plotHeight - 1);
				}
			}
		}

		// horizontal lines
		if (yLabels != null) {
			for (int i = 0; i < yLabels.length; i++) {
				// horizontal grid line
				int gy = valueToY(plotArea, yTicks[i]);
				// make sure the line is inside the plot area
				if (gy < y || gy > y + plotHeight)
					continue;
				// and never on the plot border itself
				if (yGridVisible && gy > y && gy < y + plotHeight) {
					g.setColor(gridColor);
					g.drawLine(x + 1, gy, x + plotWidth - 1, gy);
				}
			}
		}
	}

	public BufferedImage getBuffer() {
		return buffer;
	}


	/* Draws the ticks and labels along the X axis */
	private void drawXTicks(Graphics g, int x, int y, int plotWidth,
			int plotHeight) {
		System.out.println("drawXAxisTicks() !!!!!!!!!!!!");
		if (xLabels != null) {
			System.out.println("drawing ticks...");
			int i, maxLabelHeight;
			int xLength = xLabels.length;
			
			//get the max height
			maxLabelHeight = 0;
			// shorter labels are shifted down by the difference
			for (i = 0; i < xLength; i++) {
				if (xLabels[i].getHeight() > maxLabelHeight) {
					maxLabelHeight = xLabels[i].getHeight();
				}
			}
			
			for (i = 0; i < xLength; i++) {
					System.out.println("i = "+ i + ": " + xLabels[i].getText() +
						 		"x_axis_ticks = "+ xTicks[i]);
					// tick position in pixels
					int gx = valueToX(plotArea, xTicks[i]);
					System.out.println("x = " + gx);
					// make sure the line is inside the plot area
					if (gx < x || gx > x + plotWidth)
						continue;

					// align labels shorter than the tallest one on their bottom edge
					int gy = y + plotHeight +padding +(maxLabelHeight
							- xLabels[i].getHeight());

					xLabels[i].drawTo(g, gx - xLabels[i].getWidth() / 2, gy);
					
					// vertical tick mark across the axis
					if (drawTicks) {
						g.setColor(axisColor);
						// The tick mark crosses the bottom border, tickLength pixels above and
						// below it.
						g.drawLine(gx, y + plotHeight + tickLength, gx, y
								+ plotHeight - tickLength);
					}
				
			}
		}
	}
	
	/*
	 * computes the numbers along the x or y axis, based on the number of axis
	 * divisions and the data range. Note that the number of divisions is not
	 * exact, since it will be adjusted to display real data-range numbers.
	 * There will be more than 3 and at most 10 ticks along the axis.
	 */
	private double[] computeTicks(int axis) {
		// With at most 3 ticks the spacing is refined; with more than 10 it is coarsened.
		final int minTicks = 3; // tick count must exceed this
		final int maxTicks = 10; // maximum # of ticks

		double min = 0.0; // first tick
		double max = 0.0;
		double range = 0.0; // entire axis range

		double tickSpacing = 0.0;
		int tickCount = 0;
		double t = 1.0;
		int k;

		double xMin = getXMin();
		max = getXMax();
		double yMin = getYMin();
		max = getYMax();
		// Only the range of the requested axis matters here; a zero or infinite range yields null,
		// meaning no ticks.
		if (axis == X_AXIS)
			range = getXMax() - getXMin();
		else if (axis == Y_AXIS)
			range = getYMax() - getYMin();
		else
			return null;

		// sanity check
		if (range == 0.0 || Double.isInfinite(range))
			return null;

		// get the exponent of the range
		double exponent = Math.floor(Math.log(range) / Math.log(10));

		// iterate over divisors until the number of ticks lies between
		// minTicks and maxTicks
		boolean complete = false;
		// Example, range 100: spacing 100 gives 1+1 = 2 ticks, so the exponent drops; spacing 10
		// gives 10+1 = 11 ticks, so t doubles; spacing 20 gives 5+1 = 6 ticks, which is accepted.
		// t is kept across exponent changes.
		while (!complete) {
			/*
			 * pick a divisor somewhere between the magnitude of the range,
			 * and some fraction of it, depending on how many
			 * ticks result along the axis
			 */
			tickSpacing = t * Math.pow(10.0, exponent);

			// compute number of significant digits after the decimal
			// (used for formatting the labels)
			double decimals = Math.floor(Math.log(tickSpacing) / Math.log(10));
			// The decimals for the labels follow the spacing: 0.5 gives 1 decimal, 0.05 gives 2,
			// and 20 gives 0.
			if (decimals < 0.0)
				k = (int) (-1.0 * decimals);
			else
				k = 0;

			// first tick: the smallest multiple of the spacing not below the
			// axis minimum
			if (axis == X_AXIS) {
				// With xMin 3 and spacing 2 the first tick is 4; with xMin -3 it is -2.
				min = tickSpacing * Math.ceil(xMin / tickSpacing);
				xPrecision = k;
			} else {
				min = tickSpacing * Math.ceil(yMin / tickSpacing);
				yPrecision = k;
			}

			// # of ticks
			tickCount = (int) Math.ceil(range / tickSpacing);
			// when the spacing divides the range exactly, the last round
			// number is included as well
			if (Math.IEEEremainder(range, tickSpacing) == 0.0)
				tickCount++;

			// precision checks: iterate until the ideal divisor found
			if (tickCount <= minTicks)
				// send the range smaller, and try again for divisions
				exponent--;
			else if (tickCount > maxTicks)
				// send the multiplier larger, and try again in the same range,
				// for fewer divisions (each division being larger)
				t *= 2;
			else
				complete = true;

		}

		/* dump the ticks into the array */
		double[] dest = new double[tickCount];
		// Ticks are evenly spaced from the first one. The last may exceed the axis maximum, and
		// the draw routines skip it.
		for (int i = 0; i < dest.length; i++) {
			dest[i] = min + tickSpacing * i;
		}
		return dest;
	}

	// abstract methods that must be implemented by subclasses to accomodate
	// correct behavior for the type of plot
	public abstract void onZoom();

	public abstract void onClick();

	public abstract void onHover(Point p);

	// MouseListener
	public void mousePressed(MouseEvent mouseEvent) {
		// Start and end are the same point until the first drag event arrives.
		dragging = true;
		dragged = false;
		dragStart = dragEnd = mouseEvent.getPoint();
	}

	public void mouseEntered(MouseEvent mouseEvent) {
	}

	public void mouseExited(MouseEvent mouseEvent) {
		Point p = mouseEvent.getPoint();
		if (!plotArea.contains(p.x, p.y)) {
			showHint = false;
			repaint();
		}
	}

	public void mouseReleased(MouseEvent e) {
		// onZoom fires only after a real drag. dragged stays set for the click that may follow, and
		// the next press clears it.
		if (dragged)
			onZoom();
		dragging = false;
	}

	// MouseMotionListener
	public void mouseMoved(MouseEvent mouseEvent) {
		//return immediately if missing base objects
		if(plotArea == null) return;
		// choose between a crosshair and the default cursor
		if (plotArea.contains(mouseEvent.getPoint())) {
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			// Hover hints are suppressed while a zoom box is being dragged.
			if (!dragging)
				onHover(mouseEvent.getPoint());
		} else {
			showHint = false;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			repaint();
		}
	}

	public void mouseDragged(MouseEvent mouseEvent) {
		//return immediately if missing base objects
		if(plotArea == null) return;

		// choose between a crosshair and the default cursor
		if (plotArea.contains(mouseEvent.getPoint()))
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		else
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		// draw zoom rectangle
		dragEnd = mouseEvent.getPoint();
		// The selection is recomputed from the fixed start point on every drag event and clamped
		// to the plot.
		selection = selectionBounds(dragStart, dragEnd);
		dragged = true;
		repaint();
	}

	public void mouseClicked(MouseEvent mouseEvent) {
		// onClick fires only when no drag preceded the click.
		if (!dragged)
			onClick();
		dragged = false;
	}

	// used to compute a rectangle that encapsulates the selection points
	protected PlotArea selectionBounds(Point start, Point end) {
		// plot dimensions
		int px = (int) plotArea.minX;
		int py = (int) plotArea.minY;
		int pw = (int) plotArea.width;
		int ph = (int) plotArea.height;

		//make sure selection is inside the plot area
		int x, w;
		// width border: compute x and w based on initial and final drag
		if (start.getX() <= end.getX()) {
			// w first holds the right edge and becomes the width after clamping. With a plot
			// spanning 60..460 and a drag from 500 back to 100, x is 100, the right edge is
			// clamped to 460, and the width is 360.
			x = (int) start.getX();
			w = (int) end.getX();
		} else {
			x = (int) end.getX();
			w = (int) start.getX();
		}

		// x inside border
		if (x < px)
			x = px;
		else if (x > px + pw)
			x = px + pw;

		// w inside border
		if (w < px)
			w = px;
		else if (w > px + pw)
			w = px + pw;

		// fit w to x
		w -= x;

		// height border
		int y, h;
		// y and h follow the same order: top edge, clamp, then the height as a difference.
		if (start.getY() <= end.getY()) {
			y = (int) start.getY();
			h = (int) end.getY();
		} else {
			y = (int) end.getY();
			h = (int) start.getY();
		}

		// y inside y border
		if (y < py)
			y = py;
		else if (y > py + ph)
			y = py + ph;

		// h inside h border
		if (h < py)
			h = py;
		else if (h > py + ph)
			h = py + ph;

		// fit h to y
		h -= y;

		// create the selection bounding rectangle, with border
		PlotArea s = new PlotArea(x, y, w, h);
		// A non-positive strokeWidth becomes 1 inside setLineWidth.
		s.setLineWidth(strokeWidth);
		return s;
	}

	public void setShowSelection(boolean showSelection) {
		this.showSelection = showSelection;
	}


	public void setHintPadding(int hintPadding) {
		this.hintPadding = hintPadding;
	}

	public void setHintFont(Font f) {
		hintFont = f;
	}

	/**
	 * Holds canvas pixel coordinates, not data values, together with a display label.
	 */
	protected class DataPoint {
	
		int pointX; //the x-coord of the point on the panel's canvas 
		int pointY; //the y-coord of the point on the panel's canvas
		private String label; //label for this data point

		
		public DataPoint(int x, int y, String lbl){
			this.pointX = x;
			this.pointY = y;
			this.label = lbl;
		}

		public int getPointX(){
			return this.pointX;
		}

		public int getPointY(){
			return this.pointY;
		}

		public String getLabel(){
			return this.label;
		}

		public String toString(){
			StringBuffer buf = new StringBuffer();
			buf.append("x = " + this.pointX + 
					"; y = " + this.pointY +
					"; label = " + this.label);
			return buf.toString();
		}
	}
}
