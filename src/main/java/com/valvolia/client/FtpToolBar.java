/*
 * Builds a toolbar of navigation, view and delete buttons for an FtpController and keeps their
 * enabled states in step with it. The constructor registers the bar for selection, path and state
 * events. Connect and disconnect switch the navigation and view buttons, while delete is enabled
 * only by a non-empty selection. Each button's action calls the matching controller method.
 */
package com.valvolia.client;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;

public class FtpToolBar extends JToolBar implements ConnectionListener, PathListener,
		StateListener
{
	private static ClassLoader classLoader = ClassLoader.getSystemClassLoader();
	
	protected static ImageIcon upIcon = new ImageIcon(classLoader.getResource("up.png"));
	protected static ImageIcon refreshIcon = new ImageIcon(classLoader.getResource("refresh.png"));
	protected static ImageIcon deleteIcon = new ImageIcon(classLoader.getResource("delete.png"));
	protected static ImageIcon newDirIcon = new ImageIcon(classLoader.getResource("newdir.png"));
	protected static ImageIcon homeIcon = new ImageIcon(classLoader.getResource("home.png"));

	FtpController controller;

	public FtpToolBar(FtpController controller)
	{
		this.controller = controller;
		// The buttons are field initializers declared below, which run before this constructor
		// body, so they already exist here.
		controller.addSelectionListener(this);
		controller.addPathListener(this);
		controller.addStateListener(this);
		setFloatable(false);
		setRollover(true);
		setMinimumSize(new Dimension(240, 35));
		// Clearing the text leaves icon-only buttons; the two radio buttons have no icon and keep
		// their labels.
		upButton.setText(null);
		upButton.setToolTipText("To parent directory");
		add(upButton);
		homeButton.setText(null);
		homeButton.setToolTipText("Home");
		add(homeButton);
		newDirButton.setText(null);
		newDirButton.setToolTipText("New Folder...");
		add(newDirButton);
		refreshButton.setText(null);
		refreshButton.setToolTipText("Refresh");
		add(refreshButton);
		// Details starts selected and Hidden unselected, matching FileBrowserPanel's defaults of
		// showing details and hiding dot files.
		detailsButton.setSelected(true);
		detailsButton.setToolTipText("Show Details");
		add(detailsButton);
		hiddenButton.setToolTipText("Show Hidden Files");
		add(hiddenButton);
		// The glue pushes the delete button to the far end of the bar.
		add(Box.createHorizontalGlue());
		deleteButton.setText(null);
		deleteButton.setToolTipText("Delete");
		// Delete stays disabled until onSelectionChanged reports a non-empty selection.
		deleteButton.setEnabled(false);
		add(deleteButton);
		// Disable all buttons
		upButton.setEnabled(false);
		homeButton.setEnabled(false);
		newDirButton.setEnabled(false);
		refreshButton.setEnabled(false);
		detailsButton.setEnabled(false);
		hiddenButton.setEnabled(false);
	}

	/**
	 * Expects a non-null array; FileBrowserPanel always sends one, which is empty when nothing is
	 * selected.
	 */
	public void onSelectionChanged(FtpListEntry[] selected)
	{
		//  An item is selected
		if (selected.length > 0)
		{
			deleteButton.setEnabled(true);
		}
		else
		{ // No item is selected
			deleteButton.setEnabled(false);
		}
	}

	public void onPathChanged(String absolutePath)
	{
		// The new path is ignored; any directory change drops the old selection, so delete is
		// disabled.
		deleteButton.setEnabled(false);
	}

	public void onStateChanged(boolean connected)
	{
		// Delete is disabled in both states; the other buttons follow the connected flag.
		deleteButton.setEnabled(false);
		if (!connected)
		{ // Disconnected state
			upButton.setEnabled(false);
			homeButton.setEnabled(false);
			newDirButton.setEnabled(false);
			refreshButton.setEnabled(false);
			detailsButton.setEnabled(false);
			hiddenButton.setEnabled(false);
		}
		else
		{ // Connected state
			upButton.setEnabled(true);
			homeButton.setEnabled(true);
			newDirButton.setEnabled(true);
			refreshButton.setEnabled(true);
			detailsButton.setEnabled(true);
			hiddenButton.setEnabled(true);
		}
	}

	private AbstractAction upAction = new AbstractAction("Up", upIcon)
	{
		public void actionPerformed(ActionEvent evt)
		{
			// setCursor here is the toolbar's, since AbstractAction has none; the wait cursor
			// shows only while the synchronous controller call runs.
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			controller.goUp();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	};

	protected JButton upButton = new JButton(upAction);

	private AbstractAction homeAction = new AbstractAction("Home", homeIcon)
	{
		public void actionPerformed(ActionEvent evt)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			controller.goHome();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	};

	private JButton homeButton = new JButton(homeAction);

	private AbstractAction detailsAction = new AbstractAction("Details")
	{
		public void actionPerformed(ActionEvent evt)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			// The source is the radio button itself, already toggled, so isSelected gives the new
			// setting.
			JRadioButton selectedButton = (JRadioButton) evt.getSource();
			controller.setShowDetails(selectedButton.isSelected());
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	};

	private JRadioButton detailsButton = new JRadioButton(detailsAction);

	private AbstractAction hiddenAction = new AbstractAction("Hidden")
	{
		public void actionPerformed(ActionEvent evt)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			JRadioButton selectedButton = (JRadioButton) evt.getSource();
			controller.setShowHidden(selectedButton.isSelected());
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	};

	private JRadioButton hiddenButton = new JRadioButton(hiddenAction);

	private AbstractAction refreshAction = new AbstractAction("Refresh", refreshIcon)
	{
		public void actionPerformed(ActionEvent evt)
		{
			setCursor(new Cursor(Cursor.WAIT_CURSOR));
			controller.refresh();
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	};

	protected JButton refreshButton = new JButton(refreshAction);

	private AbstractAction newDirAction = new AbstractAction("New Directory", newDirIcon)
	{
		public void actionPerformed(ActionEvent evt)
		{
			controller.newDirectory();
		}
	};

	protected JButton newDirButton = new JButton(newDirAction);

	private AbstractAction deleteAction = new AbstractAction("Delete", deleteIcon)
	{
		public void actionPerformed(ActionEvent evt)
		{
			// In FileBrowserPanel, deleteSelected handles the confirmation dialog and the wait
			// cursor itself.
			controller.deleteSelected();
		}
	};

	protected JButton deleteButton = new JButton(deleteAction);
}
