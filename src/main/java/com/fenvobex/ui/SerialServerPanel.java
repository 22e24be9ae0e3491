/*
 * Bridges a serial port and a TCP server inside one Swing panel. Bytes read from the serial port
 * appear in the terminal's read pane, while bytes from each connected TCP client are echoed into
 * the write pane and forwarded to the serial port. Opening the port starts a reader thread, which
 * runs until closePort replaces the reader reference. Start launches a listener thread that
 * accepts clients and spawns one client thread per connection. Stop sets the shared stopRequested
 * flag and closes the listening socket, and client threads notice the flag within about a second
 * through their read timeout. Keys typed in the write pane, and files named through onSend, also
 * go out the serial port.
 */
package com.fenvobex.ui;

import com.bw.gui.ConsolePanel;
import com.bw.gui.ErrorReporter;
import com.bw.gui.IntegerField;
import com.bw.gui.SendPanel;
import com.bw.gui.SplitEditor;
import com.bw.gui.TextListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

//===========================

class SerialServerPanel extends JPanel implements KeyListener, TextListener {

    // Set up panels.

    private SerialSettingsPanel serialSettings = new SerialSettingsPanel (this);
    private ServerSettingsPanel serverSettings = new ServerSettingsPanel (this);

    private SplitEditor terminal = new SplitEditor (120);
    /**
     * The write pane echoes bytes received from TCP clients and takes typed keys; it is
     * package-visible because ClientThread and SerialSettingsPanel reach it through their owner.
     */
    SendPanel emulator = terminal.getWritePane();

    /**
     * The read pane shows each byte the reader thread takes from the serial port.
     */
    private ConsolePanel serialDisplay = terminal.getReadPane();

    /**
     * Shared log for server and connection events; the listener and client threads append to it.
     */
    private ConsolePanel messageLog = new ConsolePanel();

    //--------------------------

    private SerialPort serialPort;
    private ListenerThread listener;
    /**
     * Volatile because the reader thread loops only while this field still points at it. closePort
     * sets it to null from the event thread, and a later openPort replaces it, so the old reader
     * sees the change and exits.
     */
    private volatile SerialReaderThread reader;

    private String portName;

    /**
     * Set by stopServer and cleared when a listener thread starts. The listener and every client
     * thread check it after their one-second socket timeouts.
     */
    private volatile boolean stopRequested = false;

    //--------------------------

    public SerialServerPanel (String portName) {
	this.portName = portName;

	// Settings Panel

	JPanel settingsPanel = new JPanel();
	GridBagLayout layout = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints ();

	settingsPanel.setLayout (layout);

	// One constraints object is reused for every component, so values set here, such as anchor and
	// insets, carry over to later components unless they are overwritten.
	constraints.anchor = GridBagConstraints.NORTH;
	constraints.insets = new Insets (2, 2, 2, 2);
	layout.setConstraints (serialSettings, constraints);
	settingsPanel.add (serialSettings);

	// Server settings go below serial settings in column 0 and stretch to the column's width.
	constraints.gridy = 1;
	constraints.fill = GridBagConstraints.HORIZONTAL;
	layout.setConstraints (serverSettings, constraints);
	settingsPanel.add (serverSettings);

	// Emulator Panel

	emulator.addKeyListener (this);
	emulator.addListener (this);

	// The terminal sits in column 1, spans both settings rows and takes all spare width and
	// height, since it is the only component here with nonzero weights.
	constraints.gridy = 0;
	constraints.gridx = 1;
	constraints.gridheight = 2;
	constraints.weightx = 1.0;
	constraints.weighty = 1.0;
	constraints.fill = GridBagConstraints.BOTH;
	layout.setConstraints (terminal, constraints);
	settingsPanel.add (terminal);

	// Message Log Panel

	messageLog.setBorder (BorderFactory.createTitledBorder ("Messages"));
	messageLog.setEditable (false);

	// Splitter.

	JSplitPane split = new JSplitPane (JSplitPane.VERTICAL_SPLIT, settingsPanel, messageLog);
	split.setOneTouchExpandable (true);

	// The same GridBagLayout instance and constraints now lay out this panel itself. The
	// gridheight of 2 and the 1.0 weights left over from the terminal carry over, so the split
	// fills the whole panel.
	this.setLayout (layout);
	constraints.gridy = 0;
	constraints.gridx = 0;
	constraints.fill = GridBagConstraints.BOTH;
	layout.setConstraints (split, constraints);
	add (split);
    }

