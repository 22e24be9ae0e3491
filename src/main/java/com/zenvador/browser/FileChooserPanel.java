package com.zenvador.browser;

import com.bw.gui.FileTable;
import com.bw.gui.TableSortListener;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.DefaultTableModel;

/**
 * A class for use in choosing files and folders, similar to
 * <code>JFileChooser</code>.
 * You use this class by instantiating a <code>FileChooserPanel</code>, 
 * registering to receive notifications of user changes with one or more
 * classes implementing interface <code>FileArrayListener</code>, and using
 * goUp(), goHome(), refresh(), deleteSelected(), and createFolder() to 
 * execute user requests.
 */

public class FileChooserPanel
    extends JPanel
    implements FileChooserControl, MouseListener, KeyListener, FileArrayListener, PopupMenuListener
{
    /**
     * Fixed 11-point Times font.
     */
    private final Font labelFont = new Font("Times", Font.PLAIN, 11);
    private boolean ascending = true;
 
    /**
     * Adds the Size, Type and Modified columns to each row when true.
     */
    private boolean showDetails = false; // Show size, type, modified date
    /**
     * Passed to FileSystemView.getFiles as its "use file hiding" flag.
     */
    private boolean hideHidden = true; // Hide hidden files
    private boolean flatView = false;
    private FileTable fileTable; // Table listing the current directory
 
    private FileSystemView fileSystemView = FileSystemView.getFileSystemView();
    private File currentDir;
    private File homeDir = fileSystemView.getHomeDirectory();
 

    private Vector directories = new Vector();
    private Vector regularFiles = new Vector();

    // Listeners for selection changed (selection of files in the file list),
    // and folder changed events.
    private Vector selectionListeners = new Vector();
    private Vector folderListeners = new Vector();

    // Column the table was last sorted by.
    int sortedColumn = -1;
    
    public void setFlatView(boolean flatView)
    {
	this.flatView = flatView;
    }
    
    public void addSelectionListener(FileArrayListener l) 
    {
	selectionListeners.add(l);
    }
    
    public void addFolderListener(FolderListener l) 
    {
	folderListeners.add(l);
    }
    
    public FileChooserPanel()
    {
	this(false);
    }
    
    /**
     * readOnly is passed on to the toolbar. Rows are: toolbar at gridy 0, path combo at 1, file
     * table at 2.
     */
    public FileChooserPanel(boolean readOnly)
    {
	this.readOnly = readOnly;
	GridBagLayout gridBag = new GridBagLayout();
	GridBagConstraints constraints = new GridBagConstraints();
	setLayout(gridBag);
	
	FileToolBar fileToolBar = new FileToolBar(this, readOnly);
	constraints.fill = GridBagConstraints.BOTH;
	constraints.anchor = GridBagConstraints.WEST;
	constraints.weightx = 1;
	gridBag.setConstraints(fileToolBar, constraints);
	add(fileToolBar);

	constraints.fill = GridBagConstraints.BOTH;
 	pathCombo = new JComboBox();
	pathCombo.setEditable(false);
	pathCombo.addPopupMenuListener(this);
	pathCombo.setRenderer(new FileCellRenderer(this));
	
	constraints.gridy = 1;
	gridBag.setConstraints(pathCombo, constraints);
	add(pathCombo);

	// Add the file table, with its listeners for
	// setting the sort order, mouse and key events

 	fileTable = new FileTable(false);

	// Clicks on a column header go to NameSortListener. It re-lists the Name column itself and
	// leaves other columns to the base sorter.
	fileTable.addSortListener(new NameSortListener(this));
	fileTable.setSortingEnabled(false);
	// No directory is set yet, so this refresh returns early and only records the flag.
	setShowDetails(false);

	fileTable.addMouseListener(this);
	fileTable.addKeyListener(this);
	
	// The panel listens to its own selection events, but onFilesChosen takes no action.
	addSelectionListener(this);

	constraints.gridy = 2;
	// Only the table row has vertical weight, so it takes all extra height.
	constraints.weighty = 1;
	constraints.weightx = 1;
	constraints.fill = GridBagConstraints.BOTH;
	gridBag.setConstraints(fileTable, constraints);
	add(fileTable);
    }
    
    public void selectRow(int row)
    {
	fileTable.selectRow(row);
    }
    
    /** Set the file chooser to point to a user's home directory. */
    public void goHome()
    {
	setDirectory(homeDir);
    }

    /** Set file chooser to a new directory. */
    public void setDirectoryPath(String dir)
    {
	setDirectory(new File(dir));
    }
    
    /** Set file chooser to a new directory. */
    public void setDirectory(File dir)
    {
	if (dir == null)
	    return;
	currentDir = dir;
	notifyFolderChanged();
	addToHistory(currentDir);
	refresh();
    }

    /**  Move up one directory. */
    public void goUp()
    {
	// FileSystemView gives null for a directory with no parent, so goUp at a root does nothing.
	setDirectory(fileSystemView.getParentDirectory(currentDir));
    }

    /* Open the row's entry if it is a directory; returns whether it was. */
    private boolean openRow(int rowIndex)  
    {
	String selectedFileName = ((JLabel)fileTable.getValueAt(rowIndex, 0)).getText();
	for (int i=0; i < directories.size(); i++)
	{
	    File file = (File)directories.get(i);
	    if (selectedFileName.compareTo(fileSystemView.getSystemDisplayName(file)) == 0)
	    {
		setDirectory(file);
		return true;
	    }
	}
	return false;
    }
    
    /* Set the sort direction of the file list, and redisplay it. */
    private void setAscending(boolean ascending)
    {
	this.ascending = ascending;
	refresh();
    }

    /* Redisplay the current directory's contents. */
    public void refresh()
    {
	// The lists are cleared before the early returns, so a null directory or failed listing leaves
	// them empty.
	directories.removeAllElements();
	regularFiles.removeAllElements();

	if (fileSystemView == null || currentDir == null)
	    return;
	
	File[] files = fileSystemView.getFiles(currentDir, hideHidden);
	
	if (files == null)
	    return;
	
	for (int i = 0; i < files.length; i++) 
	{
	    File f = files[i];
	    if (f.isDirectory())
	    {
		directories.add(f);
	    }
	    else
	    {
		regularFiles.add(f);
	    }
	    Collections.sort(directories);
	    Collections.sort(regularFiles);
	    if (!ascending)
	    {
		Collections.reverse(directories);
		Collections.reverse(regularFiles);
	    }
	}

	Vector rowData = new Vector();
	if (ascending)
	{
	    for (int i=0; i < directories.size(); i++)
	    {
		rowData.add(buildRow((File)directories.get(i)));
	    }
	    for (int i=0; i < regularFiles.size(); i++)
	    {
		rowData.add(buildRow((File)regularFiles.get(i)));
	    }
	}
	else
	{
	    for (int i=0; i < regularFiles.size(); i++)
	    {
		rowData.add(buildRow((File)regularFiles.get(i)));
	    }
	    for (int i=0; i < directories.size(); i++)
	    {
		rowData.add(buildRow((File)directories.get(i)));
	    }
	}

	Vector columnNames = new Vector();
	columnNames.add("Name");
	if (showDetails)
	{
	    columnNames.add("Size");
	    columnNames.add("Type");
	    columnNames.add("Modified");
	}
	// The column count must match the row vectors from buildRow, since both depend on showDetails.
	fileTable.setData(rowData, columnNames);
	notifySelection();
    }
    
    /**
     * Column 0 is a JLabel holding the display name and icon. Lookups elsewhere read the name back
     * from it.
     */
    private Vector buildRow(File f)
    {
	Vector row = new Vector();
	
	JLabel nameLabel = new JLabel();
	nameLabel.setText(fileSystemView.getSystemDisplayName(f));
	nameLabel.setIcon(fileSystemView.getSystemIcon(f));

	row.add(nameLabel);
	
	if (showDetails)
	{
	    row.add(f.length());
	    JLabel typeLabel = new JLabel(fileSystemView.getSystemTypeDescription(f));
	    typeLabel.setHorizontalAlignment(JLabel.CENTER);
	    row.add(typeLabel);
	    row.add(new Date(f.lastModified()));
	}
	return row;
    }
    
    /** Keep a History of the files the user has viewed. */
    protected void addToHistory(File dir)
    {
 	for (int i=0; i < history.size(); i++)
 	{
 	    if (dir.compareTo((File)history.get(i)) == 0)
 	    {
 		pathCombo.setSelectedIndex(i);
 		return;
 	    }
 	}
 	history.add(dir);
 	// System folders and entries with an empty type description show their display name. All
 	// others show the absolute path.
 	String description = fileSystemView.getSystemTypeDescription(dir);
 	if (description == null) // as on Linux, where no file is described
 	    description = "";
 	if ((description.compareTo("System Folder") == 0) ||
 	    (description.length() == 0))
 	{
 	    pathCombo.addItem(new JLabel(fileSystemView.getSystemDisplayName(dir), 
 					 fileSystemView.getSystemIcon(dir), JLabel.LEFT));
 	} else {
 	    pathCombo.addItem(new JLabel(dir.getAbsolutePath(), 
 					 fileSystemView.getSystemIcon(dir), JLabel.LEFT));
 	}
 	pathCombo.setSelectedIndex(pathCombo.getItemCount()-1);
 	pathCombo.add(new JLabel(dir.getAbsolutePath()));
    }

    private void notifySelection()
    {
	// Every listener gets the same array.
	File [] selectedFiles = getSelectedFiles();
	for (int i=0; i < selectionListeners.size(); i++)
	{
	    FileArrayListener fileSelectionListener = (FileArrayListener)selectionListeners.get(i);
	    fileSelectionListener.onFilesChosen(selectedFiles);
	}
    }

    private void notifyFolderChanged()
    {
	for (int i=0; i < folderListeners.size(); i++)
	{
	    FolderListener folderListener = (FolderListener)folderListeners.get(i);
	    folderListener.onFolderChanged(currentDir);
	}
    }

    /** Get the current working directory. */
    public File getCurrentDirectory()
    {
	return currentDir;
    }

    /** Get the files, if any, that the user has selected. */
    public File [] getSelectedFiles()
    {
	int [] selectedRows = fileTable.getSelectedRows();
	int n = selectedRows.length;
	File [] selectedFiles = new File[n];
	for (int i=0; i < n; i++)
	{
	    // Get the name of the file on the selected row.
	    String selectedFileName = ((JLabel)fileTable.getValueAt(selectedRows[i], 0)).getText();
	    // See if its in the array of directories or files.
	    boolean found = false;
	    for (int j=0; j < directories.size(); j++)
	    {
		File file = (File)directories.get(j);
		if (selectedFileName.compareTo(fileSystemView.getSystemDisplayName(file)) == 0)
		{
		    selectedFiles[i] = file;
		    found = true;
		    break;
		}
	    }
	    if (!found)
	    {
		for (int j=0; j < regularFiles.size(); j++)
		{
		    File file = (File)regularFiles.get(j);
		    if (selectedFileName.compareTo(fileSystemView.getSystemDisplayName(file)) == 0)
		    {
			selectedFiles[i] = file;
			found = true;
			break;
		    }
		}
	    }
	}
	return selectedFiles;
    }

    /** Create a new folder in the current directory. */
    public void createFolder()
    {
	try
	{
	    fileSystemView.createNewFolder(currentDir);
	    refresh();
	} catch (IOException e)
	{
	    JOptionPane.showMessageDialog(null, e.getLocalizedMessage(),
					  "Error", JOptionPane.ERROR_MESSAGE);
	}
    }

    private File fileAtRow(int rowIndex)
    {
	String selectedFileName = ((JLabel)fileTable.getValueAt(rowIndex, 0)).getText();
	// First look in the dir array, then the file array.
	for (int j=0; j < directories.size(); j++)
	{
	    File file = (File)directories.get(j);
	    if (selectedFileName.compareTo(fileSystemView.getSystemDisplayName(file)) == 0)
	    {
		return file;
	    }
	}

	for (int j=0; j < regularFiles.size(); j++)
	{
	    File file = (File)regularFiles.get(j);
	    if (selectedFileName.compareTo(fileSystemView.getSystemDisplayName(file)) == 0)
	    {
		return file;
	    }
	}
	return null;
    }

    /** Delete the selected files and directories. */
    public void deleteSelected()
    {
	deleteFiles(fileTable.getSelectedRows());
    }

    private void deleteFiles(int [] rowIndex)
    {
	int iresult = JOptionPane.showConfirmDialog(null,
						    "Are you sure you want to delete selected file(s)?",
						    "Delete Confirmation",
						    JOptionPane.YES_NO_OPTION);
	// Only Yes deletes.
	if (iresult != JOptionPane.YES_OPTION) {
	    return;
	}

	setCursor(new Cursor(Cursor.WAIT_CURSOR));
	
	for (int i=0; i < rowIndex.length; i++)
	{
	    File file = fileAtRow(rowIndex[i]);
	    // A computer node stops the whole loop with an error. Rows handled before it stay deleted.
	    if (fileSystemView.isComputerNode(file))
	    {
		// The wait cursor is reset before the modal dialog appears.
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		JOptionPane.showMessageDialog(null,
					      "Cannot delete computer node: " + fileSystemView.getSystemDisplayName(file), 
					      "Error",
					      JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    if (file.isDirectory())
	    {
		FileUtils.deleteRecursively(file);
	    } else
	    {
		file.delete();
	    }
	}
	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	refresh();
	// Listeners see the selection after the table has been rebuilt.
	notifySelection();
    }

    /** Set whether to hide hidden files. */
    public void setHideHidden(boolean hideFlag)
    {
	hideHidden = hideFlag;
	refresh();
    }

    /** Set whether to show the details section. */
    public void setShowDetails(boolean showFlag)
    {
	showDetails = showFlag;
	refresh();
    }

    /**
     * Called when the user clicks in the filesystem, which can be a selection or
     * an open event.
     */
    public void mouseClicked(MouseEvent e)
    {
	int count = e.getClickCount();
	Point pt = e.getPoint();
	int rowIndex = fileTable.rowAtPoint(pt);
	if (count == 1 && e.getButton() == MouseEvent.BUTTON1)
	{
	    notifySelection();
	}
	else if (count == 2)
	{
	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    // openRow returns true when it moved into a folder. Otherwise the item is treated as a
	    // file to open.
	    boolean openedFolder = openRow(rowIndex);
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	    if (!openedFolder)
	    {
		int [] selectedRows = fileTable.getSelectedRows();
		// The file to open comes from the first selected row, not the row under the pointer, and
		// by its real name, which the label may show otherwise.
		String fileName = fileAtRow(selectedRows[0]).getPath();
		System.out.println("Execute " + fileName);
		try {
		    // Failures to open are only printed.
		    FileUtils.openFile(new File(fileName));
		} catch (Exception ee) {
		    ee.printStackTrace();
		}
	    }
	}
    }
    
    /**
     * Called when mouse enters the filesystem.
     */
    public void mouseEntered(MouseEvent e) {}
    /**
     * Called when mouse exits the filesystem.
     */
    public void mouseExited(MouseEvent e) {}
    /**
     * Called when mouse presses the filesystem.
     */
    public void mousePressed(MouseEvent e) {}
    /**
     * Called when mouse is released.
     */
    public void mouseReleased(MouseEvent e) {}

    /**
     * Selection is reported on press, release and typed, so one keystroke notifies listeners
     * several times.
     */
    public void keyPressed(KeyEvent e)
    {
	notifySelection();
    }
    
    public void keyReleased(KeyEvent e)
    {
	notifySelection();
	String keyText = KeyEvent.getKeyText(e.getKeyCode());
	// Matched by key text, case-insensitively.
	if (keyText.compareToIgnoreCase("Delete") == 0)
	{
	    deleteSelected();
	}
    }

    public void keyTyped(KeyEvent e)
    {
	notifySelection();
    }

    public void onFilesChosen(File [] f)
    {
	if (f.length == 0)
	    return;
    }

    protected void addHistoryText(String path)
    {
 	System.out.println("updateHistory() " + path);
 	for (int i=0; i < history.size(); i++)
 	{
 	    if (new File(path).compareTo((File)history.get(i)) == 0)
 	    {
 		pathCombo.setSelectedIndex(i);
 		return;
 	    }
 	}
 	// history holds Files, one for each combo item
 	history.add(new File(path));
 	pathCombo.addItem(new JLabel(path));
 	pathCombo.setSelectedIndex(pathCombo.getItemCount()-1);
 	pathCombo.add(new JLabel(path));
    }

    public void popupMenuCanceled(PopupMenuEvent e) {}

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) 
    {
	try {
	    JComboBox comboBox = (JComboBox)e.getSource();
	    int index = comboBox.getSelectedIndex();
	    // The combo index is used directly as a history index. An empty selection gives index -1,
	    // and the resulting exception is discarded.
	    File dir = (File)history.get(index);
	    // setDirectory calls addToHistory, which finds this entry and reselects it rather than
	    // appending.
	    setDirectory(dir);
	} catch (Exception ee) {}
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {}
    
    /**
     * Only passed to the toolbar in the constructor.
     */
    private boolean readOnly = false;
    
    protected JComboBox pathCombo;

    /** 
     * Keep a history of the paths the user has visited, in the order
     * they were first visited.
     */
    private Vector history = new Vector();
 	
    /**
     * Sort listener that lets the panel itself sort by the name column.
     */
    private static class NameSortListener
	extends TableSortListener
    {
	private final FileChooserPanel owner;
	
	NameSortListener(FileChooserPanel fileChooser)
	{
	    super(true);
	    owner = fileChooser;
	}

	protected void sortTable(DefaultTableModel tableModel)
	{
	    if (sortColumn != owner.sortedColumn)
	    {
		// Switching to another column always starts in ascending order.
		ascending = true;
		owner.sortedColumn = sortColumn;
	    }
	    // The Name column is re-listed through the panel, keeping folders and files grouped.
	    if (sortColumn == 0)
	    {
		owner.setAscending(ascending);
	    }
	    else
	    {
		super.sortTable(tableModel);
	    }
	}
    }
    
    /**
     * Renders the file icon and name into a <code>JComboBox</code>'s
     * list entry.
     */
    static class FileCellRenderer
	extends JLabel
	implements ListCellRenderer
    {
	private final FileChooserPanel owner;
	
	/**
	 * Opaque so that the background colours set below are painted.
	 */
	public FileCellRenderer(FileChooserPanel fileChooser)
	{
	    owner = fileChooser;
	    setOpaque(true);
	}
	
	/* Display an icon and a string for each object in the list. */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
	    if (isSelected)
	    {
		setBackground(list.getSelectionBackground());
		setForeground(list.getSelectionForeground());
	    } else
	    {
		setBackground(list.getBackground());
		setForeground(list.getForeground());
	    }
	    if (value == null)	    
		return this;
	    // History entries are JLabels, whose icon and text are copied. Any other value shows its
	    // toString.
	    if (value instanceof JLabel) 
	    {
		JLabel label = (JLabel) value;
		setIcon(label.getIcon());
		setText(label.getText());
	    } else
	    {
		setText(value.toString());
	    }
	    return this;
	}
    }
}
