/*
 * Text drawn once into an offscreen image with a background color, an optional border and padding,
 * then copied wherever drawTo is called. Rotation is applied only while drawing. Every setter
 * rebuilds the image from the current fields. Empty text yields no image and a size of 0 by 0, and
 * drawTo then draws nothing.
 */
package com.bw.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.text.AttributedString;
import java.text.DecimalFormat;

class TextImage
{
   /**
    * The 1x1 image supplies a font render context for measuring text before any component is on
    * screen.
    */
   private static Graphics2D scratchGraphics = 
	   (Graphics2D)	(new BufferedImage(1,1,
							BufferedImage.TYPE_INT_RGB).getGraphics());

   private static FontRenderContext fontRenderContext = scratchGraphics.getFontRenderContext();

   private Font    font        = new Font("Times", java.awt.Font.PLAIN, 12);
   private String  text        = null;
   private double  rotation    = 0.0;
   private AffineTransformOp
				   rotateOp    = null;
   private int	 width	= 0;
   private int	 height	= 0;
   private int 	 padding	= 8;
   private Color 	 color		= Color.black;
   private Color 	 background	= Color.lightGray;
   private BufferedImage
				   image       = null;
   private Component component = null;
   private boolean bordered = false;

   private TextImage()
   {}

   public TextImage(Component cmp, String s)
   {
	   component = cmp;
	   text = s;
	   buildImage();
   }

   public TextImage(Component cmp, String t, Font f, Color c, Color b, Double rot, boolean border)
   {
	   component = cmp;
	   text = t;
	   
	   if(f!=null){font = f; }
	   if(c!=null){color = c; }
	   if(b!=null){background = b; }
	   if(rot!=null){rotation = rot.doubleValue(); }
	   bordered = border;
   
	   // Text must not be null, because its length is read here.
	   if(text.length()>0)
		   buildImage();
   }
   
   
   public TextImage(Component cmp, String t, Font f, Color c, Color b, Double rot)
   {
	   component = cmp;
	   text = t;
	   
	   if(f!=null){font = f; }
	   if(c!=null){color = c; }
	   if(b!=null){background = b; }
	   if(rot!=null){rotation = rot.doubleValue(); }
   
	   if(text.length()>0)
		   buildImage();
	   
	   // This is set after buildImage, so the image built here never has a border.
	   bordered=false;
   }
   
   private void buildImage()
   {
   		if(text.length()==0)
   		{
   			// as before any text: no image, no size
   			image = null;
   			width = height = 0;
   			return;
   		}
   		
		// Rotation is in degrees and negated, so positive values turn the text counter-clockwise
		// on screen. 90 becomes minus pi over 2.
		if(rotation != 0.0)
		   rotateOp = new AffineTransformOp(AffineTransform.
									  getRotateInstance(rotation*(-Math.PI/180.0)),
								  AffineTransformOp.TYPE_BILINEAR);
		else
		   rotateOp = null;
	
	    TextLayout textLayout = new TextLayout(text, font, fontRenderContext);
	    // Padding and 4 extra pixels go on the width, padding only on the height. Text bounds of
	    // 50 by 10 give a 62 by 18 image.
	    width = (int)textLayout.getBounds().getWidth() + padding+4;
	    height = (int)textLayout.getBounds().getHeight() + padding;
		
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	
		Graphics2D g = (Graphics2D)image.getGraphics();
	
	
		g.setColor(background);
		
		g.fill(new Rectangle(width, height));
		
		if (bordered)
		{
			g.setColor(color);
			g.drawRect(0,0,width-1,height-1);
		}
    
		g.setColor(color);
		AttributedString as = new AttributedString(text);
		
		as.addAttribute( TextAttribute.FONT, font);
		
		// The text is laid out again with the image's own render context before it is drawn.
		textLayout = new TextLayout(as.getIterator(),g.getFontRenderContext());
		
		// The baseline sits half the padding above the bottom edge, and the text starts half the
		// padding in from the left.
		textLayout.draw(g, padding/2, height - padding/2);

   }

   public String getText()
   {
	return text;
   }

   public Color getColor()
   {
	return color;
   }

   public Color getBackground()
   {
	return background;
   }

   public Font getFont()
   {
	return font;
   }

   public double getRotation()
   {
	return rotation;
   }

   public int getWidth()
   {
	return width;
   }

   public int getHeight()
   {
	return height;
   }

   public void setBordered(boolean b)
   {
   		bordered = b;
   		buildImage();
   }

   public void setText(String s)
   {
   		text = s;
	   	buildImage();
   }

   public void setColor(Color c)
   {
   		color = c;
   		buildImage();
   }

   public void setBackground(Color c)
   {
   		background = c;
   		buildImage();
   }

   public void setFont(Font f)
   {
   		font = f;
   		buildImage();
	
   }

   public void setRotation(double r)
   {
   		rotation = r;
   		buildImage();
   }


   public void drawTo(Graphics g, int x, int y)
   {
		if(image == null)
		   return;
	
		if(g == null)
		   return;
	
		// drawImage with a BufferedImageOp rotates the image as it draws it.
		if(rotateOp != null)
		{
	
			((Graphics2D)g).drawImage(image, rotateOp, x, y);
		}
		else
		   g.drawImage(image, x, y, component);
   }

   public String toString()
   {
	return text;
   }
   
   public static TextImage createText(Component cmp, String s)
   {
	   	return new TextImage(cmp, s, null, null, null, null, false);
   }
   
   public static TextImage createRotatedText(Component cmp, String s)
   {
	   	return new TextImage(cmp, s, null, null, null, new Double(90), false);
   }

   public static TextImage createStyledText(Component cmp, String s, Font f, Color c, Color b)
   {
	   	// This factory always uses a 90-degree rotation.
	   	return new TextImage(cmp, s, f, c, b, new Double(90),false);
   }
   
   public static TextImage createStyledRotatedText(Component cmp, String s, Font f, Color c, Color b, Double rot)
   {
	   	return new TextImage(cmp, s, f, c, b, rot, false);
   }
   
   public static TextImage createFlaggedText(Component cmp, String s, Font f, Color c, Color b, Double rot, boolean bord)
   {
	   	return new TextImage(cmp, s, f, c, b, rot, bord);
   }
   
   /**
    * Prints exactly numDigits decimals with no grouping, in the default locale. 1234.5 with 2
    * digits becomes "1234.50".
    */
   public static TextImage createNumberText(Component cmp, final double n, int numDigits, Font f, Color c, Color b, Double rot)
   {
   		DecimalFormat df = new DecimalFormat();
   		df.setMaximumFractionDigits(numDigits);
   		df.setMinimumFractionDigits(numDigits);
   		df.setGroupingUsed(false);
   	   	String s = df.format(n);
	   	return new TextImage(cmp, s, f, c, b, rot,false);
   }
}