    //-------------------------- SendPanel listener:

    public void onSend (String text) {
	// text names the file to send out the serial port.
	try {
	    // Files.copy streams the whole file into the port's output stream; any exception is
	    // reported only by its message in the log.
	    java.nio.file.Files.copy (new java.io.File (text).toPath(), serialPort.getOutputStream());

	} catch (Exception ex) {
	    messageLog.appendText (ex.getMessage());
	}
    }

    //-------------------------- Send data out via the serial port:

    private void writeChar (char c) {
	try {
	    // Writes the low 8 bits of c as one byte; on failure the message is logged and the
	    // character is dropped.
	    serialPort.getOutputStream().write (c);

	} catch (Exception ex) {
	    messageLog.appendText (ex.getMessage());
	}
    }

    /**
     * Blocks for the next byte from the serial port and returns it as 0 to 255. It returns -1 at
     * end of stream, or when the read threw, in which case the message is logged.
     */
    private int readByte () {
	int c = -1;

	try {
	    c = serialPort.getInputStream().read();

	} catch (Exception ex) {
	    messageLog.appendText (ex.getMessage());
	}

	return c;
    }

    //-------------------------- KeyListener implementation (translates keys into characters):

    public void keyPressed (KeyEvent e) {
    }

    public void keyReleased (KeyEvent e) {
    }

    /**
     * Each typed character goes straight out the serial port. Pressed and released events are
     * ignored, so only keys that produce a character are sent.
     */
    public void keyTyped (java.awt.event.KeyEvent e) {
	writeChar (e.getKeyChar());
    }

    //=========================== Open/close a serial port, start/stop listening to it.

    final boolean openPort() {
	// The identifier is looked up by the port name given at construction.
	CommPortIdentifier portIdent = SerialPorts.getPortIdentifier (this.portName);
	try {
	    // A port held by another application is refused with a dialog naming the owner, and
	    // returning false leaves the Open button enabled.
	    if (portIdent.isCurrentlyOwned()) {
		String owner = portIdent.getCurrentOwner();
		ErrorReporter.showError ("Port is currently owned by " + owner);
		return false;
	    }
	    // javax.comm waits up to 5000 ms for the port to become free before open fails.
	    serialPort = (SerialPort) (portIdent.open ("Serial Server", 5000));
	    // If the settings cannot be applied, the port is closed before rethrowing so a failed Open
	    // does not keep it held; the outer catch then shows the error and returns false.
	    try {
		serialSettings.apply (serialPort);
	    } catch (Exception ex) {
		serialPort.close();
		throw ex;
	    }

	    // Both terminal panes are cleared so each session starts empty.
	    emulator.clear();
	    serialDisplay.clear();

	    // Assigning reader before start lets the new thread find itself in owner.reader; any
	    // earlier reader now sees a different value and exits.
	    reader = new SerialReaderThread (this);
	    reader.start();
	    return true;

	} catch (Exception ex) {
	    ErrorReporter.showError (ex);
	    return false;
	}
    }

    final void closePort() {
	reader = null; // the reader ends once its port is closed
	serialPort.close();
    }

    //--------------------------

    private void startServer (int port) {
	// The Start button stays disabled until Stop is pressed, so listeners run one at a time.
	listener = new ListenerThread (this, port);
	listener.start();
    }

