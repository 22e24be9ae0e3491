/*
 * Answers a dialog from a background thread so a test can run code that waits on it. answer starts
 * a daemon thread that polls the open windows for a showing JDialog with the given title. On the
 * event thread it fills that dialog's first text field when text is given, then clicks the button
 * whose label equals answer. Tests read answered afterwards, or interrupt the thread to stop it.
 */
package com.bw.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the next dialog with the given title that shows up, typing text into its
 * field when text is given, then pressing the button labelled answer.
 */
public class DialogAnswerer extends Thread {
	private final String title;
	private final String text;
	private final String answer;
	public volatile boolean answered = false;

	public static DialogAnswerer answer(String title, String text, String answer) {
		DialogAnswerer a = new DialogAnswerer(title, text, answer);
		a.setDaemon(true);
		a.start();
		return a;
	}

	private DialogAnswerer(String title, String text, String answer) {
		this.title = title;
		this.text = text;
		this.answer = answer;
	}

	public void run() {
		// Polls at most 1000 times, 20 ms apart, so a dialog that never appears ends the thread
		// after about 20 seconds; an interrupt during the sleep ends it at once.
		for (int i = 0; i < 1000 && !answered; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					try {
						SwingUtilities.invokeAndWait(() -> {
							if (text != null)
								((JTextField) find(w, JTextField.class, null)).setText(text);
							((AbstractButton) find(w, AbstractButton.class, answer)).doClick();
							answered = true;
						});
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public static Component find(Component c, Class<?> type, String text) {
		// The search is depth-first and returns the first match or null; a non-null text is
		// compared with the AbstractButton label, so it only suits button types.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
			return c;
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				Component found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}
}
