/*
 * A Swing main window for an FTP client: a toolbar to pick and connect to a saved connection,
 * local files beside a remote listing, a protocol log and a status bar. Connect opens a non-modal
 * ConnectDialog whose ConnectThread opens the FtpClient session and sends the user name and
 * password, then runs connectTo on the event thread, which sets connected and switches the
 * toolbar. The session, the connected flag and currentConnection are shared by the actions, the
 * worker thread and the pane callbacks, and the callbacks turn Send and Receive on or off.
 * disconnect only acts while connected is true, so error paths set the flag first.
 */
package com.valvolia.client;

import com.zenvador.browser.FileArrayListener;
import com.zenvador.browser.FileChooserPanel;
import com.zenvador.browser.FolderListener;
import com.bw.gui.AboutDialog;
import com.bw.gui.ErrorReporter;
import com.bw.gui.LinkMenuItem;
import com.bw.gui.PasswordDialog;
import com.bw.gui.SplashDialog;
import com.bw.gui.StatusPanel;
import com.jgoodies.plaf.plastic.Plastic3DLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBluer;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.SocketTimeoutException;
import java.net.URLClassLoader;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Listens to the local pane for file and folder changes, and to the remote pane for selection,
 * path and enabled-state changes.
 */
public class MainFrame extends JFrame implements FileArrayListener,FolderListener,
                                               ConnectionListener,PathListener,
                                               StateListener
{
  /* key for the saved application data */
  static byte[] dataKey = "CHANGEME".getBytes();
  /**
   * Set by the constructor and used for the seeded connections, the title, and the local pane and
   * connection manager dialog.
   */
  boolean freeEdition = false;

  /* images */
  private Image iconImage =
     Toolkit.getDefaultToolkit().getImage(URLClassLoader.getSystemResource("FTP Icon.png"));

  /* components */
  FtpApplicationData appData = new FtpApplicationData();

  FileChooserPanel localPane;
  FileBrowserPanel remotePane;
  /**
   * Each append is followed by selectAll, which leaves the caret at the end of the text so the
   * scroll pane keeps the newest log output in view.
   */
  private JTextArea logArea = new JTextArea()
  {
    public void append(String str)
    {
      super.append(str);
      selectAll();
    }
  };
  private JToolBar toolBar;
  JComboBox connectionBox;
  private StatusPanel statusBar;
  FtpClient session = new FtpClient();
  /**
   * Volatile because the connect worker thread calls disconnect, which reads this flag, while the
   * event thread writes it.
   */
  volatile boolean connected = false;
  private boolean pending = false;

  private JFrame self = this;
  /**
   * Set after beginConnect returns and cleared by Disconnect; onFilesChosen reads it to leave Send
   * untouched for anonymous connections.
   */
  FtpConnection currentConnection = null;

  /* menu items */
  private AbstractAction exitAction = new AbstractAction("Exit")
  {
    /**
     * This method is called, for example, when the user selects a menu
     * item.
     */
    public void actionPerformed(ActionEvent evt)
    {
      // Sends QUIT only when a session is open, then ends the JVM.
      if (connected) disconnect();
      System.exit(0);
    }
  };
  JMenuItem exitItem = new JMenuItem(exitAction);

  private AbstractAction anonPasswordAction =
        new AbstractAction("Anonymous FTP Password...")
  {
    public void actionPerformed(ActionEvent evt)
    {
      String addr = JOptionPane.showInputDialog(
         "Anonymous FTP Password (email address)",
         appData.getEmailAddress());
      // A null result means the input dialog was cancelled, so nothing is changed or saved.
      if (addr == null) return;
      appData.setEmailAddress(addr);
      // Saved with the same key the constructor loads with.
      appData.save(dataKey);
    }
  };
  JMenuItem anonPasswordItem = new JMenuItem(anonPasswordAction);

  private AbstractAction registerAction = new AbstractAction("Register...")
  {
    public void actionPerformed(ActionEvent evt)
    {
    }
  };
  JMenuItem registerItem = new JMenuItem(registerAction);

  /* toolbar buttons */
  private AbstractAction connectAction = new AbstractAction("Connect")
  {
    /**
     * This method is called, for example, when the user selects a menu
     * item.
     */
    public void actionPerformed(ActionEvent evt)
    {
      int selected = connectionBox.getSelectedIndex();
      // The combo box reports -1 when it is empty or nothing is selected.
      if (selected == -1) return;
      FtpConnection chosen =
         appData.getConnection(selected);
      if (chosen == null) return;
      // beginConnect returns as soon as the non-modal dialog is shown, so currentConnection is set
      // while login is still running on the worker thread.
      beginConnect(chosen);
      currentConnection = chosen;
    }
  };
  JButton connectButton = new JButton(connectAction);

  private AbstractAction disconnectAction = new AbstractAction("Disconnect")
  {
    public void actionPerformed(ActionEvent evt)
    {
      disconnect();
      currentConnection = null;
      // disconnect disables these only when connected, so they are cleared here as well to cover
      // the not-connected case.
      sendButton.setEnabled(false);
      receiveButton.setEnabled(false);
    }
  };
  JButton disconnectButton = new JButton(disconnectAction);

  private AbstractAction sendAction = new AbstractAction("Send")
  {
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        // The transfer type is sent before each transfer from the radio button state; a failure
        // here goes to the catch and closes the session.
        if (asciiButton.isSelected())
           session.typeAscii();
        else
           session.typeBinary();
        String dir = remotePane.getWorkingDirectory();
        File[] sel = localPane.getSelectedFiles();
        // A null selection ends the action after the type command has already been sent.
        if (sel == null) return;
        TransferDialog.upload(session,sel,dir);
        // Refreshes the remote listing so the uploaded files appear.
        remotePane.refresh();
      } catch (Exception e)
      {
        // Any failure during the transfer closes the session before the error is shown.
        disconnect();
        ErrorReporter.showError(e);
      }
    }
  };
  JButton sendButton = new JButton(sendAction);

  private AbstractAction receiveAction = new AbstractAction("Receive")
  {
    public void actionPerformed(ActionEvent evt)
    {
      try
      {
        if (asciiButton.isSelected())
           session.typeAscii();
        else
           session.typeBinary();
        FtpListEntry[] files = remotePane.getSelectedItems();
        if (files == null) return;
        String dir = remotePane.getWorkingDirectory();
        File localDir = localPane.getCurrentDirectory();
        // Files are downloaded from the remote working directory into the local pane's current
        // directory, which is then refreshed.
        TransferDialog.download(session,localDir,dir,files);
        localPane.refresh();
      } catch (Exception e)
      {
        disconnect();
        ErrorReporter.showError(e);
      }
    }
  };
  JButton receiveButton = new JButton(receiveAction);
  JRadioButton asciiButton =
      new JRadioButton(
         new AbstractAction("ASCII")
      {
         public void actionPerformed(ActionEvent evt)
         {
            // The two radio buttons share no ButtonGroup, so each action sets the other to the
            // opposite state; clicking a selected ASCII button deselects it and selects Binary,
            // keeping one of them selected.
            if (asciiButton.isSelected())
               binaryButton.setSelected(false);
            else
               binaryButton.setSelected(true);
         }
      });
  JRadioButton binaryButton =
      new JRadioButton(
         new AbstractAction("Binary")
      {
         public void actionPerformed(ActionEvent evt)
         {
            if (binaryButton.isSelected())
               asciiButton.setSelected(false);
            else
               asciiButton.setSelected(true);
         }
      });

  private AbstractAction aboutAction = new AbstractAction("About...")
  {
    public void actionPerformed(ActionEvent evt)
    {
      new AboutDialog("Skyline FTP");
    }
  };
  private JMenuItem aboutItem = new JMenuItem(aboutAction);

  private AbstractAction connectionsAction = new AbstractAction("Connections...")
  {
    public void actionPerformed(ActionEvent evt)
    {
      ConnectionManagerDialog dlg = new ConnectionManagerDialog(appData,freeEdition);
      // The dialog returns the data to use from now on, which replaces the field before it is
      // saved and the combo box rebuilt.
      appData = dlg.showDialog();
      appData.save(dataKey);
      refreshConnections();
    }
  };
  JButton connectionsButton = new JButton(connectionsAction);

  /**
   * Send is enabled from the current local selection and Receive stays off until remote items are
   * selected; the reply from connect is ignored because the outcome reaches the frame through
   * connectTo.
   */
  private void beginConnect(FtpConnection conn)
  {
    if (localPane.getSelectedFiles().length == 0)
       sendButton.setEnabled(false);
    else
    {
       System.out.println("Enabling send");
       sendButton.setEnabled(true);
    }
    receiveButton.setEnabled(false);
    ConnectDialog dlg = new ConnectDialog(this,conn,this);
    dlg.connect(session,null);
  }

  public MainFrame(SplashDialog splash)
  {
     // The public constructor always builds the full edition.
     this(splash,false);
  }

  MainFrame(SplashDialog splash, boolean freeEdition)
  {
    this.freeEdition = freeEdition;

    setIconImage(iconImage);
    addWindowListener( new WindowAdapter()
    {
      public void windowClosing(WindowEvent evt)
      {
        if (connected) disconnect();
        System.exit(0);
      }
    });

    /* load data */
    if (splash != null) splash.setMessage("Loading data...");
    // Loaded with dataKey, the same key every save in this class uses.
    appData = FtpApplicationData.load(dataKey);

    // The three anonymous connections are added only when the free edition finds no saved
    // connections; they are not saved here.
    if (freeEdition && appData.numConnections() == 0)
    {
       appData.setEmailAddress("ftpclient@");
       appData.add(
          new FtpConnection("IRS","ftp.irs.gov",21,"anonymous","ftpclient@",null,null,10,1,true));
       appData.add(
          new FtpConnection("LucasArts","ftp.lucasarts.com",21,"anonymous","ftpclient@",null,null,10,1,true));
       appData.add(
          new FtpConnection("MIT RTFM","rtfm.mit.edu",21,"anonymous","ftpclient@",null,null,10,1,true));
    }

    if (splash != null) splash.setMessage("Initializing...");

    /* create components */
    connectionBox = new JComboBox();
    // Needs connectionBox created and appData loaded before it runs.
    refreshConnections();

    /* set up layout manager */
    GridBagLayout bagLayout = new GridBagLayout();
    // One constraints object is reused for all rows; setConstraints is called before each add so
    // each component keeps its own settings.
    GridBagConstraints bagConst = new GridBagConstraints();
    getContentPane().setLayout(bagLayout);

    bagConst.insets = new Insets(2,2,2,2);

    /* build toolbar */
    toolBar = new JToolBar();
    toolBar.setBorder(null);

    toolBar.add(connectionsButton);
    toolBar.add(connectionBox);
    toolBar.add(connectButton);
    connectButton.setForeground(Color.blue);
    // Disconnect stays disabled until connectTo succeeds.
    disconnectButton.setEnabled(false);
    disconnectButton.setForeground(Color.red);
    toolBar.add(disconnectButton);
    toolBar.addSeparator();
    /* these can't be enabled until we've connected */
    sendButton.setEnabled(false);
    sendButton.setForeground(Color.blue);
    toolBar.add(sendButton);
    receiveButton.setEnabled(false);
    receiveButton.setForeground(Color.blue);
    toolBar.add(receiveButton);

    toolBar.addSeparator();
    
    // Binary is the starting transfer type; both mode buttons stay disabled until the remote pane
    // reports it is enabled.
    binaryButton.setSelected(true);
    binaryButton.setEnabled(false);
    toolBar.add(binaryButton);
    asciiButton.setEnabled(false);
    toolBar.add(asciiButton);
    // binary mode by default
    
    bagConst.fill = GridBagConstraints.HORIZONTAL;
    bagLayout.setConstraints(toolBar,bagConst);
    getContentPane().add(toolBar);

    /* set up panel */
    localPane = new FileChooserPanel(freeEdition);
    localPane.goHome();
    localPane.addSelectionListener(this);
    localPane.addFolderListener(this);

    remotePane = new FileBrowserPanel();
    remotePane.addStateListener(this);
    remotePane.addSelectionListener(this);
    remotePane.addPathListener(this);

    JSplitPane mainPane = new JSplitPane(
       JSplitPane.HORIZONTAL_SPLIT,localPane,remotePane);
    mainPane.setOneTouchExpandable(true);
    mainPane.setBorder(null);

    logArea.setFont(new Font("Courier",Font.PLAIN,12));
    // The session and FtpReply write to the same log area.
    session.setLog(logArea);
    FtpReply.setLog(logArea);

    JScrollPane logScroller = new JScrollPane(logArea);

    JSplitPane centerPane = new JSplitPane(
        JSplitPane.VERTICAL_SPLIT,mainPane,logScroller);
    centerPane.setOneTouchExpandable(true);
    centerPane.setDividerLocation(400);

    bagConst.gridy = 1;
    bagConst.fill = GridBagConstraints.BOTH;
    // Only the center row gets vertical weight, so it takes all extra height.
    bagConst.weightx = bagConst.weighty = 1;
    bagLayout.setConstraints(centerPane,bagConst);
    getContentPane().add(centerPane);

    /* add status bar */
    statusBar = new StatusPanel();
    statusBar.setStatus("Ready.");
    bagConst.gridy = 2;
    // Zero vertical weight keeps the status bar at its preferred height.
    bagConst.weighty = 0;
    bagConst.fill = GridBagConstraints.HORIZONTAL;
    bagLayout.setConstraints(statusBar,bagConst);
    getContentPane().add(statusBar);

    /* create menu */
    JMenuBar menuBar = new JMenuBar();
    JMenu menu = new JMenu("File");
    menu.add(anonPasswordItem);
    menu.addSeparator();
    menu.add(exitItem);
    menuBar.add(menu);
    menu = new JMenu("Help");
    menu.add(new LinkMenuItem("Product Information",
       "http://www.skyline-soft.example/ftp.shtml"));
    menu.add(aboutItem);
    menuBar.add(menu);
    setJMenuBar(menuBar);

    setSize(800,600);
    if (freeEdition)
       setTitle("Skyline FreeFTP");
    else
       setTitle("Skyline FTP");
    setVisible(true);
    // The splash is closed only after the frame is visible.
    if (splash != null) splash.dispose();
  }

  public static void main(String[] args)
  {
    // The theme is set before the look and feel is installed; a failure to install it is ignored
    // and the default look and feel remains.
    PlasticLookAndFeel.setMyCurrentTheme(new DesertBluer());
    UIManager.put("ScrollBar.is3DEnabled",Boolean.TRUE);
    try
    {
      UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
    } catch (Exception e){};
    // A null splash skips every splash message and builds the full edition.
    new MainFrame(null);
  }

  /**********************************************************************/
  /** Internal Methods                                                   */
  /**********************************************************************/

  /**
   * Called when the connection list has been changed.  Refreshes the
   * combobox so changes take effect immediately.
   */
  final void refreshConnections()
  {
    connectionBox.removeAllItems();
    for (int i=0; i<appData.numConnections(); i++)
    {
       // Null entries are skipped and never appear in the combo box.
       if (appData.getConnection(i) == null)
          continue;
       String name = appData.getConnection(i).getName();
       connectionBox.addItem(name);
    }
  }

  public void showStatus(String text)
  {
    // Prefixes one space, so " Not Connected." from disconnect is shown with two leading spaces.
    statusBar.setStatus(new StringBuffer().
            append(" ").append(text).toString());
  }

  private void connectTo(FtpConnection connection, String startDir)
  {
    try
    {
      /* set remote working path */
      remotePane.connect(connection,session);
      // When the name equals the address, the address is not repeated: name and IP "host" with
      // user "bob" give " Connected to host as bob".
      if (connection.getName().compareTo(connection.getIP()) == 0)
           {
         showStatus(" Connected to "+connection.getName()+
            " as "+connection.getUsername());
      } else
      {
         showStatus("Connected to " + connection.getName() +
            " (" + connection.getIP() + ") as " +
            connection.getUsername());
      }
      connectButton.setEnabled(false);
      disconnectButton.setEnabled(true);

      // Set before NOOP and the directory change so any failure after this point still reaches
      // disconnect.
      connected = true;
      session.noop();

      // An explicit start directory takes priority over the connection's saved directory;
      // ConnectDialog passes null here, so the saved one is used.
      if ((startDir != null) && (startDir.length() > 0))
      {
         remotePane.setDirectory(startDir);
      } else
      {
         String path = connection.getDirectory();

         if ((path != null) && (path.length() > 0))
         {
            remotePane.setDirectory(path);
         }
      }
    } catch (SocketTimeoutException e)
    {
      // the session is logged in even when the failure came before connected was set
      connected = true;
      disconnect();
      return;
    } catch (Exception e)
    {
      e.printStackTrace();
      ErrorReporter.showError(e);
      // Forces disconnect to send QUIT even when the failure came from remotePane.connect before
      // connected was set.
      connected = true;
      disconnect();
      return;
    }

    /* set local working path */
    String localPath = connection.getLocalDir();

    // The saved local directory is applied only when it exists and is a directory; otherwise the
    // local pane stays where it is.
    if ((localPath != null) && (localPath.length() > 0))
    {
      File f = new File(localPath);

      if (f.exists() && f.isDirectory())
      {
        localPane.setDirectory(f);
      }
    }
    // Send is enabled whenever the local pane returns a selection array.
    if (localPane.getSelectedFiles() != null)
       sendButton.setEnabled(true);
  }

  /**
   * Closes the current connection and resets the toolbar.
   */
  final void disconnect()
  {
    // The guard lets several paths call this without sending QUIT twice.
    if (!connected) return;
    remotePane.disconnect();
    try
    {
      // Errors from QUIT are swallowed so the toolbar is still reset.
      session.quit();
    } catch (Exception e)
    {
    }
    connectButton.setEnabled(true);
    disconnectButton.setEnabled(false);
    showStatus(" Not Connected.");
    connected = false;
    sendButton.setEnabled(false);
    receiveButton.setEnabled(false);
  }

  /**
   * Handles error reporting.  Returns true if the result code indicates
   * failure, or false if successful.
   */
  private boolean reportResult(FtpReply result)
  {
    // Shows the reply text in a modal error dialog and returns the same error flag.
    if (result.isError())
    {
      JOptionPane.showMessageDialog(null,result.getText(),
           "Error",JOptionPane.ERROR_MESSAGE);
    }
    return result.isError();
  }

  /**
   * Called when the user selects files.  Enables the send button if
   * they select any files
   */
  public void onFilesChosen(File[] files)
  {
    // Selections made while disconnected or on an anonymous connection leave Send as it is.
    if (!connected) return;
    if ((currentConnection != null) &&
        (currentConnection.isAnonymous())) return;
    if (files.length == 0)
       sendButton.setEnabled(false);
    else
       sendButton.setEnabled(true);
  }

  public void onFolderChanged(File folder)
  {
    // A new local folder clears the selection, so Send waits for the next choice.
    sendButton.setEnabled(false);
  }

  /* From ConnectionListener */

  /**
   * Called when the user selects items in the directory listing.
   * Enables the receive button when something is actually selected.
   */
  public void onSelectionChanged(FtpListEntry[] items)
  {
    // An empty remote selection turns Receive off; any selected item turns it on.
    if (items.length == 0)
       receiveButton.setEnabled(false);
    else
       receiveButton.setEnabled(true);
  }

  /* From PathListener */

  /**
   * When the directory changes, disable the receive button until the
   * user makes a selection.
   */
  public void onPathChanged(String newPath)
  {
    // The new listing has no selection yet.
    receiveButton.setEnabled(false);
  }

  /* From StateListener */

  /**
   * When the model is enabled or disabled, disable the receive and send
   * buttons and propagate the state to the transfer mode buttons.
   */
  public void onStateChanged(boolean enabled)
  {
    // Both transfer buttons are cleared on any state change; the selection callbacks turn them
    // back on.
    sendButton.setEnabled(false);
    receiveButton.setEnabled(false);
    if (enabled)
    {
       asciiButton.setEnabled(true);
       binaryButton.setEnabled(true);
    } else
    {
       asciiButton.setEnabled(false);
       binaryButton.setEnabled(false);
    }
  }

  /**********************************************************************/
  /** Internal Classes                                                   */
  /**********************************************************************/

  private static class ConnectDialog extends JDialog
  {
    private boolean done = false;
    /**
     * Volatile because the Cancel button writes it on the event thread and the worker thread reads
     * it between login steps.
     */
    volatile boolean cancelled = false;
    /**
     * The worker sets this when a login attempt ends without an exception, including a cancelled
     * password prompt and a rejected password.
     */
    public boolean succeeded = false;
    private ConnectThread worker = null;
    private FtpConnection connection;
    private final MainFrame owner;

    private AbstractAction cancelAction = new AbstractAction("Cancel")
    {
      public void actionPerformed(ActionEvent evt)
      {
        // Only sets the flag; the worker notices at its next check and sends QUIT itself.
        cancelled = true;
        dispose();
      }
    };

    private JButton cancelButton = new JButton(cancelAction);

    public ConnectDialog(MainFrame owner, FtpConnection conn, JFrame parent)
    {
      super(parent);
		this.owner = owner;
      connection = conn;
      // Non-modal, so setVisible in connect returns at once instead of waiting for the login.
      setModal(false);
      setTitle("Connecting...");
      setSize(200,125);

      /* set up layout manager */
      GridBagLayout bagLayout = new GridBagLayout();
      GridBagConstraints bagConst = new GridBagConstraints();
      getContentPane().setLayout(bagLayout);
      setResizable(false);

      /* create components */
      JPanel mainPane = new JPanel();
      mainPane.setLayout(bagLayout);

      JLabel label1 = new JLabel("Connecting to "+conn.getName());
      bagConst.gridx = 0; bagConst.gridy = 0; bagConst.gridwidth = 1;
      bagConst.fill = GridBagConstraints.BOTH;
      bagConst.weightx = bagConst.weighty = 1;
      bagConst.insets = new Insets(0,5,0,5);
      bagLayout.setConstraints(label1,bagConst);
      getContentPane().add(label1);

      JLabel label2 = new JLabel("IP: "+conn.getIP());
      bagConst.gridy = 1;
      bagLayout.setConstraints(label2,bagConst);
      getContentPane().add(label2);

      JLabel label3 = new JLabel("Username: "+conn.getUsername());
      bagConst.gridy = 2;
      bagLayout.setConstraints(label3,bagConst);
      getContentPane().add(label3);

      bagConst.gridy = 3;
      bagConst.fill = GridBagConstraints.NONE;
      bagLayout.setConstraints(cancelButton,bagConst);
      bagConst.insets = new Insets(5,5,5,5);
      getContentPane().add(cancelButton);
    }

    public FtpReply connect(FtpClient session, String startDir)
    {
      // The worker starts before the dialog is shown; getResult is read right away, so it may
      // return null or an early reply.
      worker = new ConnectThread(this,session,connection,startDir);
      worker.start();
      setVisible(true);
      return worker.getResult();

    }

    private static class ConnectThread extends Thread
    {
      private FtpClient session;
      private FtpConnection connection;
      private FtpReply result = null;
      private boolean loggedIn = false;
      private String startDirectory = null;
		private final ConnectDialog dialog;

      public ConnectThread(ConnectDialog dialog, FtpClient session, FtpConnection conn,
         String startDir)
      {
		  this.dialog = dialog;
        this.session = session;
        this.connection = conn;
        this.startDirectory = startDir;
      }

      /**
       * Runs connect, USER and PASS in order, checking for cancel after each step and handing
       * success to connectTo on the event thread.
       */
      public void run()
      {
        try
        {
          result = session.connect(connection.getIP(), connection.getPort());
          if (result.isError())
          {
            // A failed connect reply closes the dialog, disables the transfer mode buttons and
            // shows the reply text.
            dialog.dispose();
            dialog.owner.onStateChanged(false);
            ErrorReporter.showError(result.getText());
            return;
          }
          if (cancelled()) return;
          result = session.user(connection.getUsername());
          if (cancelled()) return;
          // When the USER reply already reports logged in, no password is sent.
          if (result.getCode() == FtpReply.CODE_USER_LOGGED_IN)
          {
            loggedIn = true;
            // invokeAndWait blocks this thread until connectTo has finished on the event thread,
            // so the dialog closes only after the frame is updated.
            SwingUtilities.invokeAndWait(() -> dialog.owner.connectTo(connection,startDirectory));
            dialog.succeeded = true;
            dialog.dispose();
            return;
          }
          String password = connection.getPassword();
          // A missing or empty saved password is asked for at login time.
          if ((password == null) || (password.length() == 0))
          {
             char[] pwdChars = PasswordDialog.promptPassword();
             // A null prompt result ends the attempt without sending PASS.
             if (pwdChars == null)
             {
                dialog.succeeded = true;
                dialog.dispose();
                return;
             }
             password = new String(pwdChars);
          }
          result = session.pass(password);
          if (cancelled()) return;
          if (result.getCode() == FtpReply.CODE_USER_LOGGED_IN)
          {
             SwingUtilities.invokeAndWait(() -> dialog.owner.connectTo(connection,startDirectory));
             loggedIn = true;
             dialog.succeeded = true;
             dialog.dispose();
          } else
          {
             // Any reply other than logged in is replaced by a fixed error text so reportResult
             // always shows it.
             result.setText("Login Incorrect.");
             result.setError(true);
             dialog.owner.reportResult(result);
             dialog.succeeded = true;
             dialog.dispose();
          }
        } catch (SocketTimeoutException e)
        {
          // Does nothing unless connectTo already set connected, as the comment below explains.
          dialog.owner.disconnect();
          // before the login the frame is not connected yet, so the session is closed here
          dialog.dispose();
          try
          {
            session.disconnect();
          } catch (Exception ex)
          {
          }
          // Leaves a reply with code -1 for getResult.
          result = new FtpReply(-1,
                "Connection Timed out.");
          ErrorReporter.showError(e);
        } catch (Exception e)
        {
          dialog.dispose();
          ErrorReporter.showError(e);
        }
      }

      // Cancel in the dialog ends the session that this thread opened.
      private boolean cancelled() throws SocketTimeoutException
      {
        // Each caller returns when this is true, so QUIT is sent at most once per run.
        if (dialog.cancelled) session.quit();
        return dialog.cancelled;
      }

      public FtpReply getResult()
      {
        return result;
      }

      public boolean isLoggedIn()
      {
        // Set when either the USER or PASS reply reports logged in.
        return loggedIn;
      }
    }

  }

}