    final void stopServer () {
	System.out.println ("STOP!");
	// The flag is set before the socket is closed. Client threads get no signal of their own, so
	// they stop within their next one-second timeout.
	stopRequested = true;
	// This calls ListenerThread's own interrupt, which closes its ServerSocket rather than setting
	// the thread's interrupt flag.
	listener.interrupt();
	try {
	    listener.join (1000); // it ends at once, which frees the port for the next Start
	} catch (InterruptedException ex) {
	}
    }

    //=========================== Serial Reader thread

    private static class SerialReaderThread extends Thread {
	private final SerialServerPanel owner;

	private SerialReaderThread (SerialServerPanel owner) {
	    this.owner = owner;
	}

	public void run() {
	    System.out.println ("SerialInputThread.start()");

	    // The loop ends only when owner.reader no longer points at this thread. A -1 from
	    // readByte, whether end of stream or a logged error, just leads to another read.
	    while (owner.reader == this) {
		int in = owner.readByte();
		if (in != -1)
		    owner.serialDisplay.appendChar ((char) in);
	    }
	}
    }

    //=========================== Listener thread

    private static class ListenerThread extends Thread {
	private int port;
	private final SerialServerPanel owner;

	public ListenerThread (SerialServerPanel owner, int port) {
	    this.owner = owner;
	    this.port = port;
	}

	private volatile ServerSocket serv;

	// Closes the listening socket, which ends a waiting accept at once.
	public void interrupt () {
	    System.out.println ("INTERRUPTED!");
	    // serv is null until run has created the socket, so an interrupt that comes earlier closes
	    // nothing.
	    try {
		if (serv != null)
		    serv.close();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}

	public void run() {
	    try {
		// Cleared here so a flag left over from an earlier Stop does not end new clients at once.
		owner.stopRequested = false;
		owner.messageLog.appendText ("Opening socket on port " + port + "...\r\n");

		// The one-second accept timeout lets the loop check stopRequested between connections.
		serv = new ServerSocket (port);
		serv.setSoTimeout (1000);
		Socket conn = null;

		while (true) {
		    try {
			conn = serv.accept();

		    } catch (SocketTimeoutException ex) {
			if (owner.stopRequested) {
			    owner.messageLog.appendLine ("Stopping server.");
			    serv.close();
			    return;
			}
			continue;
		    } catch (SocketException ex) {
			if (!serv.isClosed())
			    throw ex;
			owner.messageLog.appendLine ("Stopping server.");
			return;
		    }

		    owner.messageLog.appendLine (conn.getInetAddress() + " Connected!");
		    // The listener keeps no reference to the client thread, so each client ends only
		    // through its own loop.
		    ClientThread thread = new ClientThread (owner, conn);
		    thread.start();
		}

	    } catch (Exception ex) {
		// Failures here end the listener with a dialog. They include a ServerSocket that cannot
		// bind and a ClientThread constructor that throws.
		ErrorReporter.showError (ex);
	    }
	}
    }

    //=========================== ClientThread

    private static class ClientThread extends Thread
    {
	Socket socket;
	InputStream input;
	OutputStream output;
	private final SerialServerPanel owner;

	//--------------------------

	public ClientThread (SerialServerPanel owner, Socket socket) throws Exception {
	    this.owner = owner;
	    this.socket = socket;
	    this.input = socket.getInputStream();
	    this.output = socket.getOutputStream();
	    socket.setSoTimeout (1000); // to see a Stop while the client is silent
	}

	//--------------------------

