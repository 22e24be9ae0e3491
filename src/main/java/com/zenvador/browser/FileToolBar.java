/*
 * Builds a non-floating Swing toolbar whose buttons and toggles turn clicks into calls on one
 * shared FileChooserControl: navigation, refresh, details and hidden-file display, new folder,
 * delete, and archive creation and extraction. The constructor registers the toolbar as the
 * controller's selection listener, so every selection change reaches onFilesChosen, which disables
 * all file commands and then re-enables only those that fit the selected files. Archive actions
 * read the current selection from the controller, pass it to ZipTask, GzipTask, TarTask, UnzipTask
 * or UntarTask, and then ask the controller to refresh the listing. Icons are loaded once per
 * class from classpath resources.
 */
package com.zenvador.browser;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileSystemView;

// A toolbar class for all major commands with file chooser.
// Implements FileArrayListener so it can enable/disable commands
// based on current file selection.
//
public class FileToolBar extends JToolBar implements FileArrayListener {
    /**
     * Shared view used by onFilesChosen to recognise computer nodes, drives and system folders,
     * which lock every file command.
     */
    private static FileSystemView fsv = FileSystemView.getFileSystemView();
    private static ClassLoader cl = ClassLoader.getSystemClassLoader();
    private static final Font smallFont = new Font("Times", Font.PLAIN, 11);
    /**
     * Icons are built while the class initializes, so each image is expected at the root of the
     * classpath.
     */
    private static ImageIcon upOneIcon =
            new ImageIcon(cl.getResource("upone.png"));

    protected static ImageIcon openIcon =
            new ImageIcon(cl.getResource("open.png"));
    protected static ImageIcon upIcon =
	    new ImageIcon(cl.getResource("up.png"));
    protected static ImageIcon refreshIcon =
	    new ImageIcon(cl.getResource("refresh.png"));
    protected static ImageIcon deleteIcon =
	    new ImageIcon(cl.getResource("delete.png"));
    protected static ImageIcon newDirIcon =
	    new ImageIcon(cl.getResource("newdir.png"));
    protected static ImageIcon homeIcon =
	    new ImageIcon(cl.getResource("home.png"));
    protected static ImageIcon zipIcon =
	    new ImageIcon(cl.getResource("zip.png"));
    protected static ImageIcon gzipIcon =
	    new ImageIcon(cl.getResource("gzip.png"));
    protected static ImageIcon tarIcon =
	    new ImageIcon(cl.getResource("tar.png"));
    protected static ImageIcon extractIcon =
	    new ImageIcon(cl.getResource("extract.png"));

    /**
     * Set by the constructor; every action and the selection-listener registration go through this
     * controller.
     */
    FileChooserControl controller;

