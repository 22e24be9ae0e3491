package com.fenvobex.ui;

import com.jgoodies.plaf.plastic.Plastic3DLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBluer;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * This is the main class for the server application
 */
class ServerFrame extends JFrame {

	private static final String WINDOWS_LOOK  = "Windows";
	private static final String RUNDLL32_COMMAND = "rundll32";
	private static final String FILE_PROTOCOL_HANDLER = "url.dll,FileProtocolHandler";

	private AbstractAction exitAction = new ServerExitAction(this,"Exit");
	JMenuItem exitItem = new JMenuItem(exitAction);
	private AbstractAction webAction = new ServerWebAction(this,"Web Site");
	JMenuItem webItem = new JMenuItem(webAction);

	public ServerFrame() {
		super();
		
		// this is the menu bar
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(webItem);
		fileMenu.add(exitItem);
		menuBar.add(fileMenu);
		// put the menu bar in the frame
		this.setJMenuBar(menuBar);

		// tabs
		JTabbedPane tabs = new JTabbedPane();
		// Each serial port gets its own tab, titled with the port name and holding its own server
		// panel.
		String[] portNames = SerialPorts.getPortNames();
		SerialServerPanel[] serverPanels = new SerialServerPanel[portNames.length];
		for(int i = 0; i<serverPanels.length;++i) {
			serverPanels[i] = new SerialServerPanel(portNames[i]);
			tabs.addTab(portNames[i], serverPanels[i]);
		}

		// Add the tabs to the panel
		this.getContentPane().add(tabs);

		this.setTitle("Serial Server");
		this.setSize(600,500);
		// Closing the window ends the whole process rather than just hiding the frame.
		this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.setVisible(true);
	}

	/**
	 * Sets up the look and feel and opens the server window.
	 */
	public static void main(String[] args) {

		// Use the JGoodies look and feel
		PlasticLookAndFeel.setMyCurrentTheme(new DesertBluer());
		
		// ... and nice 3D scrollbars
		UIManager.put("ScrollBar.is3DEnabled", Boolean.TRUE);
		// If the look and feel fails to load, the exception is dropped and the default Swing look
		// stays.
		try { 
			UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
		}
		catch (Exception e) { }

		// The constructor makes the window visible itself, so no reference needs to be kept here.
		new ServerFrame();
	}
}
