/*
 * Runs the serial tools against a pseudo-terminal pair made by an external socat process.
 * startLine links both ends into the temp folder and waits for them. It then lists both ends in
 * javax.comm.ports and opens the device end for reading and writing. The tests drive
 * SerialServerPanel, ClientConnection and ClientFrame, and compare what reaches the device end or
 * the panes.
 */
package com.fenvobex.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bw.gui.DialogAnswerer;
import com.bw.gui.SplitEditor;

/**
 * A socat pty pair stands for the serial line: the server's port is one end, the device the other.
 */
public class SerialServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Process socat;
	private String port;
	private String device;
	private FileInputStream fromDevice;
	private FileOutputStream toDevice;

	@Before
	public void startLine() throws Exception {
		port = tmp.getRoot() + "/ttyServer";
		device = tmp.getRoot() + "/ttyDevice";
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port, "pty,raw,echo=0,link=" + device)
				.inheritIO().start();
		// Waits up to 200 × 20 ms ≈ 4 s for both links; the FileInputStream below fails if the
		// device link does not exist yet.
		for (int i = 0; i < 200 && !(new File(port).exists() && new File(device).exists()); i++)
			Thread.sleep(20);
		// Listing both ends lets the port lookup see the configured devices in this order.
		System.setProperty("javax.comm.ports", port + "," + device);
		fromDevice = new FileInputStream(device);
		toDevice = new FileOutputStream(device);
	}

	@After
	public void stopLine() throws Exception {
		fromDevice.close();
		toDevice.close();
		socat.destroy();
		System.clearProperty("javax.comm.ports");
	}

	/* reads what arrives on the device side within a second */
	private String deviceReads() throws Exception {
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Always waits the full 50 × 20 ms ≈ 1 s while draining everything available, so the
		// result holds all bytes sent within that second.
		for (int i = 0; i < 50; i++) {
			while (fromDevice.available() > 0)
				got.write(fromDevice.read());
			Thread.sleep(20);
		}
		return got.toString();
	}

	private static String text(Component pane) throws Exception {
		String[] text = new String[1];
		// The text is read on the event thread; find takes the first JTextPane inside the given
		// component.
		SwingUtilities.invokeAndWait(() -> text[0] = ((JTextPane) DialogAnswerer.find(pane, JTextPane.class, null)).getText());
		return text[0];
	}

	private static String waitForText(Component pane, String expected) throws Exception {
		// Polls for up to about 2 s and then returns the current text anyway, so callers assert on
		// what it contains.
		for (int i = 0; i < 100 && !text(pane).contains(expected); i++)
			Thread.sleep(20);
		return text(pane);
	}

	private static <T> T find(Container c, Class<T> type) {
		return type.cast(DialogAnswerer.find(c, type, null));
	}

	@Test
	public void portsAreTheConfiguredDevices() {
		assertEquals(Arrays.asList(port, device), Arrays.asList(SerialPorts.getPortNames()));
		assertEquals(port, SerialPorts.getPortIdentifier(port).getName());
	}

	@Test
	public void openReadWriteSendAndClose() throws Exception {
		SerialServerPanel panel = new SerialServerPanel(port);
		SplitEditor terminal = find(panel, SplitEditor.class);
		SerialServerPanel.SerialSettingsPanel settings = find(panel, SerialServerPanel.SerialSettingsPanel.class);
		// The settings are chosen before openPort so that they are applied when the port opens.
		settings.baudRateCombo.setSelectedItem("2400");
		settings.stopBitsCombo.setSelectedItem("2");
		settings.flowControlCombo.setSelectedIndex(2);
		assertTrue(panel.openPort());
		// the chosen settings are on the line (a pty keeps its 8 data bits and no parity)
		String line = new String(new ProcessBuilder("stty", "-F", port, "-a").start().getInputStream().readAllBytes());
		assertTrue(line, line.contains("speed 2400 baud") && line.contains(" cstopb") && line.contains(" ixon") && line.contains(" -crtscts"));

		toDevice.write("from device".getBytes());
		assertTrue(waitForText(terminal.getReadPane(), "from device").contains("from device"));

		// A typed key goes straight out the port as its single character.
		panel.keyTyped(new KeyEvent(panel, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'k'));
		assertEquals("k", deviceReads());

		File file = tmp.newFile("out.txt");
		Files.writeString(file.toPath(), "file bytes");
		// onSend writes the file's bytes as they stand, with nothing added.
		panel.onSend(file.getPath());
		assertEquals("file bytes", deviceReads());

		panel.closePort();
		// The pause lets the reader thread stop before the log is sampled, so later log changes
		// can only come from a reader still running.
		Thread.sleep(200);
		Component log = ((JSplitPane) panel.getComponent(0)).getBottomComponent();
		String logAfterClose = text(log);
		toDevice.write("late".getBytes());
		Thread.sleep(300);
		// the reader has ended: nothing more is read, and no read error repeats in the log
		assertEquals(logAfterClose, text(log));
		assertFalse(text(terminal.getReadPane()).contains("late"));
	}

	@Test
	public void clientBytesGoOutThePortWithoutTerminators() throws Exception {
		SerialServerPanel panel = new SerialServerPanel(port);
		SplitEditor terminal = find(panel, SplitEditor.class);
		SerialServerPanel.ServerSettingsPanel server = find(panel, SerialServerPanel.ServerSettingsPanel.class);
		assertTrue(panel.openPort());
		int tcpPort;
		// Binding port 0 yields a free port number, which is released for the server to use.
		try (ServerSocket probe = new ServerSocket(0)) {
			tcpPort = probe.getLocalPort();
		}
		server.portField.setText(Integer.toString(tcpPort));
		SwingUtilities.invokeAndWait(server.startButton::doClick);

		ClientConnection client = connect(tcpPort);
		client.sendByte((byte) 'x');
		// The device gets exactly "xline\r": the single byte and then the array, with no end
		// marker between or after them.
		client.sendBytes("line\r".getBytes());
		assertEquals("xline\r", deviceReads());
		assertTrue(waitForText(terminal.getWritePane(), "xline").contains("xline"));
		client.disconnect();

		// This socket connects and sends nothing; the timeout turns a read that never ends into a
		// SocketTimeoutException instead of a hang.
		Socket held = new Socket("localhost", tcpPort);
		held.setSoTimeout(3000);
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(server.stopButton::doClick);
		try {
			// A refused connection shows that nothing listens on the port after Stop.
			new Socket("localhost", tcpPort).close();
			fail("the server still listens");
		} catch (java.net.ConnectException expected) {
		}
		Component log = ((JSplitPane) panel.getComponent(0)).getBottomComponent();
		assertTrue(text(log).contains("Stopping server."));
		// a client connected at Stop sees its connection closed, also when it sends nothing
		assertEquals(-1, held.getInputStream().read());

		// Start right after Stop listens again
		DialogAnswerer error = DialogAnswerer.answer("Error", null, "OK");
		SwingUtilities.invokeAndWait(server.startButton::doClick);
		client = connect(tcpPort);
		client.sendBytes("again".getBytes());
		assertEquals("again", deviceReads());
		error.interrupt(); // it would answer later tests' dialogs
		assertFalse(error.answered);
		client.disconnect();
		SwingUtilities.invokeAndWait(server.stopButton::doClick);
		panel.closePort();
	}

	private static ClientConnection connect(int tcpPort) throws Exception {
		ClientConnection client = new ClientConnection();
		// Retries up to 100 times, 20 ms apart, while the server comes up; a ConnectException just
		// means it is not listening yet.
		for (int i = 0; i < 100 && !client.isConnected(); i++) {
			try {
				client.connect("localhost", tcpPort);
			} catch (java.net.ConnectException notYet) {
				Thread.sleep(20);
			}
		}
		return client;
	}

	@Test
	public void theClientEndsEachMessageWithEotButNotAFile() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			ClientConnection client = new ClientConnection();
			client.connect("localhost", server.getLocalPort());
			Socket peer = server.accept();
			File file = tmp.newFile("f.txt");
			Files.writeString(file.toPath(), "ab");
			client.sendBytes("hi".getBytes());
			client.sendFile(file);
			client.disconnect();
			// The message "hi" is followed by byte 4 (EOT), and the file bytes "ab" follow with no
			// marker.
			assertArrayEquals(new byte[] { 'h', 'i', 4, 'a', 'b' }, peer.getInputStream().readAllBytes());
		}
	}

	@Test
	public void aLongLineIsSentWholeInLineMode() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			ClientFrame frame = new ClientFrame();
			frame.connection.connect("localhost", server.getLocalPort());
			Socket peer = server.accept();
			SplitEditor editor = find(frame.getContentPane(), SplitEditor.class);
			javax.swing.JRadioButton lines = (javax.swing.JRadioButton) DialogAnswerer.find(editor, javax.swing.JRadioButton.class, "Send Lines");
			SwingUtilities.invokeAndWait(lines::doClick);
			// Types 1500 letters that cycle a to z; the character at index i is 'a' + i % 26, so
			// index 1499 is 'a' + 17, which is 'r'.
			for (int i = 0; i < 1500; i++)
				frame.keyTyped(new KeyEvent(frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, (char) ('a' + i % 26)));
			frame.keyTyped(new KeyEvent(frame, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '\n'));
			frame.connection.disconnect();
			byte[] got = peer.getInputStream().readAllBytes();
			// The peer gets 1501 bytes: the 1500 letters followed by EOT, with the newline that
			// ended the line not sent.
			assertEquals(1501, got.length);
			assertEquals('a' + 1499 % 26, got[1499]);
			assertEquals(4, got[1500]);
			frame.dispose();
		}
	}
}