    private AbstractAction browseAction =
	    new AbstractAction("Browse", openIcon) {
	public void actionPerformed(ActionEvent e) {
	    JFileChooser chooser = new JFileChooser();
	    // Only folders can be picked, and only an approved dialog changes the directory;
	    // cancelling leaves it as it was.
	    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	    int returnVal = chooser.showOpenDialog(null);
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
		controller.setDirectory(chooser.getSelectedFile());
	    }
	}
    };
    private JButton browseButton = new JButton(browseAction);


    private AbstractAction upAction = new AbstractAction("Up", upIcon) {
	public void actionPerformed(ActionEvent e) {
	    // The wait cursor covers the synchronous controller call and is reset once the call
	    // returns.
	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    controller.goUp();
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
    };
    protected JButton upButton = new JButton(upAction);

    private AbstractAction homeAction = new AbstractAction("Home", homeIcon) {
	public void actionPerformed(ActionEvent e) {
	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    controller.goHome();
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}
    };
    private JButton homeButton = new JButton(homeAction);

    private AbstractAction detailsAction = new AbstractAction("Details") {
	public void actionPerformed(ActionEvent e) {
	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    // This action is attached only to detailsRadio, and by the time it fires the radio already
	    // shows its new state.
	    JRadioButton radio = (JRadioButton)e.getSource();
	    controller.setShowDetails(radio.isSelected());
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}
    };
    private JRadioButton detailsRadio = new JRadioButton(detailsAction);

    private AbstractAction hiddenAction = new AbstractAction("Hidden") {
	public void actionPerformed(ActionEvent e) {
	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    JRadioButton radio = (JRadioButton)e.getSource();
	    // Selected shows hidden files.
	    controller.setHideHidden(!radio.isSelected());
	    // Refresh explicitly so the listing is rebuilt under the new hidden-file setting.
	    controller.refresh();
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}
    };
    private JRadioButton hiddenRadio = new JRadioButton(hiddenAction);

    private AbstractAction refreshAction =
	    new AbstractAction("Refresh", refreshIcon){
	public void actionPerformed(ActionEvent e) {
	    setCursor(new Cursor(Cursor.WAIT_CURSOR));
	    controller.refresh();
	    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

	}
    };

    protected JButton refreshButton = new JButton(refreshAction);

    private AbstractAction zipAction = new AbstractAction("Zip", zipIcon) {
	public void actionPerformed(ActionEvent e) {
	    File[] files = controller.getSelectedFiles();
	    int n = files.length;
	    // An empty selection returns before the refresh below.
	    if (n == 0) {
		return;
	    } else if (n == 1) {
		// One file is named after itself with no folder part, e.g. "docs" gives "docs.zip".
		new ZipTask(files, files[0].getName() + ".zip");
	    } else {
		String ans = JOptionPane.showInputDialog(null, "Enter Zip filename:",
					    "Zip Filename", JOptionPane.PLAIN_MESSAGE);
		// A null answer means the dialog was cancelled; both that and an empty name abort the zip.
		if (ans == null || ans.length() == 0) {
		    return;
		}
		// The suffix test is case-sensitive, so "backup" becomes "backup.zip" but "a.ZIP" becomes
		// "a.ZIP.zip".
		if (!ans.endsWith(".zip")) {
		    ans += ".zip";
		}
		// ZipUtils places it in the first file's folder and confirms an overwrite.
		new ZipTask(files, ans);
	    }
	    controller.refresh();
	}
    };
    protected JButton zipButton = new JButton(zipAction);

    private AbstractAction gzipAction = new AbstractAction("Gzip", gzipIcon) {
	public void actionPerformed(ActionEvent e) {
	    // Only the package-level constructor can set freeVersion, and when it is set gzip stops
	    // here with an error dialog.
	    if (freeVersion) {
		JOptionPane.showMessageDialog(null,
			  "Function not available in free version.",
					      "Alert",
					      JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    // The whole selection is passed with no empty check here; onFilesChosen enables gzip only
	    // for a single file.
	    new GzipTask(controller.getSelectedFiles());
	    controller.refresh();

	}
    };
    protected JButton gzipButton = new JButton(gzipAction);


    private AbstractAction tarAction = new AbstractAction("Tar", tarIcon) {
	public void actionPerformed(ActionEvent e) {
	    if (freeVersion) {
		JOptionPane.showMessageDialog(null,
			  "Function not available in free version.",
					      "Alert",
					      JOptionPane.ERROR_MESSAGE);
		return;
	    }
	    File[] files = controller.getSelectedFiles();
	    if (files == null || files.length == 0) {
		return;
	    }

	    String tarName;

	    // for one file always use the file name, but for many ask
	    //
	    if (files.length == 1) {
		// A single file keeps its full path, so /home/u/docs becomes /home/u/docs.tar beside the
		// source.
		tarName = files[0].getAbsolutePath() + ".tar";
	    } else {
		String ans =
		JOptionPane.showInputDialog(null,
			    "Enter Tar filename:",
					    "Tar Filename",
					    JOptionPane.PLAIN_MESSAGE);
		if (ans == null || ans.length() == 0) {
		    return;
		} else {
		    if (!ans.endsWith(".tar")) {
			ans += ".tar";
		    }

		    // ans is filename, need to add to parent directory
		    tarName = files[0].getParent()+File.separator+ans;
		    System.out.println("tarAction tarName = " + tarName);
		}
	    }
	    System.out.println("tarName = " + tarName);
	    // If the target exists, answering anything but Yes aborts before TarTask is created.
	    if  (new File(tarName).exists()) {
		if (!FileUtils.confirmOverwrite(tarName)) {
		   return;
		}
	    }
	    new TarTask(files, tarName);
	    controller.refresh();

	}
    };
    protected JButton tarButton = new JButton(tarAction);

    private AbstractAction extractAction =
	    new AbstractAction("Extract", extractIcon) {
	public void actionPerformed(ActionEvent e) {
	    File[] files = controller.getSelectedFiles();

	    // Each selected archive is extracted on its own, and files that are neither zip, gzip nor
	    // tar are skipped silently.
	    for (int i = 0; i < files.length; i++) {
		if (ZipUtils.isGzipFile(files[i]) || ZipUtils.isZipFile(files[i])) {
		    File[] fileArr = new File[1];
		    fileArr[0] = files[i];
		    // Zip and gzip archives are unpacked into the controller's current directory.
		    new UnzipTask(controller.getCurrentDirectory(),
						 fileArr);
		    controller.refresh();
		} else {
		    // Tar is matched by extension, ignoring case, so "a.TAR" qualifies, and it is unpacked
		    // into the archive's own folder.
		    if (FileUtils.getExtensionWithDot(files[i]).
			compareToIgnoreCase(".tar")==0) {
			File[] fileArr = new File[1];
			fileArr[0] = files[i];
			new UntarTask(fileArr, 
			files[i].getParentFile());
			controller.refresh();
		    }
		}
	    }
	    // The listing is refreshed once more at the end, even when nothing was extracted.
	    controller.refresh();
	}
    };
    protected JButton extractButton = new JButton(extractAction);

    private AbstractAction deleteAction = new AbstractAction("Delete", deleteIcon) {
	public void actionPerformed(ActionEvent e) {
	    controller.deleteSelected();
	}
    };
    protected JButton deleteButton = new JButton(deleteAction);

    private AbstractAction newDirAction = new AbstractAction("New Directory", newDirIcon) {
	public void actionPerformed(ActionEvent e) {
	    controller.createFolder();
	}
    };
    protected JButton newDirButton = new JButton(newDirAction);

    /**
     * Read only when gzip or tar fires, so being assigned after the one-argument constructor has
     * run is enough.
     */
    boolean freeVersion = false;

    FileToolBar(FileChooserControl controller, boolean freeVersion) {
	this(controller); this.freeVersion = freeVersion;
    }
    
    /**
     * Buttons are added in display order from left to right; each icon button has its action name
     * cleared so only the icon shows, and its tooltip carries the meaning.
     */
    public FileToolBar(FileChooserControl controller) {
	this.controller = controller;
	controller.addSelectionListener(this);
	setFloatable(false);
	setRollover(true);
	// Keeps at least 375 by 35 pixels for the row of buttons.
	setMinimumSize(new Dimension(375, 35));

	upButton.setText(null);
	upButton.setToolTipText("To parent directory");
	add(upButton);

	homeButton.setText(null);
	homeButton.setToolTipText("Home");
	add(homeButton);

	browseButton.setText(null);
	browseButton.setToolTipText("Open...");
	add(browseButton);

	newDirButton.setText(null);
	newDirButton.setToolTipText("New Folder...");
	add(newDirButton);

	refreshButton.setText(null);
	refreshButton.setToolTipText("Refresh");
	add(refreshButton);

	// The two radios keep their action names "Details" and "Hidden" as visible labels, set in the
	// smaller font.
	detailsRadio.setToolTipText("Show Details");
        detailsRadio.setFont(smallFont);
	add(detailsRadio);

	hiddenRadio.setToolTipText("Show Hidden Files");
        hiddenRadio.setFont(smallFont);
	add(hiddenRadio);

	zipButton.setText(null);
	zipButton.setToolTipText("Zip Selected File(s)");
        zipButton.setFont(smallFont);
	add(zipButton);

	gzipButton.setText(null);
	gzipButton.setToolTipText("Gzip Selected File(s)");
        gzipButton.setFont(smallFont);
	add(gzipButton);

	tarButton.setText(null);
	tarButton.setToolTipText("Tar Selected File(s)");
        tarButton.setFont(smallFont);
	add(tarButton);

	extractButton.setText(null);
	extractButton.setToolTipText("Extract (unzip/untar) Selected File(s)");
        extractButton.setFont(smallFont);
	add(extractButton);

	// The glue takes up the spare width, pushing the delete button to the far end of the bar.
	add(Box.createHorizontalGlue());

	deleteButton.setText(null);
	deleteButton.setToolTipText("Delete");
	add(deleteButton);
    }

    // enables the commands that fit the current selection
    //
    public void onFilesChosen(File[] files){
	// Every file command starts disabled so nothing from the previous selection stays enabled; an
	// empty selection leaves them all off.
	deleteButton.setEnabled(false);

	zipButton.setEnabled(false);
	gzipButton.setEnabled(false);
	tarButton.setEnabled(false);
	extractButton.setEnabled(false);

	int n = files.length;
	if (n == 0) {return;}
	boolean isComputer = false;
	boolean isDrive = false;
	boolean isSystem = false;
	// The scan stops at the first computer node, drive or system folder, and any one of them
	// disables the whole selection, delete included.
	for (int i = 0; i < n; i++) {
	    File f = files[i];
	    if (fsv.isComputerNode(f)) {
		isComputer = true;
		break;
	    } else if (fsv.isDrive(f)) {
		isDrive = true;
		break;
	    } else {
		String td = fsv.getSystemTypeDescription(f);
		// A missing type description counts as empty; the rest is trimmed and compared with
		// "System Folder" ignoring case.
		if (td == null)
		    td = "";
		td = td.trim();
		if (td.compareToIgnoreCase("System Folder") == 0) {
		    isSystem = true;
		    break;
		}
	    }
	}
	if (isComputer || isDrive || isSystem) {
	    return;
	}
	//
	// handle usual case where any selection whatsoever is deletable
	//
	deleteButton.setEnabled(true);
	//
	// For a single file the commands follow its type;
	// any other selection can be tarred or zipped.
	if (n == 1) {
	    File file = files[0];
	    if (file.isDirectory()) {
		zipButton.setEnabled(true);
		tarButton.setEnabled(true);
		return;
	    } else if (FileUtils.hasExtension(file, "tar")) {
		extractButton.setEnabled(true);
		gzipButton.setEnabled(true);
		zipButton.setEnabled(true);
		return;

	    } else if (FileUtils.hasExtension(file, "zip")) {
		extractButton.setEnabled(true);
		return;

	    } else if (FileUtils.hasExtension(file, "gz")) {
		extractButton.setEnabled(true);
		return;

	    } else {
		gzipButton.setEnabled(true);
		tarButton.setEnabled(true);
		zipButton.setEnabled(true);
	    }
	}
	// Reached for several files, or a single plain file, so such selections can always be tarred
	// and zipped.
	tarButton.setEnabled(true);
	zipButton.setEnabled(true);
    }

}
