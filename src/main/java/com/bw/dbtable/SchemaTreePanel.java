/*
 * Shows connections, their databases and their tables as a tree that is filled on demand under a
 * hidden root. Connection and database nodes start with one empty placeholder child, so they show
 * as expandable. treeWillExpand replaces the placeholder with names fetched from the node's
 * DatabaseConnection, and treeWillCollapse puts a single placeholder back, so each expansion
 * fetches the names again. Double-clicking a table node opens a browser frame on the shared
 * desktop, and a single right click shows a small context menu.
 */
package com.bw.dbtable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

public class SchemaTreePanel extends JPanel
	implements TreeWillExpandListener,MouseListener
{
	private JDesktopPane desktop;
	private DefaultMutableTreeNode rootNode;
	private JTree tree;
	
	/**
	 * The desktop is kept only as the place where table frames are added. Hiding the root makes
	 * each connection a top-level entry.
	 */
	public SchemaTreePanel( JDesktopPane desktop ) {
		this.desktop = desktop;
		rootNode = new DefaultMutableTreeNode( "Root" );
		tree = new JTree(rootNode);
		tree.addTreeWillExpandListener(this);
		tree.setRootVisible(false);
		tree.addMouseListener(this);
		JScrollPane jsp = new JScrollPane(tree);
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		setLayout(gbl);
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1;
		gbc.weightx = 1;
		gbl.setConstraints(jsp,gbc);
		add(jsp);
	}
	/**
	 * Adds the connection to this explorer.
	 *
	 * @param conn the conn
	 */
	public void addConnection(DatabaseConnection conn) {
		addNode(conn, true);
	}
	/* (non-Javadoc)
	 * @see javax.swing.event.TreeWillExpandListener#treeWillExpand(javax.swing.event.TreeExpansionEvent)
	 */
	public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
		// The kind of node decides what is fetched. A TableNode gets no children, a DatabaseNode
		// gets its tables, and a plain node holding a DatabaseConnection gets its databases.
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)evt.getPath().getLastPathComponent();
		Object userObject = node.getUserObject();
		try {
			if( node instanceof TableNode ) {
				System.out.println( "Table!" );
			} else if(node instanceof DatabaseNode) {
				DatabaseConnection conn = ((DatabaseNode)node).connection;
				// This must run before listTables, because the table listing follows the
				// connection's current catalog. Every database node of one connection shares that
				// connection, so expanding a database switches it for all of them.
				conn.useDatabase(userObject.toString());
				String tables[] = conn.listTables();
				// This drops the placeholder or an earlier listing. A null listing leaves the node
				// with no children.
				node.removeAllChildren();
				if(tables != null) for(int i=0;i<tables.length; i++) {
					node.add(new TableNode(this,conn,tables[i]));
				}
			} else if (userObject instanceof DatabaseConnection) {
				DatabaseConnection conn = (DatabaseConnection)userObject;
				String databases[] = conn.listDatabases();
				// As for tables, the placeholder stays when listing throws, so expanding can be tried again.
				node.removeAllChildren();
				if(databases != null) for(int i=0;i<databases.length;i++) {
					node.add(new DatabaseNode(this,conn,databases[i]));
				}
			}
		} catch (Exception e) {
			// Nothing is vetoed here, so the node still expands and shows whatever children it
			// kept.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null,
					e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)event.getPath().getLastPathComponent();
		Object userObject = node.getUserObject();
		try {
			// Only the nodes filled on demand are reset. Table nodes and the hidden root keep
			// their children.
			if(node instanceof DatabaseNode || userObject instanceof DatabaseConnection) {
				node.removeAllChildren();
				// Without this child the collapsed node would lose its expand handle and could not
				// be listed again.
				node.add(new DefaultMutableTreeNode(""));
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null,
					e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
		}
	}
	/**
	 * Adds a node.
	 */
	private void addNode(Object userObject, boolean addChild) {
		// Insertion goes through the model so that the tree is told about the new connection node.
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(userObject);
		if(addChild) {
			// This placeholder makes the node show as expandable until treeWillExpand replaces it.
			newNode.add( new DefaultMutableTreeNode(""));
		}
		model.insertNodeInto(newNode, rootNode, rootNode.getChildCount());
		TreePath tp = new TreePath(rootNode);
		// With the root hidden, its path must be expanded for the new connection to appear.
		tree.expandPath(tp);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
		// Any single click ends here, and only the right button shows the menu. Double or later
		// clicks go on to open a table.
		if(e.getClickCount() == 1) {
			int button = e.getButton();
			System.out.println("button = " + button);
			if(button == MouseEvent.BUTTON3) {
				ContextMenu menu = new ContextMenu(this);
				menu.show(tree, e.getX(), e.getY());
			}
			return;
		}
		// The target is taken from the current selection, not from the point that was clicked.
		TreePath path = tree.getSelectionPath();
		if(path == null) return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		if(node instanceof TableNode) {
			TableNode tableNode = (TableNode)node;
			// A table node's parent is its DatabaseNode, so this passes the database name. Each
			// double click adds another frame.
			JInternalFrame frame = TableBrowser.createFrame( tableNode.connection, tableNode.getParent().toString(), tableNode.toString() );
			desktop.add(frame);
			// A veto of the selection is ignored, and the frame stays on the desktop.
			try { frame.setSelected(true); } catch(Exception e2) {}
		}
	}
	/**
	 * Its single item, Properties..., only hides the menu.
	 */
	static class ContextMenu extends JPopupMenu {
		private AbstractAction propertiesAction;
		JMenuItem propertiesItem;
		private final SchemaTreePanel owner;
		ContextMenu(SchemaTreePanel owner) {
			this.owner = owner;
			propertiesAction = new AbstractAction("Properties...") {
				public void actionPerformed(ActionEvent e) {
					ContextMenu.this.setVisible(false);
				}
			};
			propertiesItem = new JMenuItem(propertiesAction);
			add(propertiesItem);
			setVisible(true);
		}
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {

	}
	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}
	/**
	 * Holds a database name as its user object and keeps the connection that treeWillExpand
	 * queries. The placeholder added here makes it expandable.
	 */
	private static class DatabaseNode extends DefaultMutableTreeNode {
		DatabaseConnection connection;
		private final SchemaTreePanel owner;
		public DatabaseNode(SchemaTreePanel owner, DatabaseConnection connection,String name) {
			this.owner = owner;
			this.connection = connection;
			setUserObject(name);
			add( new DefaultMutableTreeNode(""));
		}
		public String toString() {
			return (String)getUserObject();
		}
	}
	/**
	 * Holds a table name and gets no placeholder, so it shows as a leaf. Double-clicking it opens
	 * a browser.
	 */
	private static class TableNode extends DefaultMutableTreeNode {
		DatabaseConnection connection;
		private final SchemaTreePanel owner;
		public TableNode(SchemaTreePanel owner, DatabaseConnection connection,String name) {
			this.owner = owner;
			this.connection = connection;
			setUserObject(name);
		}
		public String toString() {
			return (String)getUserObject();
		}
	}
}
