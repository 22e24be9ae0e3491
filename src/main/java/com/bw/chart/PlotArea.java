package com.bw.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/*
 * Class to hold all the 2D area, with some convenience dimension methods
 *
 */
class PlotArea {

	// bounding rectangle
	protected double minX;
	protected double minY;
	protected double width;
	protected double height;
	/**
	 * maxX and maxY are derived values, kept in step with the location and size by setLocation,
	 * setSize and growBottom.
	 */
	protected double maxX;
	protected double maxY;

	protected int lineWidth = 1;

	public PlotArea() {
		reset();
	}

	/* constructor with double location and size */
	public PlotArea(double x, double y, double w, double h) {
		// setSize must follow setLocation, because setLocation derives the maxima from the width
		// and height it finds.
		setLocation(x, y);
		setSize(w, h);
	}

	/* constructor with integer location and size */
	public PlotArea(int x, int y, int w, int h) {
		setLocation(x, y);
		setSize(w, h);
	}

	/* construction from Points */
	public PlotArea(Point p1, Point p2) {
		// Either corner order yields the same rectangle with a non-negative width and height.
		if (p1.x <= p2.x) {
			minX = p1.x;
			width = p2.x - p1.x;
		} else {
			minX = p2.x;
			width = p1.x - p2.x;
		}

		if (p1.y <= p2.y) {
			minY = p1.y;
			height = p2.y - p1.y;
		} else {
			minY = p2.y;
			height = p1.y - p2.y;
		}

		setLocation(minX, minY);
		setSize(width, height);
	}

	/* set border thickness in pixels */
	public void setLineWidth(int w) {
		// Values of zero or below become 1, so a border is always drawn.
		if (w <= 0)
			w = 1;
		lineWidth = w;
	}

	/* draw border, lineWidth pixels thick */
	public void drawBorder(Graphics g, Color c) {
		g.setColor(c);
		// Each pass draws one pixel further inside, so the border grows inward and the outer edge
		// stays fixed.
		for (int i = 0; i < lineWidth; i++)
			g.drawRect((int) minX + i, (int) minY + i, (int) width - 2 * i,
					(int) height - 2 * i);
	}

	public void fillAndDraw(Graphics g, Color lineColor, Color fillColor) {
		g.setColor(fillColor);
		g.fillRect((int) minX, (int) minY, (int) width, (int) height);
		drawBorder(g, lineColor);
	}
	
	public void fill(Graphics g){
		g.fillRect((int) minX, (int) minY, (int) width, (int) height);
	}
	
	public double getMinX() {
		return minX;
	}
	
	public double getMinY() {
		return minY;
	}

	public double getWidth() {
		return width;
	}
	
	public double getHeight() {
		return height;
	}

	public Rectangle toRectangle() {
		return new Rectangle((int) minX, (int) minY, (int) width, (int) height);
	}
	
	public boolean contains(double x, double y) {
		// The test includes the edges, so points on the right and bottom border count as inside.
		if (x >= minX && x <= minX + width && y >= minY && y <= minY + height)
			return true;
		return false;
	}

	public boolean contains(int x, int y) {
		return contains((double) x, (double) y);
	}

	public boolean contains(Point2D point) {
		if (point == null)
			return false;
		return contains(point.getX(), point.getY());
	}

	private Point2D segmentIntersection(Point2D a1, Point2D a2, Point2D b1,
			Point2D b2) {

		double ax1 = a1.getX();
		double ay1 = a1.getY();
		double ax2 = a2.getX();
		double ay2 = a2.getY();
		double bx1 = b1.getX();
		double by1 = b1.getY();
		double bx2 = b2.getX();
		double by2 = b2.getY();

		// ta and tb are the positions of the crossing along each segment, 0 at the first point and
		// 1 at the second.
		double denom = ((by2 - by1) * (ax2 - ax1)) - ((bx2 - bx1) * (ay2 - ay1));
		// parallel segments do not intersect
		if (denom == 0.0)
			return null;

		double ta = (((bx2 - bx1) * (ay1 - by1)) - ((by2 - by1) * (ax1 - bx1)))
				/ denom;
		// The strict bounds exclude crossings at endpoints, so a segment that only touches a
		// corner or edge end gives null.
		double tb = (((ax2 - ax1) * (ay1 - by1)) - ((ay2 - ay1) * (ax1 - bx1)))
				/ denom;

		// boundary cases (endpoints) do not count
		if (ta > 0 && ta < 1 && tb > 0 && tb < 1)
			return new Point2D.Double(ax1 + ta * (ax2 - ax1), ay1 + ta
					* (ay2 - ay1));
		else
			return null;

	}

	/*
	 * Clips a 2D segment against a rectangle, and returns a pair of points of
	 * the intersection, or null if they don't intersect (or in the boundary
	 * case)
	 */
	public Point2D[] clipSegment(Point2D a1, Point2D a2) {
		// The result holds inside endpoints first, then edge crossings in the order top, right,
		// bottom, left. Whenever two points are found it returns early.
		Point2D[] intersection = new Point2D[2];
		int i = 0;

		// check if endpoints inside the rectangle
		if (contains(a1))
			intersection[i++] = a1;
		if (contains(a2))
			intersection[i++] = a2;
		if (i == 2)
			return intersection;

		// check the top bounding rectangle edge
		if ((intersection[i] = segmentIntersection(new Point2D.Double(minX,
				minY), new Point2D.Double(maxX, minY), a1, a2)) != null)
			i++;
		if (i == 2)
			return intersection;

		// check the right bounding rectangle edge
		if ((intersection[i] = segmentIntersection(new Point2D.Double(maxX,
				minY), new Point2D.Double(maxX, maxY), a1, a2)) != null)
			i++;
		if (i == 2)
			return intersection;

		// check the bottom
		if ((intersection[i] = segmentIntersection(new Point2D.Double(minX,
				maxY), new Point2D.Double(maxX, maxY), a1, a2)) != null)
			i++;
		if (i == 2)
			return intersection;

		// check the left
		if ((intersection[i] = segmentIntersection(new Point2D.Double(minX,
				maxY), new Point2D.Double(minX, minY), a1, a2)) != null)
			i++;
		if (i == 2)
			return intersection;

		// couldn't find two intersections: the segment does not intersect the
		// rectangle
		return null;

	}

	public void setLocation(double x, double y) {
		minX = x;
		minY = y;
		maxX = x + width;
		maxY = y + height;
	}
	
	public void setSize(double w, double h) {
		width = w;
		height = h;
		maxX = minX + width;
		maxY = minY + height;
	}

	public void shrinkTop(int len) {
		// minY and height move together, so maxY, the bottom edge, stays where it was.
		minY += len;
		height -= len;
	}
	
	public void growBottom(int len) {
		height += len;
		maxY = minY + height;
	}

	private void reset() {
		minX = minY = width = height = maxX = maxY = 0.0;
	}

	public String toString() {
		return "x = " + minX + " ; y = " + minY
				+ "; w = " + width + "; h = " + height;
	}
}
