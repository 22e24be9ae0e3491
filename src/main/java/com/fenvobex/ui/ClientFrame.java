package com.fenvobex.ui;

import com.bw.gui.ErrorReporter;
import com.bw.gui.IntegerField;
import com.bw.gui.SendPanel;
import com.bw.gui.SplitEditor;
import com.bw.gui.TextListener;
import com.jgoodies.plaf.plastic.Plastic3DLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBluer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * This is the main class for the client application
 */
class ClientFrame extends JFrame implements KeyListener, TextListener {

	JTextField hostField = new JTextField("localhost");
	/**
	 * The default server port is 10102; the user may change it before connecting.
	 */
	IntegerField portField = new IntegerField(10102);

	private SplitEditor terminalPane = new SplitEditor(200);
	private SendPanel terminal = terminalPane.getWritePane();

	/** Sends the given file over the connection.
	 *	@param s The file name of the file to send
	 */
	public void onSend(String s) {
		try {
			// Errors are shown to the user here rather than passed back to the caller.
			connection.sendFile(new File(s));
		}
		catch(Exception e) {
			ErrorReporter.showError(e);
		}
	}


	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent ke) {
		char keyChar = ke.getKeyChar();
		// While no connection is open, keystrokes are ignored entirely and nothing is buffered.
		if(!connection.isConnected()) return;
		// Line mode collects characters until Enter and sends them as one message; otherwise each
		// key is sent alone.
		if(terminal.isLineMode()) {
			System.out.println("Send lines...");
			int keyCode = ke.getKeyCode();
			System.out.println("keyCode = "+keyCode);
			if(keyChar == '\n') {
				System.out.println("ENTER!");
				try {
					// Only the filled part of the buffer is copied, and the newline is left out:
					// typing "abc" then Enter sends 3 bytes, plus the terminator the connection
					// adds.
					byte[] line = new byte[lineLength];
					System.arraycopy(lineBuffer, 0, line, 0, lineLength);
					// Reset the line
					lineLength = 0;
					// The line is cleared before sending, so a failed send drops it rather than
					// keeping it for another try.
					connection.sendBytes(line);
				}
				catch(Exception e2){
					e2.printStackTrace();
				}
			}
			else {
				// A long line gets a larger buffer. The cast keeps only the low 8 bits of the char.
				if(lineLength == lineBuffer.length) lineBuffer = java.util.Arrays.copyOf(lineBuffer, 2 * lineLength);
				lineBuffer[lineLength++] = (byte)keyChar;
			}
		}
		else {
			// Send it out...
			System.out.println("Writing it out!!!!!!!!!!!!!!!");
			try {
				// Each keystroke becomes its own message, followed by the connection's terminator
				// byte.
				connection.sendByte((byte)ke.getKeyChar());
			}
			catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}


	/**
	 * These field initialisers still run before the constructor body, even though they appear
	 * after the methods.
	 */
	ClientConnection connection = new ClientConnection();
	private byte[] lineBuffer = new byte[1024];
	private int lineLength = 0;

	private AbstractAction exitAction = new ClientExitAction(this,"Exit");
	JMenuItem exitItem = new JMenuItem(exitAction);

	private AbstractAction connectAction = new ClientConnectAction(this,"Connect");
	JButton connectButton = new JButton(connectAction);

	private AbstractAction disconnectAction = new ClientDisconnectAction(this,"Disconnect");
	JButton disconnectButton = new JButton(disconnectAction);

	public ClientFrame() {
		super();
		
		// this is the menu bar
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);
		// put the menu bar in the frame
		this.setJMenuBar(menuBar);

		// toolbar
		JToolBar clientToolBar = new JToolBar();
		clientToolBar.add(new JLabel("Server:"));
		clientToolBar.add(hostField);
		clientToolBar.add(new JLabel("Port:"));
		clientToolBar.add(portField);
		clientToolBar.add(connectButton);
		// Disconnect starts disabled; the connect and disconnect actions toggle the two buttons.
		disconnectButton.setEnabled(false);
		clientToolBar.add(disconnectButton);
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		this.getContentPane().setLayout(gbl);

		// Add the toolbar to the panel
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbl.setConstraints(clientToolBar, gbc);
		this.getContentPane().add(clientToolBar);

		// Add the splitpane to the window
		gbc.gridy = 1;
		// The same constraints object is reused; setConstraints stores a copy, so these changes do
		// not affect the toolbar.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbl.setConstraints(terminalPane, gbc);
		this.getContentPane().add(terminalPane);
		// This frame handles both the pane's raw keystrokes and its text events.
		terminal.addKeyListener(this);
		terminal.addListener(this);

		this.setTitle("Serial Client");
		this.setSize(600,500);
		// Closing the window ends the whole process.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setVisible(true);
	}

	/**
	 * Sets up the look and feel and opens the client window.
	 */
	public static void main(String[] args) {

		// Use the JGoodies look and feel
		PlasticLookAndFeel.setMyCurrentTheme(new DesertBluer());
		
		// ... and nice 3D scrollbars
		UIManager.put("ScrollBar.is3DEnabled", Boolean.TRUE);
		try { 
			UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
		}
		catch (Exception e) { }

		new ClientFrame();
	}

}