	public void run() {
	    while (true) {
		try {
		    // Reads one byte; -1 means the client closed its side.
		    int in = input.read();

		    if (in == -1) {
			owner.messageLog.appendLine (socket.getInetAddress() + " Connection closed.");
			break;
		    }

		    if (in == 4)
			continue; // Ignore EOT (4).

		    // Each byte is echoed into the emulator pane first, then forwarded to the serial port.
		    // For example, 233 becomes char 233 and is written out again as the same single byte.
		    owner.emulator.appendChar ((char) in);

		    owner.writeChar ((char) in);

		    // The flag is also checked after each byte, so a client that never pauses still stops
		    // on the byte after Stop.
		    if (owner.stopRequested) {
			break;
		    }

		} catch (SocketTimeoutException ex) {
		    // After a silent second only the flag is checked; without a Stop the read is simply
		    // retried.
		    if (owner.stopRequested)
			break;

		} catch (SocketException ex) {
		    // A reset or closed connection shows a dialog and ends this client.
		    ErrorReporter.showError (ex);
		    break;

		} catch (Exception ex) {
		    // Any other exception is printed, and the loop goes on reading.
		    ex.printStackTrace();
		}
	    }
	    // The socket is closed on every exit from the loop.
	    try {
		socket.close();
	    } catch (Exception ex) {
		ex.printStackTrace();
	    }
	}
    }

    //=========================== Server settings panel:

    static class ServerSettingsPanel extends JPanel {

	IntegerField portField;
	IntegerField backlogField;

	private AbstractAction startAction;
	JButton startButton;

	private AbstractAction stopAction;
	JButton stopButton;

	final SerialServerPanel owner;

	ServerSettingsPanel (SerialServerPanel owner) {
	    this.owner = owner;

	    // Create the GUI elements.

	    portField = new IntegerField (10102);
	    backlogField = new IntegerField (0);

	    startAction = new AbstractAction ("Start") {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    // The fields are locked before the server starts. startServer returns at once, so a
		    // bind error shows later from the listener thread.
		    startButton.setEnabled (false);
		    stopButton.setEnabled (true);

		    portField.setEnabled (false);
		    backlogField.setEnabled (false);

		    int port = portField.getIntValue();
		    owner.startServer (port);
		}
	    };
	    startButton = new JButton (startAction);

	    stopAction = new AbstractAction ("Stop") {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    // The controls are re-enabled first; stopServer then blocks the event thread for up to
		    // a second while the listener ends.
		    startButton.setEnabled (true);
		    stopButton.setEnabled (false);

		    portField.setEnabled (true);
		    backlogField.setEnabled (true);

		    System.out.println ("Stopping server/....");
		    owner.stopServer();
		}
	    };
	    stopButton = new JButton (stopAction);

	    // Lay out the GUI elements on the panel.

	    setBorder (BorderFactory.createTitledBorder ("Server Settings"));
	    GridBagLayout layout = new GridBagLayout();
	    GridBagConstraints constraints = new GridBagConstraints();
	    setLayout (layout);

	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.weightx = 0.0;
	    constraints.insets = new Insets (0, 2, 0, 2);
	    JLabel label = new JLabel ("Local Port");
	    layout.setConstraints (label, constraints);
	    add (label);

	    constraints.gridx = 1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    constraints.insets = new Insets (0, 0, 0, 0);
	    layout.setConstraints (portField, constraints);
	    add (portField);

	    constraints.gridy = 1;
	    constraints.gridx = 0;
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.weightx = 0.0;
	    constraints.insets = new Insets (0, 2, 0, 2);
	    label = new JLabel ("Listen Backlog");
	    layout.setConstraints (label, constraints);
	    add (label);

	    constraints.gridx = 1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    constraints.insets = new Insets (0, 0, 0, 0);
	    layout.setConstraints (backlogField, constraints);
	    add (backlogField);

	    // Stop starts disabled, since no server runs yet.
	    stopButton.setEnabled (false);

