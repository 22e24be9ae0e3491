/*
 * Shows an FTP session's current directory as a sortable table, with a toolbar above it and a
 * combo box of visited absolute paths. connect reads the working directory, enables the listeners
 * and lists the directory. Every navigation (setDirectory, goUp, goHome, the combo popup, a double
 * click) changes the server's directory, and refresh then rereads the listing. refresh splits the
 * entries into the directories and files caches, which getSelectedItems and openRow later use to
 * turn table rows back into entries by matching names. Selection, path and connection-state
 * changes are pushed to registered listeners such as the toolbar.
 */
package com.valvolia.client;

import com.bw.gui.ErrorReporter;
import com.bw.gui.FileTable;
import com.bw.gui.TableSortListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.DefaultTableModel;

/**
 * The panel acts as the FtpController for its own toolbar, listens for table clicks, and reacts
 * when the path combo's popup closes.
 */
public class FileBrowserPanel extends JPanel implements FtpController, MouseListener, PopupMenuListener
{
	/**
	 * Table widget.
	 */
	private FileTable fileTable;
	/**
	 * Holds one JLabel per visited absolute path; selectPathItem adds and selects them, and
	 * closing the popup changes to the selected one.
	 */
	private JComboBox pathComboBox;

	/**
	 * Is loaded or not.
	 */
	private boolean loaded = false;
	/**
	 * Filters applied by refresh: names starting with a dot are listed only when showHidden is
	 * set, and the Size and Modified columns exist only when showDetails is set.
	 */
	private boolean showHidden = false;
	private boolean showDetails = true;
	/** True if sort is in ascending order */
	private boolean ascending = true;
	// Cache the directories and files respectively.
	private Vector directories = new Vector();
	/**
	 * Rebuilt by every refresh from the server listing; rows are matched against these caches by
	 * name, not against the table.
	 */
	private Vector files = new Vector();
	// Action listeners for selected files and folders
	private Vector selectionListeners = new Vector();
	/**
	 * Path listeners receive the server's working directory after each change; stateListeners
	 * receive true on connect and false on disconnect.
	 */
	private Vector pathListeners = new Vector();
	private Vector stateListeners = new Vector();

	/**
	 * Icons are looked up as resources on the system class path.
	 */
	private static ClassLoader classLoader = ClassLoader.getSystemClassLoader();

	private static final String[] MONTH_NAMES = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
			"Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	private static ImageIcon upOneIcon = new ImageIcon(classLoader.getResource("upone.png"));

	/** Folder icon for several JLabel */
	private static final ImageIcon folderIcon = new ImageIcon(classLoader
			.getResource("stock_folder.png"));

	/** Normal file icon for several JLabel */
	private static final ImageIcon fileIcon = new ImageIcon(classLoader.getResource("file.png"));

	/** FTP client */
	private FtpClient session;
	/** FTP connection */
	private FtpConnection connection;

	/** Table sort adaptor */
	private static class SortColumnHandler extends TableSortListener
	{
		private final FileBrowserPanel panel;

		SortColumnHandler(FileBrowserPanel panel)
		{
			super(true);
			this.panel = panel;
		}

		/**
		 * Sorts the name column through the panel, which keeps directories
		 * and files grouped; other columns are sorted by the table.
		 */
		protected void sortTable(DefaultTableModel model)
		{
			// A newly chosen column starts in ascending order
			if (sortColumn != panel.sortColumn)
			{
				ascending = true;
				panel.sortColumn = sortColumn;
			}
			if (sortColumn == 0)
			{ // Sort directory name
				// Name sorting refetches the listing through refresh, so directories stay before
				// files in ascending order and after them in descending order.
				panel.setSortAscending(ascending);
			}
			else
			{
				super.sortTable(model);
			}
		}
	}

