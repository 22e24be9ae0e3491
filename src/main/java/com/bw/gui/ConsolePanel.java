package com.bw.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * A panel that displays console text in a styled text pane.
 * By itself this class does not execute commands.
 */
public class ConsolePanel extends JPanel
{

	/** Static Alignments for the console */
	public final static int ALIGN_LEFT = 0;
	/**
	 * These values 0..3 are passed straight to StyleConstants.setAlignment and equal its
	 * ALIGN_LEFT..ALIGN_JUSTIFIED constants.
	 */
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_JUSTIFIED = 3;
	/** Show a list of the modes */
	private String[] modeNames =
	{"Char", "Hex", "Oct"};

	/** Used to determine how to display data */
	private JComboBox modeBox = new JComboBox(modeNames);

	/** Available font families */
	private JComboBox fontBox = new JComboBox(getFontFamilies());

	/** Standard sizes */
	private String[] sizeNames =
	{"8", "9", "10", "11", "12", "14", "16", "18", "20", "22", "24", "26", "28", "36", "48", "72"};

	/** Used to determine what size the text should be displayed in */
	private JComboBox sizeBox = new JComboBox(sizeNames);

	/** Attributes set for the text */
	private StyleContext styleContext = new StyleContext();
	/**
	 * Every formatting setter edits this one style. appendText passes it to insertString, so
	 * changes apply to text appended afterwards.
	 */
	private Style defaultStyle = styleContext.addStyle("default", null);

	/** The document displayed by the console */
	private DefaultStyledDocument document = new DefaultStyledDocument(styleContext);

	/** The text pane that will be used to display in */
	private JTextPane textPane = new JTextPane(document);

	/** Scrolls the text pane */
	private
	JScrollPane scrollPane = new JScrollPane(textPane);

	/** Used to hold attributes */
	private HashMap attributes = new HashMap();

	/**
	 * Protected so subclasses can add their own buttons. layoutComponents places it in row 0.
	 */
	protected JToolBar toolBar = new JToolBar();

	// The clear action empties the console
	private AbstractAction clearAction = new AbstractAction("Clear")
	{
		public void actionPerformed(ActionEvent ae)
		{
			clear();
		}
	};

	/** Prebuilt button for the clear action */
	JButton clearButton = new JButton(clearAction);

	/**
	 * layoutComponents is overridable. It starts with removeAll, so it can be re-run without
	 * duplicating components.
	 */
	public ConsolePanel()
	{
		// This is a convenience call to setup the console panel
		layoutComponents();
	}

	/**
	 * Lays out the components of the Console Panel using a
	 * <code>GridBagLayout</code>.
	 */
	protected void layoutComponents()
	{
		// Clear out any additional components
		removeAll();

		// Prepare the layout manager we will use
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints con = new GridBagConstraints();
		setLayout(layout);

		// Add the toolbar to the top of the console
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 1;
		// setConstraints copies con, so raising gridy afterwards affects only the scroll pane. The
		// toolbar keeps weighty 0, so only the scroll pane grows vertically.
		layout.setConstraints(toolBar, con);
		con.gridy = 1;
		add(toolBar);

		// Lastly add the console scroll pane
		con.weightx = 1;
		con.weighty = 1;
		con.gridheight = 4;
		con.gridwidth = 4;
		con.fill = GridBagConstraints.BOTH;
		layout.setConstraints(scrollPane, con);
		add(scrollPane);
	}

	/**
	 * Adds the key listener to the text window
	 */
	public void addKeyListener(KeyListener kl)
	{
		// The listener goes to the text pane, where typing happens, not to the panel. The panel
		// itself never receives it.
		textPane.addKeyListener(kl);
	}

	/**
	 * Sets the console to be enabled or disabled
	 */
	public void setEnabled(boolean enabled)
	{
		// Only the text pane is affected. The toolbar and the panel keep their state.
		textPane.setEnabled(enabled);
	}

	/**
	 * Sets the console to be editable or not
	 */
	public void setEditable(boolean editable)
	{
		textPane.setEditable(editable);
	}

	/**
	 * Sets the strike through attribute for the console
	 */
	public void setStrikeThrough(boolean st)
	{
		StyleConstants.setStrikeThrough(defaultStyle, st);
	}