	    constraints.gridy = 2;
	    constraints.gridx = 0;
	    JPanel buttonPanel = new JPanel();
	    buttonPanel.add (startButton);
	    buttonPanel.add (stopButton);
	    constraints.gridwidth = 2; // Enough for two columns.
	    layout.setConstraints (buttonPanel, constraints);
	    add (buttonPanel);
	}
    }

    //=========================== Serial settings panel:

    static class SerialSettingsPanel extends JPanel {

	String[] baudRateOptions;
	JComboBox baudRateCombo;

	String[] dataBitsOptions;
	JComboBox dataBitsCombo;

	String[] stopBitsOptions;
	JComboBox stopBitsCombo;

	String[] parityOptions;
	JComboBox parityCombo;

	String[] flowControlOptions;
	JComboBox flowControlCombo;

	private AbstractAction openAction;
	JButton openButton;

	private AbstractAction closeAction;
	JButton closeButton;

	final SerialServerPanel owner;

	/* Puts the chosen settings on the port just opened. Parity is listed in javax.comm's order. */
	void apply (SerialPort port) throws Exception {
	    // Indexed by the stop bits combo, whose entries 1, 1.5 and 2 are in the same order.
	    int[] stopBits = { SerialPort.STOPBITS_1, SerialPort.STOPBITS_1_5, SerialPort.STOPBITS_2 };
	    // The indexes match the flow control combo; RTS/CTS and XON/XOFF each set both the input
	    // and output flags.
	    int[] flowControl = { SerialPort.FLOWCONTROL_NONE,
		SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT,
		SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT };
	    // Baud rate and data bits are parsed from the selected text, 9600 and 8 by default, while
	    // parity passes the combo index straight through.
	    port.setSerialPortParams (Integer.parseInt ((String) baudRateCombo.getSelectedItem()),
		Integer.parseInt ((String) dataBitsCombo.getSelectedItem()),
		stopBits[stopBitsCombo.getSelectedIndex()], parityCombo.getSelectedIndex());
	    port.setFlowControlMode (flowControl[flowControlCombo.getSelectedIndex()]);
	}

	SerialSettingsPanel (SerialServerPanel owner) {
	    this.owner = owner;

	    // Baud rate:

	    baudRateOptions = new String[] {
		"300", "600", "1200", "1800", "2400", "3600",
		"4800", "7200", "9600", "14400", "19200",
		"28800", "38400", "57600"
	    };
	    baudRateCombo = new JComboBox (baudRateOptions);

	    // Data bits:

	    dataBitsOptions = new String[] {
		"5", "6", "7", "8"
	    };

	    dataBitsCombo = new JComboBox (dataBitsOptions);

	    // Stop bits:

	    stopBitsOptions = new String[] {
		"1", "1.5", "2"
	    };

	    stopBitsCombo = new JComboBox (stopBitsOptions);

	    // Parity:

	    parityOptions = new String[] {
		"None", "Odd", "Even", "Mark", "Space"
	    };

	    parityCombo = new JComboBox (parityOptions);

	    // Flow control:

	    flowControlOptions = new String[] {
		"None", "RTS/CTS (Hardware)", "XON/XOFF (Software)"
	    };

	    flowControlCombo = new JComboBox (flowControlOptions);

	    // Open/close buttons:

	    openAction = new AbstractAction ("Open") {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    if (!owner.openPort()) // Tries to open the port.
			return;

		    // The controls are locked only after a successful open, so a refused or failed port
		    // leaves the panel as it was.
		    openButton.setEnabled (false);
		    closeButton.setEnabled (true);

		    baudRateCombo.setEnabled (false);
		    dataBitsCombo.setEnabled (false);
		    stopBitsCombo.setEnabled (false);
		    parityCombo.setEnabled (false);
		    flowControlCombo.setEnabled (false);

		    // The emulator pane accepts typing only while a port is open.
		    owner.emulator.setEditable (true);
		}
	    };
	    openButton = new JButton (openAction);

	    closeAction = new AbstractAction ("Close") {
		public void actionPerformed (java.awt.event.ActionEvent evt) {
		    owner.closePort(); // Tries to close the port.

		    // The controls are reset whatever closePort did, since it returns no result.
		    openButton.setEnabled (true);
		    closeButton.setEnabled (false);

		    baudRateCombo.setEnabled (true);
		    dataBitsCombo.setEnabled (true);
		    stopBitsCombo.setEnabled (true);
		    parityCombo.setEnabled (true);
		    flowControlCombo.setEnabled (true);

		    owner.emulator.setEditable (false);
		}
	    };
	    closeButton = new JButton (closeAction);

	    // Lay them all out.

	    setBorder (BorderFactory.createTitledBorder ("Serial Port Settings"));
	    GridBagLayout layout = new GridBagLayout();
	    GridBagConstraints constraints = new GridBagConstraints();
	    setLayout (layout);

	    baudRateCombo.setSelectedIndex (8); // 9600

	    // Each row pairs a right-aligned fixed-width label in column 0 with a combo in column 1
	    // that takes all spare width; rows 1 to 4 repeat the pattern.
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.weightx = 0.0;
	    constraints.insets = new Insets (0, 2, 0, 2);
	    JLabel label = new JLabel ("Baud Rate");
	    layout.setConstraints (label, constraints);
	    add (label);

	    constraints.gridx = 1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    constraints.insets = new Insets (0, 0, 0, 0);
	    layout.setConstraints (baudRateCombo, constraints);
	    add (baudRateCombo);

	    dataBitsCombo.setSelectedIndex (3); // 8

	    constraints.gridy = 1;
	    constraints.gridx = 0;
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.weightx = 0.0;
	    constraints.insets = new Insets (0, 2, 0, 2);
	    label = new JLabel ("Data Bits");
	    layout.setConstraints (label, constraints);
	    add (label);

	    constraints.gridx = 1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    constraints.insets = new Insets (0, 0, 0, 0);
	    layout.setConstraints (dataBitsCombo, constraints);
	    add (dataBitsCombo);

	    constraints.gridy = 2;
	    constraints.gridx = 0;
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.weightx = 0.0;
	    constraints.insets = new Insets (0, 2, 0, 2);
	    label = new JLabel ("Stop Bits");
	    layout.setConstraints (label, constraints);
	    add (label);

	    constraints.gridx = 1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    constraints.insets = new Insets (0, 0, 0, 0);
	    layout.setConstraints (stopBitsCombo, constraints);
	    add (stopBitsCombo);

	    constraints.gridy = 3;
	    constraints.gridx = 0;
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.weightx = 0.0;
	    constraints.insets = new Insets (0, 2, 0, 2);
	    label = new JLabel ("Parity");
	    layout.setConstraints (label, constraints);
	    add (label);

	    constraints.gridx = 1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    constraints.insets = new Insets (0, 0, 0, 0);
	    layout.setConstraints (parityCombo, constraints);
	    add (parityCombo);

	    constraints.gridy = 4;
	    constraints.gridx = 0;
	    constraints.fill = GridBagConstraints.NONE;
	    constraints.anchor = GridBagConstraints.EAST;
	    constraints.weightx = 0.0;
	    constraints.insets = new Insets (0, 2, 0, 2);
	    label = new JLabel ("Flow Control");
	    layout.setConstraints (label, constraints);
	    add (label);

	    constraints.gridx = 1;
	    constraints.fill = GridBagConstraints.HORIZONTAL;
	    constraints.weightx = 1.0;
	    constraints.insets = new Insets (0, 0, 0, 0);
	    layout.setConstraints (flowControlCombo, constraints);
	    add (flowControlCombo);

	    // Close starts disabled until a port is opened.
	    closeButton.setEnabled (false);

	    // The button row spans both columns below the five settings rows.
	    constraints.gridy = 5;
	    constraints.gridx = 0;
	    JPanel buttonPanel = new JPanel();
	    buttonPanel.add (openButton);
	    buttonPanel.add (closeButton);
	    constraints.gridwidth = 2; // Enough for two columns.
	    layout.setConstraints (buttonPanel, constraints);
	    add (buttonPanel);
	}
    }
}
