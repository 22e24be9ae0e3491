/*
 * A text field that holds an int, shown in radix 2, 8, 10 or 16 and kept between minValue and
 * maxValue. The RadixFilter on its document checks each insert or replace. It refuses characters
 * outside the current radix, parses the resulting text, and rolls back to the previous value if
 * the text does not parse or is out of bounds; otherwise it stores the parsed number in value.
 * setValue writes its text through that same filter. increment and decrement step the value by one
 * unless it already sits on the matching bound.
 */
package com.bw.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class IntegerField extends JTextField
{
	private static final int BINARY_RADIX = 2;
	private static final int OCTAL_RADIX = 8;
	private static final int DECIMAL_RADIX = 10;
	private static final int HEX_RADIX = 16;
	private static final int DEFAULT_RADIX = DECIMAL_RADIX;
	
	/**
	 * The last number the filter accepted. getValue and getIntValue read this field, not the
	 * current text.
	 */
	private Integer value;
	private int minValue = Integer.MIN_VALUE;
	private int maxValue = Integer.MAX_VALUE;
	private int radix = DECIMAL_RADIX;


	
	public IntegerField()
	{
		super("");
		// The text starts empty while value is 0, so getIntValue reports 0 before anything is
		// typed.
		value = new Integer(0);
		installFilter();
	}
	
	public IntegerField(int initialValue)
	{
		this(new Integer(initialValue));
	}
	
	public IntegerField(Integer initialValue)
	{
		// This initial decimal text is set before installFilter runs, so the filter does not check
		// it.
		super(initialValue.toString());
		value = initialValue;
		installFilter();
	}
	public void setValue(int value, int radix) throws Exception
	{
		setValue(new Integer(value), radix);
	}
	
	public void setValue(Integer value, int radix) throws Exception
	{
		if(radix != BINARY_RADIX &&
				radix != OCTAL_RADIX &&
				radix != DECIMAL_RADIX &&
				radix != HEX_RADIX)
		{
			throw new Exception("Unsupported radix: 2, 8, 10, 16 allowed only");
		}
		
		this.radix = radix;
		this.value = value;
		this.radix = radix;
		
		// Written as the filter parses it back: -5 in radix 16 is "-5".
		setText(Integer.toString(value.intValue(), radix));
	}
	
	public void setMaxValue(int maxVal)
	{
		maxValue = maxVal;
	}
	
	public void setMinValue(int minVal)
	{
		minValue = minVal;
	}
	
	/** Increment the value in this field. */
	public void increment()
	{
		int current = getIntValue();
		// At maxValue the call does nothing. With the demo's bound of 10, a value of 9 becomes 10
		// and a further call leaves 10.
		if(current == maxValue)
		{
			return;
		}
		try
		{
			setValue(current + 1, radix);
		}
		catch (Exception ee1) {}
	}
	
	/** Decrement the value in this field. */
	public void decrement()
	{
		int current = getIntValue();
		if(current == minValue)
		{
			return;
		}
		try
		{
			setValue(current - 1, radix);
		}
		catch (Exception ee1) {}
	}
	
	public void setDecimalRadix()
	{
		try
		{
			setRadix(DECIMAL_RADIX);
		}
		catch (Exception ee1) {}
	}
	
	public void useDecimal()
	{
		try
		{
			setRadix(DECIMAL_RADIX);
		}
		catch (Exception ee1) {}
	}
	
	private void setRadix(int radix) throws Exception
	{
		if(radix != DECIMAL_RADIX &&
				radix != OCTAL_RADIX &&
				radix != DECIMAL_RADIX &&
				radix != HEX_RADIX)
		{
			throw new Exception("Unsupported radix: 2, 8, 10, 16 allowed only");
		}
		
		this.radix = radix;
		
		// Redisplays the stored value in the new radix through setValue; for example, 255 would
		// show as "ff" in radix 16.
		setValue(value, radix);
	}
	
	public int getIntValue()
	{		
		return getValue().intValue();
	}
	
	public Integer getValue()
	{
		return value;
	}
	
	private void installFilter()
	{
		// A JTextField's default document is a PlainDocument, which is an AbstractDocument, so the
		// cast holds while no other document has been set.
		AbstractDocument aDoc = (AbstractDocument) getDocument();
		aDoc.setDocumentFilter(new RadixFilter(this));
	}
	
	/**
	 * Demo window holding one field limited to the range -10 to 10.
	 */
	public static void main(String [] args)
	{
		IntegerField field = new IntegerField();
		
		JPanel panel = new JPanel();
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(layout);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx=1.0;
		layout.setConstraints(field, gbc);
		panel.add(field);
		
		field.setMaxValue(10);
		field.setMinValue(-10);
		
		JFrame jf = new JFrame();
		(jf.getContentPane()).add(panel);
		jf.setVisible(true);
		jf.setSize(400, 400);
		jf.repaint();
	}
	
	private static class RadixFilter extends DocumentFilter
	{
		private final IntegerField integerField;
		private RadixFilter(IntegerField integerField)
		{
			this.integerField = integerField;
		}
		
		public void insertString(FilterBypass fb, int offs, String str, AttributeSet a) throws BadLocationException
		{
			
			// An insert is treated as a replacement of zero characters, so a single method checks
			// every edit.
			replace(fb, offs, 0, str, a);
		}
		
		public void replace(FilterBypass fb, int offs,int length,
                String str, AttributeSet a) throws BadLocationException
		{
			// Rejects any character outside the radix's digits except '-', which the parse below
			// checks. Throwing here leaves the document untouched because fb.replace has not run
			// yet.
			for(int i=0;i<str.length();i++)
			{
				// '-' passes this check at any position. A misplaced one, as in "5-", is refused
				// by the parse further down.
				char next = str.charAt(i);
				if(integerField.radix == DECIMAL_RADIX)
				{
					if(next < '0' || next > '9')
					{
						if(next != '-')
						{
						throw new BadLocationException
						("Not a valid decimal integer", i);
						}
					}
				}
				else if(integerField.radix == HEX_RADIX)
				{
					if((next < '0' || next > '9') &&
							(next < 'a' || next > 'f') &&
							(next < 'A' || next > 'F'))
					{
						if(next != '-')
						{
						throw new BadLocationException
						("Not a valid hexadecimal integer", i);
						}
					}
				}
				else if(integerField.radix == OCTAL_RADIX)
				{
					if(next < '0' || next > '7')
					{
						if(next != '-')
						{
							throw new BadLocationException
							("Not a valid octal integer", i);
						}
					}
				}
				else if(integerField.radix == BINARY_RADIX)
				{
					if(next < '0' || next > '1')
					{
						if(next != '-')
						{
							throw new BadLocationException
							("Not a valid binary integer", i);
						}
					}
				}
			}
			
			// Read before the document changes, so a refused edit can be rolled back to this
			// value.
			int prev = integerField.value.intValue();
			System.out.println("prev = " + prev);
			// Writes through the bypass, so this change does not re-enter the filter.
			fb.replace(offs, length, str, a);
			
			// A lone "-" as the whole text is accepted without parsing, so a negative number can
			// be typed one character at a time. The stored value stays prev.
			if(integerField.getText().compareTo("-") == 0)
			{
				return;
			}
				
			int val = 0;
			try
			{
				val = Integer.parseInt(integerField.getText(), integerField.radix);
			}
			catch(Exception ee)
			{
				// A text that does not parse is refused like one out of bounds.
				try
				{
					// Rewrites the text from prev through setText, undoing the edit the bypass
					// already applied.
					integerField.setValue(prev, integerField.radix);
				}
				catch(Exception ee2)
				{
				}
				throw new BadLocationException
					("Not an integer", 0);
			}
			System.out.println("val = " + val);
			
			// With the demo's maximum of 10, typing 5 after "1" gives "15". It parses to 15, so
			// the text is rolled back to "1".
			if(val > integerField.maxValue)
			{
				try
				{
					integerField.setValue(prev, integerField.radix);
				}
				catch(Exception ee2)
				{
				}
				throw new BadLocationException
					("Value exceeds maximum", 0);	
			}
			if(val < integerField.minValue)
			{
				try
				{
					integerField.setValue(prev, integerField.radix);
				}
				catch(Exception ee2)
				{
				}
				throw new BadLocationException
					("Value less than minimum", 0);	
			}
				
			// Reached only when the text parses and lies within both bounds.
			integerField.value = new Integer(val);
		}
	}
}
