/*
 * Exercises the gui widgets through their public calls: input filtering in IntegerField, the
 * SplashDialog layout, the ConsolePanel caret, clearing in TreePanel, confirmation in
 * PasswordPanel, ordering by TableSortListener and the Worker hand-off. The password checks depend
 * on DialogAnswerer running beside the event thread to dismiss the Error dialogs that appear
 * during getPassword.
 */
package com.bw.gui;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class GuiRulesTest {
	/* types text at the end of the field, as a key press would */
	private static void type(IntegerField field, String text) {
		// Moving the caret to the end first makes replaceSelection append rather than overwrite,
		// so each call tests one more character on the current text.
		field.setCaretPosition(field.getText().length());
		field.replaceSelection(text);
	}

	@Test
	public void integerFieldKeepsItsBoundsAndRadix() throws Exception {
		IntegerField field = new IntegerField();
		field.setMaxValue(10);
		field.setMinValue(-10);
		field.setValue(5, 10);
		// Bounds are inclusive: "51" exceeds 10 and the edit is dropped, while "10" below is
		// accepted as exactly the maximum.
		type(field, "1"); // 51 is past the maximum
		assertEquals("5", field.getText());
		assertEquals(5, field.getIntValue());
		type(field, "x");
		assertEquals("5", field.getText());

		field.setValue(-1, 10);
		type(field, "2"); // -12 is past the minimum
		assertEquals(-1, field.getIntValue());
		field.setValue(1, 10);
		type(field, "0");
		assertEquals(10, field.getIntValue());

		IntegerField hex = new IntegerField();
		hex.setValue(0, 16);
		type(hex, "a");
		assertEquals(10, hex.getIntValue());
		type(hex, "g");
		// The typed "a" is appended to "0", giving "0a" (10); the "g" is rejected because it is no
		// hex digit.
		assertEquals("0a", hex.getText());

		// a "-" only as the whole text or in front of digits
		field.setValue(5, 10);
		type(field, "-");
		assertEquals("5", field.getText());
		assertEquals(5, field.getIntValue());
		field.selectAll();
		// Replacing the whole text with "-" is allowed as an unfinished negative; typing "8" then
		// gives -8, and a second "-" after digits is refused.
		field.replaceSelection("-");
		type(field, "8");
		assertEquals(-8, field.getIntValue());
		type(field, "-");
		assertEquals("-8", field.getText());

		// negatives and binary are written as they parse back
		hex.setMinValue(-16);
		hex.setValue(-5, 16);
		assertEquals("-5", hex.getText());
		assertEquals(-5, hex.getIntValue());
		hex.setValue(5, 2);
		assertEquals("101", hex.getText());
		// In radix 2 the text "1012" does not parse, so the "2" is refused and the value stays 5.
		type(hex, "2");
		assertEquals(5, hex.getIntValue());
	}

	@Test
	public void splashConsoleAndTreeShowWhatTheyAreGiven() throws Exception {
		// All of the widget checks run inside one invokeAndWait so the components are built and
		// queried on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			SplashDialog splash = new SplashDialog(new javax.swing.ImageIcon(new java.awt.image.BufferedImage(100, 50, 1)));
			splash.setMessage("Loading");
			splash.validate();
			java.awt.Component label = DialogAnswerer.find(splash, javax.swing.JLabel.class, null);
			java.awt.Component picture = DialogAnswerer.find(splash, javax.swing.JButton.class, null);
			assertTrue(label.getWidth() > 0);
			// The message label must lie wholly below the picture button and must have a nonzero
			// width once validate has run.
			assertTrue(label.getY() >= picture.getY() + picture.getHeight());
			splash.dispose();

			ConsolePanel console = new ConsolePanel();
			console.appendText("first ");
			console.appendText("second");
			javax.swing.JTextPane pane = (javax.swing.JTextPane) DialogAnswerer.find(console, javax.swing.JTextPane.class, null);
			assertNull(pane.getSelectedText());
			// After two appends nothing is selected and the caret sits at the end of the document.
			assertEquals(pane.getDocument().getLength(), pane.getCaretPosition());

			TreePanel tree = new TreePanel();
			tree.addNode("alpha", true);
			tree.addNode("beta", false);
			tree.clearChildren();
			tree.addNode("delta", false);
			// clearChildren removed alpha and beta, so delta is the only visible row.
			assertEquals(1, tree.tree.getRowCount());
			assertEquals("delta", tree.tree.getPathForRow(0).getLastPathComponent().toString());
		});
	}

	private static void setPasswords(PasswordPanel panel, String pass, String confirm) {
		List<JPasswordField> fields = new ArrayList<JPasswordField>();
		for (java.awt.Component c : panel.getComponents())
			if (c instanceof JPasswordField)
				fields.add((JPasswordField) c);
		// The first password field takes the password, and the second, when present, takes the
		// confirmation.
		fields.get(0).setText(pass);
		if (confirm != null)
			fields.get(1).setText(confirm);
	}

	@Test
	public void passwordPanelGivesOnlyAConfirmedPassword() throws Exception {
		PasswordPanel panel = new PasswordPanel(true);
		setPasswords(panel, "secret", "secret");
		assertEquals("secret", new String(panel.getPassword()));

		setPasswords(panel, "secret", "secreT");
		DialogAnswerer mismatch = DialogAnswerer.answer("Error", null, "OK");
		char[][] got = new char[1][];
		// The one-element array carries the result out of the lambda; a mismatch must give null
		// and must raise the Error dialog that the answerer dismisses.
		SwingUtilities.invokeAndWait(() -> got[0] = panel.getPassword());
		assertNull(got[0]);
		assertTrue(mismatch.answered);

		PasswordPanel single = new PasswordPanel();
		// With a single field an empty password is also refused with an Error dialog.
		setPasswords(single, "", null);
		DialogAnswerer empty = DialogAnswerer.answer("Error", null, "OK");
		SwingUtilities.invokeAndWait(() -> got[0] = single.getPassword());
		assertNull(got[0]);
		assertTrue(empty.answered);
	}

	private static Vector<Object> row(Object value) {
		return new Vector<Object>(Arrays.asList(value));
	}

	private static List<Object> sorted(boolean ascending, Object... values) {
		List<Vector<Object>> rows = new ArrayList<Vector<Object>>();
		for (Object v : values)
			rows.add(row(v));
		// TableSortListener serves as a Comparator over table rows, and the helper compares the
		// first cell of each row.
		Collections.sort(rows, new TableSortListener(ascending));
		List<Object> out = new ArrayList<Object>();
		for (Vector<Object> r : rows)
			out.add(r.get(0));
		return out;
	}

	@Test
	public void sortPutsBlanksLastInBothDirections() {
		// blanks compare equal, so they keep their order
		assertEquals(Arrays.asList("a", "b", "c", null, ""), sorted(true, "c", null, "a", "", "b"));
		assertEquals(Arrays.asList("c", "b", "a", null, ""), sorted(false, "c", null, "a", "", "b"));
		// Longs compare by value, so the order is 2, 10, 33 rather than the text order "10", "2",
		// "33".
		assertEquals(Arrays.asList(2L, 10L, 33L), sorted(true, 10L, 33L, 2L));
		// values that are not Comparable go by their text
		Object x = new Object() { public String toString() { return "x"; } };
		Object y = new Object() { public String toString() { return "y"; } };
		// Sorting descending by text puts y, then x.
		assertEquals(Arrays.asList(y, x), sorted(false, x, y));
	}

	@Test
	public void workerHandsItsResultOnAndFinishesOnTheEventThread() throws Exception {
		boolean[] onEventThread = new boolean[1];
		Worker worker = new Worker() {
			public Object compute() {
				return "computed";
			}

			public void onFinished() {
				onEventThread[0] = SwingUtilities.isEventDispatchThread();
			}
		};
		worker.start();
		assertEquals("computed", worker.waitForResult());
		// The empty invokeAndWait returns only after the events queued before it have run, so
		// onFinished has run by the time of the check.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(onEventThread[0]);
	}
}
