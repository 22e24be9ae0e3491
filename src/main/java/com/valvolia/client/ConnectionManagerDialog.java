package com.valvolia.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Main connection manager dialog. The JList's row order always matches the connection order in
 * appData, because refreshList rebuilds the list from appData. Every selected index below is
 * therefore used directly as a connection index.
 */
public class ConnectionManagerDialog extends JDialog implements ListSelectionListener {
    /**
     * Resources are looked up by name at the root of the system class path.
     */
    protected static ClassLoader systemClassLoader = ClassLoader.getSystemClassLoader();
    /**
     * Loaded once when the class initializes. If open.png is not found, getResource returns null
     * and the ImageIcon constructor throws, so the class fails to load.
     */
    protected static ImageIcon openIcon = new ImageIcon(systemClassLoader.getResource("open.png"));

    // maximum number of connections allowed in the free version
    static int maxFreeConnections = 5;

    private GridBagLayout layout = new GridBagLayout();

    private GridBagConstraints constraints = new GridBagConstraints();

    /**
     * The anonymous actions below use self to reach this dialog, because inside them "this" would
     * be the action itself.
     */
    ConnectionManagerDialog self = this;

    boolean okPressed = false;
    private Vector container = new Vector();
    FtpApplicationData appData;
    boolean freeVersion = false;

    // AbstractAction to handle an OK query
    private AbstractAction okAction = new AbstractAction("OK") {
        public void actionPerformed(ActionEvent evt) {
            // mark that we're doing an OK dialog
            self.okPressed = true;
            self.dispose();
        }
    };

    // a button so we can dispose of this dialog
    private JButton okButton = new JButton(okAction);