	public FileBrowserPanel()
	{
		// Three stacked rows: toolbar at gridy 0, path combo at gridy 1, and the table at gridy 2,
		// which alone gets weighty 1 and so takes all extra height.
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		// Add tool bar
		FtpToolBar toolBar = new FtpToolBar(this);
		c.fill = GridBagConstraints.BOTH;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		gridbag.setConstraints(toolBar, c);
		// FtpToolBar registers itself for selection, path and state events in its constructor; the
		// listener vectors already exist because field initializers run before this body.
		add(toolBar);
		// Add combo box for FTP paths
		c.fill = GridBagConstraints.BOTH;
		pathComboBox = new JComboBox();
		pathComboBox.setEditable(false);
		// Stays disabled until connect succeeds, so the popup cannot navigate without a session.
		pathComboBox.setEnabled(false);
		pathComboBox.addPopupMenuListener(this); // Change directory on path selection
		pathComboBox.setRenderer(new ComboItemRenderer(this));
		c.gridy = 1;
		gridbag.setConstraints(pathComboBox, c);
		add(pathComboBox);
		fileTable = new FileTable(false);
		fileTable.addMouseListener(this);
		// Add sorter
		fileTable.setSortListener(new SortColumnHandler(this));
		fileTable.setEditable(false);
		c.gridy = 2;
		c.weighty = 1.0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.BOTH;
		gridbag.setConstraints(fileTable, c);
		add(fileTable);
	}

	public void connect(FtpConnection conn, FtpClient session) throws Exception
	{
		this.connection = conn;
		this.session = session;
		// The server's working directory at login becomes homePath; if pwd reports an error the
		// panel stays unloaded and the toolbar keeps its buttons disabled.
		FtpReply reply = session.pwd();
		if (reportError(reply))
		{ // Did pwd fail?
			return;
		}
		homePath = reply.getText();
		loaded = true;
		// Make it selected
		selectPathItem(reply.getText());
		// Now enable toolbar
		for (int i = 0; i < stateListeners.size(); i++)
		{
			((StateListener) stateListeners.get(i)).onStateChanged(true);
		}
		// Toolbar and combo are enabled before the first listing, so they stay usable even if that
		// listing fails.
		pathComboBox.setEnabled(true);
		refresh();
	}

	public void disconnect()
	{
		loaded = false;
		// Listeners get false so the toolbar disables every button; the path history is dropped
		// and rebuilt by the next connect.
		fileTable.clearTable();
		// Now disable toolbar
		for (int i = 0; i < stateListeners.size(); i++)
		{
			((StateListener) stateListeners.get(i)).onStateChanged(false);
		}
		if (pathComboBox.getItemCount() > 0)
		{
			pathComboBox.removeAllItems();
		}
		pathComboBox.setEnabled(false);
	}

