/*
 * Models one FTP control-channel reply as a three-digit code plus text, and parses replies byte by
 * byte from the control stream, joining the lines of a multi-line reply. Code -1 marks no reply or
 * a read failure and sets the error flag at construction. For any other code, callers set the flag
 * themselves after comparing against the CODE_ fields. A shared static text area, when set, echoes
 * each received line that does not contain NOOP.
 */
package com.valvolia.client;

import java.io.BufferedInputStream;
import java.net.SocketTimeoutException;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

public class FtpReply {
	private static JTextArea log = null;

	public static void setLog(JTextArea log) {
		FtpReply.log = log;
	}

	// IMPORTANT CODES.
	public static int CODE_DATA_OPEN_STARTING = 125;
	public static int CODE_FILE_STATUS_OK = 150;
	public static int CODE_COMMAND_OK = 200;
	public static int CODE_COMMAND_SUPERFLUOUS = 202;
	public static int CODE_SYSTEM_TYPE = 215;
	public static int CODE_DATA_OPEN = 225;
	public static int CODE_CLOSING_DATA_CONNECTION = 226;
	public static int CODE_PASSIVE_MODE = 227;
	public static int CODE_USER_LOGGED_IN = 230;
	public static int CODE_FILE_ACTION_OK = 250;
	public static int CODE_PATHNAME_CREATED = 257;
	public static int CODE_USER_NAME_OK_NEED_PASSWORD = 331;
	public static int CODE_NEED_ACCOUNT = 332;
	public static int CODE_SERVICE_NOT_AVAILABLE = 421;
	public static int CODE_CONNECTION_CLOSED = 426;
	public static int CODE_SYNTAX_ERROR = 500;
	public static int CODE_SYNTAX_ERROR_PARAMS = 501;
	public static int CODE_NOT_LOGGED_IN = 530;
	public static int CODE_FILE_UNAVAILABLE = 550;
	private boolean error = false;
	private int code;
	private String text;

	public FtpReply(int code, String text) {
		this.code = code;
		this.text = text;

		if (code == -1) {
			error = true;
		}
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public boolean isError() {
		return this.error;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}

	/**
	 * Adds an ERROR: prefix when flagged; a code -1 reply with No Response. prints as ERROR: -1 No
	 * Response.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		if (this.error) {
			buf.append("ERROR: ");
		}

		buf.append(code + " ");
		buf.append(text);
		return buf.toString();
	}

	/**
	 * A reply ends at the first line whose code is followed by a space: 220 Ready ends at once,
	 * while 211-Features keeps reading until a line that begins with 211 and a space. Each line
	 * adds its text from the fifth character on, joined by newlines, and a line too short for that
	 * is skipped by the inner catch. End of stream gives code -1, and any other IOException is
	 * rethrown as SocketTimeoutException.
	 */
	public static FtpReply readReply(BufferedInputStream in) throws SocketTimeoutException {
		String s = "";
		StringBuffer buf = new StringBuffer();
		int code = -1;
		int firstCode = -1;
		boolean done = false;
		int lineCount = 0;

		while (!done) {
			try {
				s = readLine(in);

				if (s == null) {
					System.out.println("NULL response!");
					return new FtpReply(-1, "No Response.");
				}

				if (log != null && s.indexOf("NOOP") == -1) {
					if (s.endsWith("\n")) {
						log.append(s);
					} else {
						log.append(s + "\n");
					}

					log.selectAll();
				}

				try {
					if (lineCount == 0) {
						firstCode = Integer.parseInt(s.substring(0, 3));

						if (s.charAt(3) == ' ') {
							code = firstCode;
							done = true;
						}
					} else {
						try {
							code = Integer.parseInt(s.substring(0, 3));
						} catch (Exception e) {
						}
					}

					if (lineCount > 0 && code == firstCode && s.charAt(3) == ' ') {
						done = true;
					}

					if (lineCount > 0) {
						buf.append("\n");
					}

					buf.append(s.substring(4));
				} catch (Exception e2) {
				}
			} catch (SocketTimeoutException e) {
				throw e;
			} catch (Exception e) {
				throw new SocketTimeoutException();
			}

			lineCount++;
		}

		return new FtpReply(code, buf.toString());
	}

	/**
	 * Reads one line from the stream itself, so nothing after it is consumed. Null at stream end.
	 */
	private static String readLine(BufferedInputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r')
				line.write(b);
		}
		if (b == -1 && line.size() == 0)
			return null;
		return line.toString();
	}

	/**
	 * Shows a modal error dialog with the reply text only when the flag is set, and returns the
	 * flag so that callers can show the error and branch in one call.
	 */
	public static boolean showIfError(FtpReply r) {
		if (r.isError()) {
			JOptionPane.showMessageDialog(null, r.getText(), "Error", JOptionPane.ERROR_MESSAGE);
		}

		return r.isError();
	}
}