    /***************************************************************************
     * Define the add action
     **************************************************************************/
    private AbstractAction addAction = new AbstractAction("Add") {
        public void actionPerformed(ActionEvent evt) {
            // The limit applies only when the two-argument constructor was given true. The
            // one-argument constructor leaves it off.
            if (freeVersion) {
                // if using free version, only allow up to maxFreeConnections
                // connections
                if (appData.numConnections() >= maxFreeConnections) {
                    JOptionPane.showMessageDialog(null, "You may only have a maximum of " + maxFreeConnections
                            + " connections with free version.", "Alert", JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            // The editor is modal, so this blocks until it closes. It returns null on Cancel or on
            // a window close, and then nothing is added.
            FtpConnection retVal = (new ConnectionEditorDialog(self, null)).showAndGetConnection();

            if (retVal != null) {
                // User hit OK, add this puppy, and then refresh the list
                appData.add(retVal);
                // update the screen
                refreshList();
            }
        }
    };

    // the add button
    private JButton addButton = new JButton(addAction);

    /***************************************************************************
     * Define the copy action
     **************************************************************************/
    private AbstractAction copyAction = new AbstractAction("Copy") {
        public void actionPerformed(ActionEvent evt) {
            // -1 means no row is selected. Any other value indexes appData directly.
            int selIdx = connectionList.getSelectedIndex();

            // if nothing selected get outta here
            if (selIdx == -1)
                return;

            // Same limit as Add, so Copy cannot push the count past maxFreeConnections either.
            if (freeVersion) {
                // if using free version, only allow up to maxFreeConnections
                // connections
                if (appData.numConnections() >= maxFreeConnections) {
                    JOptionPane.showMessageDialog(null, "You may only have a maximum of " + maxFreeConnections
                            + " connections with free version.", "Alert", JOptionPane.ERROR_MESSAGE);

                    return;
                }
            }

            FtpConnection ftpConn = appData.getConnection(selIdx);

            // copy it right back in there
            appData.add(ftpConn);
            // update the screen
            refreshList();
        }
    };

    // the copy button
    private JButton copyButton = new JButton(copyAction);

    /***************************************************************************
     * Define the edit action
     **************************************************************************/
    private AbstractAction editAction = new AbstractAction("Edit") {
        public void actionPerformed(ActionEvent evt) {
            int selIdx = connectionList.getSelectedIndex();

            // if nothing selected get outta here
            if (selIdx == -1)
                return;

            // get the selected connection
            FtpConnection ftpConn = appData.getConnection(selIdx);

            // let the user edit the selected connection
            FtpConnection retVal = (new ConnectionEditorDialog(self, ftpConn)).showAndGetConnection();

            // A null result (cancelled) leaves the stored connection untouched at selIdx.
            if (retVal != null) {
                // replace the connection and refresh the list
                appData.replaceConnection(selIdx, retVal);
                // update the screen
                refreshList();
            }
        }
    };

    // the edit button
    private JButton editButton = new JButton(editAction);

    /***************************************************************************
     * Define the delete action
     **************************************************************************/
    private AbstractAction deleteAction = new AbstractAction("Delete") {
        public void actionPerformed(ActionEvent evt) {
            int selIdx = connectionList.getSelectedIndex();

            // if nothing selected get outta here
            if (selIdx == -1)
                return;

            // get the selected connection
            FtpConnection ftpConn = appData.getConnection(selIdx);

            // Nothing is removed unless the user explicitly answers Yes. Closing the confirm box
            // counts as No.
            int retVal = JOptionPane.showConfirmDialog(null, "Do you wish to delete connection '" + ftpConn.getName()
                    + "'?", "Confirm Delete", JOptionPane.YES_NO_OPTION);

            if (retVal != JOptionPane.YES_OPTION)
                return;

            // Removing shifts later connections down one index. The list is rebuilt at once so its
            // rows stay aligned with appData.
            appData.removeConnection(selIdx);
            // refresh the chooser
            refreshList();
        }
    };

    // the delete button
    private JButton deleteButton = new JButton(deleteAction);

    // the list of String descriptions of elements in the container
    JList connectionList = new JList();

    /***************************************************************************
     * Constructor adds all the elements to the dialog.
     *
     * @param appData
     *            the application data holding the connections.
     *
     * @param freeVersion
     *            whether the number of connections is limited.
     **************************************************************************/
    public ConnectionManagerDialog(FtpApplicationData appData, boolean freeVersion) {
        // Must come first in the constructor, so the whole UI is built before the flag is set. The
        // flag is read only when Add or Copy fires, so setting it afterwards is enough.
        this(appData);
        // determine if we're using the free version of the manager
        this.freeVersion = freeVersion;
    }

    public ConnectionManagerDialog(FtpApplicationData app) {
        appData = app;
        // start by creating the list
        refreshList();

        // remove resizeability
        setResizable(false);
        getContentPane().setLayout(layout);

        // create scroll panel for the connection list
        JScrollPane connectionListPanel = new JScrollPane(connectionList);
        connectionList.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        // This dialog's valueChanged enables the Edit, Copy and Delete buttons.
        connectionList.addListSelectionListener(this);

        // Add the connection list on far left
        {
            // One shared GridBagConstraints is reused for every component. setConstraints stores a
            // copy, so later changes don't affect components already placed. Fields a block does
            // not reset, such as insets, fill and anchor, carry over to the next one.
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridwidth = 1;
            // The list spans 7 rows, which covers the button rows 0 to 4 in column 1 beside it.
            constraints.gridheight = 7;
            constraints.weightx = 1;
            constraints.weighty = 1;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.fill = GridBagConstraints.BOTH;

            layout.setConstraints(connectionListPanel, constraints);
            getContentPane().add(connectionListPanel);
        }

        // the column for all the buttons
        final int colIdx = 1;
        // Each button block takes the current row and advances it: Add 0, Edit 1, Copy 2, Delete
        // 3, OK 4.
        int rowIdx = 0;

        // the add button
        {
            constraints.gridx = colIdx;
            constraints.gridy = rowIdx++;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.weightx = 0;
            constraints.weighty = 0;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTH;

            layout.setConstraints(addButton, constraints);
            getContentPane().add(addButton);
        }

        // the edit button
        {
            // Edit, Copy and Delete start disabled until a list row has been selected.
            editButton.setEnabled(false);
            constraints.gridx = colIdx;
            constraints.gridy = rowIdx++;
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(editButton, constraints);
            getContentPane().add(editButton);
        }

        // the copy button
        {
            copyButton.setEnabled(false);
            constraints.gridx = colIdx;
            constraints.gridy = rowIdx++;
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(copyButton, constraints);
            getContentPane().add(copyButton);
        }

        // the delete button
        {
            deleteButton.setEnabled(false);
            constraints.gridx = colIdx;
            constraints.gridy = rowIdx++;
            constraints.weightx = 0;
            constraints.weighty = 0;
            layout.setConstraints(deleteButton, constraints);
            getContentPane().add(deleteButton);
        }

        // the ok button
        {
            constraints.gridx = colIdx;
            constraints.gridy = rowIdx++;
            constraints.weightx = 0;
            // This row alone has weighty 1, so it absorbs all spare height. Anchor SOUTH then pins
            // OK to the bottom of the dialog.
            constraints.weighty = 1;

            // force to the bottom of the cell
            constraints.anchor = GridBagConstraints.SOUTH;
            // put the button at the end of the list
            layout.setConstraints(okButton, constraints);
            getContentPane().add(okButton);
        }

        setTitle("FTP Connections");
        setSize(350, 400);
        // Being modal makes setVisible in showDialog block until the dialog is disposed.
        setModal(true);
    } // end ctor

    /***************************************************************************
     * Go through the container and generate the string values we want to use
     * and store in the list.
     **************************************************************************/
    final void refreshList() {
        // Rebuilt from scratch on every change. An empty appData gives an empty list.
        Vector jListContainer = new Vector();

        for (int count = 0; count < appData.numConnections(); count++) {
            FtpConnection ftpConn = appData.getConnection(count);
            jListContainer.add(ftpConn.getName());
        } // end for

        // Replacing the list data also clears the current selection.
        connectionList.setListData(jListContainer);
        repaint();
    }

    /***************************************************************************
     * Display the dialog thing.
     *
     * @return the application data holding the connections.
     **************************************************************************/
    public FtpApplicationData showDialog() {
        // Blocks until OK or a window close. The same appData is returned either way, with every
        // add, edit and delete already applied to it.
        setVisible(true);

        return appData;
    } // end showDialog

    /**
     * Runs on any selection change, including changes made while the user drags a selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        editButton.setEnabled(true);
        copyButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    /***************************************************************************
     * ConnectionEditorDialog is a dialog for creating or editing a single
     * FtpConnection.
     **************************************************************************/
    static class ConnectionEditorDialog extends JDialog {
        /**
         * This one layout instance serves the content pane and all three tab panels. GridBagLayout
         * keeps constraints per component, so sharing it works.
         */
        private GridBagLayout layout = new GridBagLayout();

        private GridBagConstraints constraints = new GridBagConstraints();

        JTextField nameField = new JTextField();

        JTextField hostField = new JTextField();

        JTextField usernameField = new JTextField();

        JPasswordField passwordField = new JPasswordField();

        JTextField directoryField = new JTextField();

        JTextField localDirField = new JTextField();

        JTextField retriesField = new JTextField();

        JTextField timeoutField = new JTextField();

        JTextField portField = new JTextField();

        FtpConnection result;

        ConnectionEditorDialog self = this;

        boolean confirmed = false;

        /***********************************************************************
         * AbstractAction to browse the filesystem for a directory
         **********************************************************************/
        private AbstractAction browseAction = new AbstractAction("Browse", openIcon) {
            public void actionPerformed(ActionEvent evt) {
                JFileChooser fChooser = new JFileChooser();
                // only directories can be chosen
                fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

                if (fChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    // retrieve the file
                    File aFile = fChooser.getSelectedFile();

                    // set the text in the field
                    localDirField.setText(aFile.getAbsolutePath());
                }

            }
        };

        // the browse button
        private JButton browseButton = new JButton(browseAction);

        /***********************************************************************
         * AbstractAction to handle the anonymous checkbox
         **********************************************************************/
        private AbstractAction anonymousAction = new AbstractAction("Anonymous") {
            public void actionPerformed(ActionEvent evt) {
                JCheckBox box = (JCheckBox) evt.getSource();
                // in this case... we need to set the username to anonymous,
                // and the password to their e-mail address
                if (box.isSelected()) {
                    // set the values of the fields
                    usernameField.setText("anonymous");
                    // Uses the parent dialog's appData for the e-mail address. owner is set in the
                    // constructor before any click can fire this.
                    passwordField.setText(owner.appData.getEmailAddress());
                } else {
                    // set the fields to nothing
                    usernameField.setText("");
                    passwordField.setText("");
                }
            }
        };

        // the anonymous checkbox
        JCheckBox anonymousCheckBox = new JCheckBox(anonymousAction);

        // keep a reference to parent for things like e-mail address
        final ConnectionManagerDialog owner;

        /***********************************************************************
         * AbstractAction to handle an OK query
         **********************************************************************/
        private AbstractAction okAction = new AbstractAction("OK") {
            public void actionPerformed(ActionEvent evt) {
                String name = nameField.getText();
                String host = hostField.getText();
                // A host is mandatory. When it is missing, the dialog stays open and result is
                // left unchanged.
                if (host.length() == 0) {
                    JOptionPane.showMessageDialog(null, "Hostname or IP address must be specified", "Error",
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }

                // An empty name falls back to the host. For example, host "ftp.example.org" with a
                // blank name is stored as "ftp.example.org".
                if (name.length() == 0)
                    name = host;

                String username = usernameField.getText();
                // The username is mandatory too. Ticking Anonymous fills it in.
                if (username.length() == 0) {
                    JOptionPane.showMessageDialog(null, "Username must be specified", "Error",
                            JOptionPane.ERROR_MESSAGE);

                    return;
                }

                char[] password = passwordField.getPassword();
                // Only the remote directory is trimmed. Host, username, name and local dir are
                // kept exactly as typed.
                String directory = directoryField.getText().trim();
                int retries = 0;
                int timeout = 10;
                int port = FtpClient.DEFAULT_PORT;

                // get the port value
                try {
                    // parseInt does not trim and accepts any int, so " 2121" falls back to 21,
                    // while 0 or 70000 pass through unchanged.
                    port = Integer.parseInt(portField.getText());
                } catch (Exception e) {
                    port = FtpClient.DEFAULT_PORT;
                } // end catch

                // get the timeout value
                try {
                    // An unparseable value becomes 10. An explicit value such as 0 or a negative
                    // number is kept.
                    timeout = Integer.parseInt(timeoutField.getText());
                } catch (Exception e) {
                    timeout = 10;
                } // end catch

                // get the retries value
                try {
                    retries = Integer.parseInt(retriesField.getText());
                } catch (Exception e) {
                    // An unparseable retries value falls back to 30, not to the field's initial
                    // "0".
                    retries = 30;
                } // end catch

                String localDir = localDirField.getText();

                // create the appropriate connection object
                result = new FtpConnection(name, host, port, username, new String(password), directory, localDir,
                        timeout, retries, anonymousCheckBox.isSelected());

                // Set before dispose, so that showAndGetConnection sees it once setVisible
                // returns.
                confirmed = true;
                self.dispose();
            }
        };

        // the ok button
        private JButton okButton = new JButton(okAction);

        /***********************************************************************
         * AbstractAction to handle an CANCEL query
         **********************************************************************/
        private AbstractAction cancelAction = new AbstractAction("Cancel") {
            // confirmed stays false, so showAndGetConnection returns null.
            public void actionPerformed(ActionEvent evt) {
                // mark that we're NOT doing an OK dialog
                self.dispose();
            }
        };

        // the cancel button
        private JButton cancelButton = new JButton(cancelAction);

        /***********************************************************************
         * Adds a right-aligned label to the given panel.
         **********************************************************************/
        private void addLabel(JPanel tabPanel, String text, int x, int y) {
            // Sets anchor EAST, fill NONE and a zero right inset. These stay in the shared
            // constraints for whatever is placed next.
            JLabel ftpHostLabel = new JLabel(text);
            constraints.anchor = GridBagConstraints.EAST;
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = 1;
            constraints.gridheight = 1;
            constraints.weightx = 0;
            constraints.weighty = 0;
            // No right inset, so the label sits flush against its field.
            constraints.insets = new Insets(5, 5, 5, 0);
            constraints.fill = GridBagConstraints.NONE;
            layout.setConstraints(ftpHostLabel, constraints);
            tabPanel.add(ftpHostLabel);
        }

        /***********************************************************************
         * Adds a horizontally stretching text field to the given panel.
         **********************************************************************/
        private void addField(JPanel tabPanel, JTextField component, int x, int y, int width) {
            // Anchor is not reset and keeps the label's EAST. Fill HORIZONTAL makes that
            // irrelevant horizontally.
            constraints.gridx = x;
            constraints.gridy = y;
            constraints.gridwidth = width;
            constraints.gridheight = 1;
            // weightx 1 lets the field take the extra width of its row.
            constraints.weightx = 1;
            constraints.weighty = 0;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.fill = GridBagConstraints.HORIZONTAL;
            layout.setConstraints(component, constraints);
            tabPanel.add(component);
        }

        /***********************************************************************
         * Constructor initializes all the members and sets up the components.
         **********************************************************************/
        ConnectionEditorDialog(ConnectionManagerDialog theOwner, FtpConnection ftpConn) {
            // set the owner of the dialog
            owner = theOwner;

            getContentPane().setLayout(layout);

            // remove resizeability
            setResizable(false);

            JTabbedPane tabPane = new JTabbedPane();

            JPanel tabPanel = new JPanel();
            // The shared layout instance also serves this tab panel.
            tabPanel.setLayout(layout);

            /*******************************************************************
             * entry one (alias), host name, username, password
             ******************************************************************/
            {
                // connection name
                {
                    addLabel(tabPanel, "Name", 0, 0);
                    // Width 3 spans columns 1 to 3, matching the Username field plus the checkbox
                    // in column 2.
                    addField(tabPanel, nameField, 1, 0, 3);
                }

                // ip address
                {
                    addLabel(tabPanel, "Host Name/IP Address", 0, 1);
                    addField(tabPanel, hostField, 1, 1, 3);
                }

                // username
                {
                    addLabel(tabPanel, "Username", 0, 2);
                    addField(tabPanel, usernameField, 1, 2, 1);

                    // the anonymous checkbox
                    {
                        // Inherits gridwidth 1, insets and fill HORIZONTAL from the preceding
                        // addField call.
                        constraints.weightx = 0;
                        constraints.gridx = 2;
                        constraints.gridy = 2;

                        layout.setConstraints(anonymousCheckBox, constraints);
                        tabPanel.add(anonymousCheckBox);
                    }
                }

                // password
                {
                    addLabel(tabPanel, "Password", 0, 3);
                    // A JPasswordField is a JTextField, so addField accepts it.
                    addField(tabPanel, passwordField, 1, 3, 3);
                }

                tabPane.add("General", tabPanel);

            }
            
            {
                // the startup tab for local and remote directories
                int rowIdx = 0;
                JPanel startupTabPanel = new JPanel(layout);

                // the directory at startup
                {
                    // Sets both gridx and gridy to 0. The label spans 2 columns in row 0, and the
                    // remote directory field goes to row 1 below it.
                    constraints.gridx = constraints.gridy = rowIdx++;
                    constraints.weightx = 1;
                    constraints.weighty = 0;
                    constraints.gridwidth = 2;
                    constraints.anchor = GridBagConstraints.WEST;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    JLabel startDirectoryLabel = new JLabel("Initial Remote Directory:");
                    layout.setConstraints(startDirectoryLabel, constraints);
                    startupTabPanel.add(startDirectoryLabel);
                    constraints.gridy = rowIdx++;
                    constraints.weighty = 0;
                    layout.setConstraints(directoryField, constraints);
                    startupTabPanel.add(directoryField);
                }

                {
                    // gridx is still 0 from above. Row 2 gets the local label in column 0 and the
                    // browse button in column 1.
                    constraints.gridy = rowIdx;
                    constraints.gridwidth = 1;
                    JLabel startupDirLabel = new JLabel("Initial Local Directory:");
                    layout.setConstraints(startupDirLabel, constraints);
                    startupTabPanel.add(startupDirLabel);
                }

                // local directory browse button
                {
                    // Clearing the text leaves only openIcon on the button.
                    browseButton.setText("");
                    constraints.gridx = 1;
                    constraints.weightx = 0;
                    constraints.fill = GridBagConstraints.NONE;
                    layout.setConstraints(browseButton, constraints);
                    startupTabPanel.add(browseButton);
                    rowIdx++;
                }

                // the local directory field at startup
                {
                    // The local directory field takes row 3 across both columns.
                    constraints.gridwidth = 2;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    constraints.gridx = 0;
                    constraints.gridy = rowIdx;
                    layout.setConstraints(localDirField, constraints);
                    startupTabPanel.add(localDirField);
                    rowIdx++;
                }

                tabPane.add("Startup", startupTabPanel);
            }

            /*******************************************************************
             * Advanced tab that accomodates network specific settings for the
             * timeout value, connection retries and port number
             ******************************************************************/

            {
                int rowIdx = 0;
                // Rows 0 to 2 hold retries, timeout and port, each with a label in column 0 and a
                // field in column 1.
                JPanel advancedPanel = new JPanel(layout);
                // put in the retry field
                {
                    constraints.gridx = 0;
                    constraints.gridy = rowIdx++;
                    constraints.weightx = 1;
                    constraints.weighty = 0;
                    constraints.gridwidth = 1;
                    constraints.anchor = GridBagConstraints.EAST;
                    constraints.fill = GridBagConstraints.NONE;
                    JLabel retriesLabel = new JLabel("Connection Retries");
                    layout.setConstraints(retriesLabel, constraints);
                    advancedPanel.add(retriesLabel);
                    constraints.gridx = 1;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    constraints.weightx = 1;
                    // The initial text is set before any existing connection's values are copied
                    // in below.
                    retriesField.setText("0");
                    layout.setConstraints(retriesField, constraints);
                    advancedPanel.add(retriesField);
                }

                // put the timeout field
                {
                    constraints.gridx = 0;
                    constraints.gridy = rowIdx++;
                    constraints.weightx = 1;
                    constraints.weighty = 0;
                    constraints.gridwidth = 1;
                    constraints.anchor = GridBagConstraints.EAST;
                    constraints.fill = GridBagConstraints.NONE;
                    JLabel timeoutLabel = new JLabel("Network Timeout (sec)");
                    layout.setConstraints(timeoutLabel, constraints);
                    advancedPanel.add(timeoutLabel);
                    timeoutField.setText("10");
                    constraints.gridx = 1;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    constraints.weightx = 1;
                    layout.setConstraints(timeoutField, constraints);
                    advancedPanel.add(timeoutField);
                }

                // the net port field
                {
                    constraints.gridx = 0;
                    constraints.gridy = rowIdx++;
                    constraints.weightx = 1;
                    constraints.weighty = 0;
                    constraints.gridwidth = 1;
                    constraints.anchor = GridBagConstraints.EAST;
                    constraints.fill = GridBagConstraints.NONE;
                    JLabel portLabel = new JLabel("FTP Server Port");
                    layout.setConstraints(portLabel, constraints);
                    advancedPanel.add(portLabel);
                    portField.setText("21");
                    constraints.gridx = 1;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    constraints.weightx = 1;
                    layout.setConstraints(portField, constraints);
                    advancedPanel.add(portField);
                }
                tabPane.add("Advanced", advancedPanel);
            }

            // add the tab pane to the content pane
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.gridheight = constraints.gridwidth = 1;
            constraints.weightx = constraints.weighty = 1;
            constraints.fill = GridBagConstraints.BOTH;
            layout.setConstraints(tabPane, constraints);
            getContentPane().add(tabPane);

            /*******************************************************************
             * Initialize the values if they were passed in, otherwise set the
             * title to new connection
             ******************************************************************/

            if (ftpConn != null) {
                nameField.setText(ftpConn.getName());
                hostField.setText(ftpConn.getIP());
                usernameField.setText(ftpConn.getUsername());
                passwordField.setText(ftpConn.getPassword());
                directoryField.setText(ftpConn.getDirectory());
                setTitle("Edit FTP Connection: " + ftpConn.getName());

                // Only the checkbox state is restored here. Its action is not fired, so the
                // username and password come from the stored connection.
                if (ftpConn.isAnonymous())
                    anonymousCheckBox.setSelected(true);
                else
                    anonymousCheckBox.setSelected(false);

                localDirField.setText(ftpConn.getLocalDir());
                timeoutField.setText(Integer.toString(ftpConn.getTimeout()));
                retriesField.setText(Integer.toString(ftpConn.getRetries()));

                portField.setText(Integer.toString(ftpConn.getPort()));
            } else {
                // set the title to represent a new connection
                setTitle("New FTP Connection");
            }

            // add the panel to hold the ok and cancel buttons
            {
                // make a panel to hold the buttons
                JPanel okCancelPanel = new JPanel();
                okCancelPanel.setBorder(BorderFactory.createEtchedBorder());
                okCancelPanel.add(okButton);
                okCancelPanel.add(cancelButton);

                // position it at the bottom of the dialog
                constraints.gridx = 0;
                // Row 1 with weighty 0 keeps the buttons at their natural height below the tabs.
                constraints.gridy = 1;
                constraints.gridwidth = 1;
                constraints.gridheight = 1;
                constraints.weightx = 1;
                constraints.weighty = 0;
                constraints.anchor = GridBagConstraints.CENTER;
                constraints.insets = new Insets(5, 5, 5, 5);
                constraints.fill = GridBagConstraints.HORIZONTAL;

                // add the panel to the dialog
                layout.setConstraints(okCancelPanel, constraints);
                getContentPane().add(okCancelPanel);
            }

            setSize(400, 265);
            // Being modal makes setVisible in showAndGetConnection block until OK or Cancel
            // disposes the dialog.
            setModal(true);
        }

        /**
         * Returns the built connection only if OK passed validation. Cancel or a window close
         * returns null.
         */
        public FtpConnection showAndGetConnection() {
            setVisible(true);

            // if confirmed return the result
            if (confirmed)
                return result;

            return null;
        }
    }

    // end class ConnectionEditorDialog

}