	/**
	 * Sets the subscript attribute for the console
	 */
	public void setSubscript(boolean sub)
	{
		StyleConstants.setSubscript(defaultStyle, sub);
	}

	/**
	 * Sets the superscript attribute for the console
	 */
	public void setSuperscript(boolean sup)
	{
		StyleConstants.setSuperscript(defaultStyle, sup);
	}

	/**
	 * Sets the underline attribute for the console
	 */
	public void setUnderline(boolean ul)
	{
		StyleConstants.setUnderline(defaultStyle, ul);
	}

	/**
	 * Sets the italic attribute for the console
	 */
	public void setItalic(boolean i)
	{
		StyleConstants.setItalic(defaultStyle, i);
	}

	/**
	 * Sets the bold attribute for the console
	 */
	public void setBold(boolean b)
	{
		StyleConstants.setBold(defaultStyle, b);
	}

	/**
	 * Sets the font for the console
	 */
	public void setFont(Font font)
	{
		super.setFont(font);

		if (defaultStyle == null)
			System.out.println("NULL XONSTANTS");

		// setFont can run from the JPanel super-constructor while the look and feel installs
		// defaults, before defaultStyle is initialised. The catch absorbs that call, and a null
		// font, leaving the style's size unchanged. Only the size is copied; applyStyle copies
		// family, bold and italic.
		try
		{
			StyleConstants.setFontSize(defaultStyle, font.getSize());
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Sets the alignment for the console
	 */
	public void setAlignment(int alignment)
	{
		StyleConstants.setAlignment(defaultStyle, alignment);
	}

	/**
	 * Gets a list of the available font families on the host machine
	 */
	public String[] getFontFamilies()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		return ge.getAvailableFontFamilyNames();
	}

	/**
	 * Applies the given font and colors to the style used for new text
	 */
	public void applyStyle(Font font, Color foreground, Color background)
	{
		// Import the attributes from the font
		StyleConstants.setFontFamily(defaultStyle, font.getFamily());
		// Null colours fall back to black on white, so both colours are always set on the style.
		StyleConstants.setFontSize(defaultStyle, font.getSize());
		StyleConstants.setBold(defaultStyle, font.isBold());
		StyleConstants.setItalic(defaultStyle, font.isItalic());

		// Force the foreground and background color
		if (foreground != null)
			StyleConstants.setForeground(defaultStyle, foreground);
		else
			StyleConstants.setForeground(defaultStyle, Color.black);
		if (background != null)
			StyleConstants.setBackground(defaultStyle, background);
		else
			StyleConstants.setBackground(defaultStyle, Color.white);

	}

	/**
	 * We can overwrite the foreground color on the style
	 * which will change the color for new text added
	 */
	public void setTextColor(Color color)
	{
		StyleConstants.setForeground(defaultStyle, color);
	}

	/**
	 * Clears the contents of the terminal (text pane)
	 */
	public void clear()
	{
		try
		{
			// Removes everything from the document start. A failure leaves the text unchanged and
			// is ignored.
			document.remove(document.getStartPosition().getOffset(), document.getLength());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Places a line of text in the console
	 */
	public void appendLine(String text)
	{
		// Append the text to the console
		appendText(text);

		// And finally add a new line
		appendText("\r\n");
	}

	/**
	 * Places a character in the console
	 */
	public void appendChar(char txt)
	{
		char[] chars = new char[1];
		chars[0] = txt;
		// Wraps the single char in a one-character string so it goes through the same append path.
		appendText(new String(chars));
	}

	/**
	 * Places text in the console
	 */
	public void appendText(String text)
	{
		// If nothing to append, just return
		if (text == null) return;
		// Null and empty text are skipped, so no empty insert reaches the document.
		if (text.length() == 0) return;

		// Proceed with appending to the text pane
		try
		{
			// Always inserts at the end, using the current default style.
			document.insertString(document.getLength(), text, defaultStyle);
			// The caret at the end of the document keeps the newest text in view.
			textPane.setCaretPosition(document.getLength());
		}
		catch (Exception e)
		{
		}

	}

}