	private boolean reportError(FtpReply reply)
	{
		// Shows the reply text in a modal error dialog and returns true for error replies, so
		// callers can write if (reportError(reply)) return.
		if (reply.isError())
		{
			JOptionPane.showMessageDialog(null, reply.getText(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		return reply.isError();
	}

	protected void selectPathItem(String absPath)
	{
		// Combo items are compared by exact text, so each absolute path appears once; a new path
		// is appended and selected. Only a closing popup triggers navigation, so selecting here
		// does not change directory again.
		for (int i = 0; i < pathComboBox.getItemCount(); i++)
		{
			if (((JLabel) pathComboBox.getItemAt(i)).getText().compareTo(absPath) == 0)
			{
				pathComboBox.setSelectedIndex(i);
				return;
			}
		}
		// Path not in the list yet
		pathComboBox.addItem(new JLabel(absPath, folderIcon, SwingConstants.LEFT));
		pathComboBox.setSelectedIndex(pathComboBox.getItemCount() - 1);
	}

	private void openRow(int selectedIndex)
	{
		// Rows are identified by the name text in column 0; only names found among the cached
		// directories navigate, and a double-clicked file does nothing.
		String name = ((JLabel) fileTable.getValueAt(selectedIndex, 0)).getText();
		// if it is a folder then go inside
		for (int i = 0; i < directories.size(); i++)
		{
			if (name.compareTo(((FtpListEntry) directories.get(i)).getName()) == 0)
			{ // Is directory
				setDirectory(name);
				return; // the listing, and with it the cache, has been replaced
			}
		}
	}

	public void goHome()
	{
		if (homePath != null)
		{
			setDirectory(homePath);
		}
	}

	public void setDirectory(String selectedName)
	{
		try
		{
			String path = null;
			// A leading slash marks an absolute path, such as the combo's labels; anything else is
			// resolved against pwd. For example, pwd /home/u and name docs give /home/u/docs,
			// while at root the empty prefix gives /docs rather than //docs.
			if (selectedName.charAt(0) == '/')
			{ // It's a path
				path = selectedName;
			}
			else
			{ // It's a directory name
				FtpReply reply = session.pwd();
				String p = reply.getText();
				if (p.compareTo("/") == 0)
				{ // If at root...
					p = "";
				}
				path = p + "/" + selectedName;
			}
			// On a failed cwd nothing changes: the combo, listeners and table keep the previous
			// directory. Any exception, including a timeout, is only printed.
			if (reportError(session.cwd(path)))
			{ // Is cwd successful call?
				return;
			}
			selectPathItem(path); // is chdir successful
			notifyPathListeners();
			refresh();
		} catch (Exception ex)
		{
			ex.printStackTrace();

		}
	}

	public void goUp()
	{
		try
		{
			// The cdup reply is not inspected; reading pwd afterwards makes the combo and
			// listeners show wherever the server actually is.
			session.cdup();
			FtpReply reply = session.pwd();
			selectPathItem(reply.getText()); // is chdir successful
			notifyPathListeners();
			refresh();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void newDirectory()
	{
		String dirName = (String) JOptionPane.showInputDialog(null, "Enter Directory Name: ",
				"New Directory", JOptionPane.PLAIN_MESSAGE, null, null, null);
		// A cancelled dialog returns null and an empty entry is treated the same way; neither
		// contacts the server.
		if (dirName == null || dirName.length() == 0)
		{ // Cancel pressed
			return;
		}
		try
		{
			// The new directory is named by an absolute path built from the current working
			// directory.
			FtpReply reply = session.mkdir(getWorkingDirectory() + "/" + dirName);
			if (reportError(reply))
			{ // Is mkdir successful?
				return;
			}
			refresh();
		} catch (SocketTimeoutException ex)
		{
			// A timed-out mkdir drops to the disconnected state without showing a message.
			disconnect();
		}
	}

	public String getWorkingDirectory()
	{
		try
		{
			// After an error reply the dialog is shown, but the reply text is still returned as
			// the path. On a timeout the panel disconnects, and on any exception null is returned.
			FtpReply reply = session.pwd();
			reportError(reply);
			return reply.getText();
		} catch (SocketTimeoutException ex)
		{
			ErrorReporter.showError("Connection lost.");
			disconnect();
		} catch (Exception ex)
		{
			ErrorReporter.showError(ex);
		}
		return null;
	}

	private void setSortAscending(boolean ascending)
	{
		// The flag is read only by refresh, which refetches and reorders the listing instead of
		// reordering the existing rows.
		this.ascending = ascending;
		refresh();
	}

	/** Lists the current directory and populates the table */
	public void refresh()
	{
		FtpListEntry[] entries = null;
		try
		{
			// A null listing becomes an empty array, so an empty folder still clears the table; an
			// exception leaves entries null.
			entries = session.listFiles();
			if (entries == null) // an empty folder lists as null
				entries = new FtpListEntry[0];
		} catch (Exception ex)
		{
			ex.printStackTrace();
			if (ex instanceof SocketTimeoutException)
			{ // Connection timed out
				ErrorReporter.showError("Connection Timed out!");
				disconnect();
			}
		}
		// The caches are emptied even when listing failed; in that case the table keeps its old
		// rows, unless a timeout has disconnected and cleared it.
		fileTable.clearSelection(); // Clear all selections
		directories.removeAllElements();
		files.removeAllElements();
		if (entries == null)
		{ // Listing failed
			return;
		}
		// Separate directories from files;
		for (int i = 0; i < entries.length; i++)
		{
			FtpListEntry entry = entries[i];
			// The parent entry .. is always dropped; any other name starting with a dot, including
			// ., is hidden unless showHidden is set.
			if (entry.getName().compareTo("..") == 0)
			{ // Parent entry is skipped
				continue;
			}
			if (showHidden || entry.getName().charAt(0) != '.')
			{ // Hidden files only when shown
				if (entry.isDirectory())
				{
					directories.add(entry);
				}
				else
				{
					files.add(entry);
				}
				// Now we sort these entries
				Collections.sort(directories);
				Collections.sort(files);
				// Both lists are sorted by FtpListEntry's natural ordering after each addition,
				// then reversed when descending.
				if (!ascending)
				{ // We reverse it
					Collections.reverse(directories);
					Collections.reverse(files);
				}
			}
		}
		// Mix the two entry collections
		Vector tableData = new Vector();
		// Ascending lists directories then files; descending lists files then directories, each
		// reversed, so the result is the exact reverse. For example, directories a and b with file
		// x give a, b, x ascending or x, b, a descending.
		if (ascending)
		{
			for (int i = 0; i < directories.size(); i++)
			{
				tableData.add(buildRow((FtpListEntry) directories.get(i)));
			}
			for (int i = 0; i < files.size(); i++)
			{
				tableData.add(buildRow((FtpListEntry) files.get(i)));
			}
		}
		else
		{
			for (int i = 0; i < files.size(); i++)
			{
				tableData.add(buildRow((FtpListEntry) files.get(i)));
			}
			for (int i = 0; i < directories.size(); i++)
			{
				tableData.add(buildRow((FtpListEntry) directories.get(i)));
			}
		}
		// Column headers follow the same showDetails flag that buildRow reads, so the row width
		// matches the header count.
		Vector columnData = new Vector();
		columnData.add("Name");
		if (showDetails)
		{
			columnData.add("Size");
			columnData.add("Modified");
		}
		fileTable.setData(tableData, columnData);
		// Notify selection
		notifySelectionListeners();
	}

	private Vector buildRow(FtpListEntry entry)
	{
		// Cell 0 is a JLabel with a folder or file icon, whose text getSelectedItems and openRow
		// later match by name; with details on, the size and a java.util.Date follow.
		Vector rowData = new Vector();
		JLabel label = new JLabel();
		label.setText(entry.getName());
		if (entry.isDirectory())
		{
			label.setIcon(folderIcon);
		}
		else
		{
			label.setIcon(fileIcon);
		}
		rowData.add(label);
		// Display file statistics
		if (showDetails)
		{
			rowData.add(entry.getSize());
			if (!session.isWindows())
			{ // UNIX date format
				GregorianCalendar now = new GregorianCalendar();
				int year = now.get(GregorianCalendar.YEAR);
				// UNIX listings give a month name, a day, and either HH:MM for recent files or a
				// year. A time means the current year unless its month is later than now; for
				// example, a Dec entry seen in January (month 11 > 0) is dated last year.
				StringTokenizer st = new StringTokenizer(entry.getDate());
				String monthStr = st.nextToken();
				int currentMonth = now.get(GregorianCalendar.MONTH);
				int month = -1;
				for (int i = 0; i < 12; i++)
				{
					if (monthStr.compareTo(MONTH_NAMES[i]) == 0)
					{
						month = i;
						break;
					}
				}
				int day = Integer.parseInt(st.nextToken());
				String yearStr = st.nextToken();
				if (yearStr.indexOf(":") > -1)
				{ // A time instead of a year
					if (month > currentMonth)
					{ // Later month than now, so it is from last year
						year--;
					}
				}
				else
				{
					year = Integer.parseInt(yearStr);
				}
				GregorianCalendar cal = new GregorianCalendar(year, month, day);
				rowData.add(new java.util.Date(cal.getTimeInMillis()));
			}
			else
			{ // Windows file modified date time
				StringTokenizer st = new StringTokenizer(entry.getDate());
				// Windows listings give MM-DD-YY and then HH:MM followed by AM or PM; the month is
				// made zero-based for GregorianCalendar.
				StringTokenizer stDate = new StringTokenizer(st.nextToken(), "-");
				int month = Integer.parseInt(stDate.nextToken()) - 1;
				int day = Integer.parseInt(stDate.nextToken());
				int year = Integer.parseInt(stDate.nextToken());
				// Two-digit years below 70 become 20xx and 70 to 99 become 19xx, so 69 becomes
				// 2069 and 70 becomes 1970; four-digit years pass unchanged.
				if (year < 70)
				{ // Two-digit year
					year += 2000;
				}
				else if (year < 100)
				{
					year += 1900;
				}
				String time = st.nextToken(); // in HH:MM(AM|PM)
				// Hour and minute are read from the fixed positions 0-1 and 3-4, so the hour must
				// be two digits. For example, 02:30PM becomes 14:30, 12:10AM becomes 00:10, and 12
				// PM stays 12.
				int hour = Integer.parseInt(time.substring(0, 2));
				int min = Integer.parseInt(time.substring(3, 5));
				if (time.endsWith("PM") && hour < 12)
				{
					hour += 12;
				}
				else if (time.endsWith("AM") && hour == 12)
				{
					hour = 0;
				}
				System.out.println(month + "/" + day + "/" + year + "  " + hour + ":" + min);
				GregorianCalendar cal = new GregorianCalendar(year, month, day, hour, min, 0);
				rowData.add(new java.util.Date(cal.getTimeInMillis()));
			}
		}
		return rowData;
	}

	/**
	 * Deletes the selected files and directories after confirmation.
	 */
	public void deleteSelected()
	{
		FtpListEntry[] entries = getSelectedItems();
		if (entries == null)
		{ // Nothing to do
			return;
		}
		if (entries.length == 0)
		{ // Nothing to do
			return;
		}
		// do delete operations
		if (JOptionPane.showConfirmDialog(null,
				"Are you sure you want to delete selected file(s)?", "Delete Confirmation",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}
		// The wait cursor set here is reset on every exit path below: an error reply, an
		// exception, or normal completion.
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		try
		{
			// Entries are captured before deleting, so each refresh inside the loop rebuilds the
			// caches without changing which items are still to be deleted.
			for (int i = 0; i < entries.length; i++)
			{
				FtpListEntry entry = entries[i];
				if (entry.isDirectory())
				{
					// Directories go through deleteRecursive and files through deleteFile, both by
					// bare name; the first error reply stops the loop and leaves later items in
					// place.
					FtpReply reply = session.deleteRecursive(entry.getName());
					if (reportError(reply))
					{ // Is directory deletion failed?
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					refresh();
				}
				else
				{
					FtpReply reply = session.deleteFile(entry.getName());
					if (reportError(reply))
					{ // Is file deletion failed?
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						return;
					}
					refresh();
				}
			}
		} catch (Exception ex)
		{
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			ErrorReporter.showError(ex);
			return;
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	public void setShowDetails(boolean b)
	{
		// Toggling details refetches the listing, since columns and rows are built only by
		// refresh.
		this.showDetails = b;
		refresh();
	}

	public void setShowHidden(boolean b)
	{
		// Show or hide hidden files
		this.showHidden = b;
		refresh();
	}

	public void addStateListener(StateListener l)
	{
		// Listeners are kept in registration order with no duplicate check, so one added twice is
		// notified twice.
		this.stateListeners.add(l);
	}

	public void addSelectionListener(ConnectionListener l)
	{
		selectionListeners.add(l);
	}

	public void addPathListener(PathListener l)
	{
		pathListeners.add(l);
	}

	/** Returns all selected FtpListEntry collection */
	public FtpListEntry[] getSelectedItems()
	{
		// Returns one slot per selected row, in row order, and an empty array when nothing is
		// selected. Each name is looked up first in directories and then in files; a name found in
		// neither leaves a null slot.
		int[] selectedRows = fileTable.getSelectedRows();
		FtpListEntry[] entries = new FtpListEntry[selectedRows.length];
		for (int i = 0; i < entries.length; i++)
		{
			String name = ((JLabel) fileTable.getValueAt(selectedRows[i], 0)).getText();
			boolean matched = false;
			for (int j = 0; j < directories.size(); j++)
			{
				FtpListEntry entry = (FtpListEntry) directories.get(j);
				if (name.compareTo(entry.getName()) == 0)
				{
					entries[i] = entry;
					matched = true;
					break;
				}
			}
			if (!matched)
			{
				for (int j = 0; j < files.size(); j++)
				{
					FtpListEntry entry = (FtpListEntry) files.get(j);
					if (name.compareTo(entry.getName()) == 0)
					{
						entries[i] = entry;
						matched = true;
						break;
					}
				}
			}
		}
		return entries;
	}

	static class ComboItemRenderer extends JLabel implements ListCellRenderer
	{
		private final FileBrowserPanel panel;

		public ComboItemRenderer(FileBrowserPanel panel)
		{
			this.panel = panel;
			// JLabel is transparent by default, so opacity is needed for the selection background
			// set below to be painted.
			setOpaque(true);
		}

		/**
		 * Renders JLabel items with their icon and text, other values as
		 * text only.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
		{
			// One renderer instance draws every item, so the colours are set on each call.
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			if (value == null)
			{
				return this;
			}
			if (value instanceof JLabel)
			{ // Reset icon
				// Combo items are the JLabels from selectPathItem; their icon and text are copied
				// onto this renderer.
				JLabel label = (JLabel) value;
				setIcon(label.getIcon());
				setText(label.getText());
			}
			else
			{ // reset text only
				setText(value.toString());
			}
			return this;
		}
	}

	// ------------------------------------------------------------------------
	// Table Mouse Listener
	// ------------------------------------------------------------------------
	public void mouseClicked(MouseEvent e)
	{
		// A single left click publishes the new selection; any double click tries to open the row
		// under the pointer, which navigates only for directories.
		int clicks = e.getClickCount();
		Point p = e.getPoint();
		int row = fileTable.rowAtPoint(p);
		if (clicks == 1 && e.getButton() == MouseEvent.BUTTON1)
		{
			notifySelectionListeners();
		}
		else if (clicks == 2)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			openRow(row);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	/**
	 * The remaining MouseListener callbacks have no work to do.
	 */
	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	// ------------------------------------------------------------------------
	// Combo Popup Menu Listener
	// ------------------------------------------------------------------------
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		System.out.println("Hello from popup menu will become invisible");
		try
		{
			// The popup closes both when a path is chosen and when it is dismissed; either way the
			// selected label's absolute path is entered, which re-enters the current directory
			// when nothing changed.
			JComboBox pathComboBox = (JComboBox) e.getSource();
			JLabel label = (JLabel) pathComboBox.getSelectedItem();
			String path = label.getText();
			System.out.println("POPUP: " + path);
			setDirectory(path);
			refresh();
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
		System.out.println("Hello from popup menu will become visible");
	}

	private void notifySelectionListeners()
	{
		// Computed from the table after each refresh or click; the toolbar enables delete only
		// when this array is non-empty.
		FtpListEntry[] entries = getSelectedItems();
		for (int i = 0; i < selectionListeners.size(); i++)
		{
			((ConnectionListener) selectionListeners.get(i)).onSelectionChanged(entries);
		}
	}

	private void notifyPathListeners()
	{
		// The path sent is what pwd reports, or null if that call failed, not the name that was
		// requested.
		String path = getWorkingDirectory();
		for (int i = 0; i < pathListeners.size(); i++)
		{
			((PathListener) pathListeners.get(i)).onPathChanged(path);
		}
	}

	/** Column last sorted by the table, -1 if none */
	private int sortColumn = -1;

	/**
	 * Set only by a successful connect(conn, session); until then goHome() does nothing.
	 */
	private String homePath = null;
}
