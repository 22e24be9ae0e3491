package com.bw.dbtable;

import static org.junit.Assert.*;

import java.awt.Window;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.bw.gui.DialogAnswerer;

/**
 * Runs against the MariaDB server that .ci/run starts: it stands for the Sybase server on port
 * 4100 through the jConnect stand-in in stubs/. db.host, db.port, db.user and db.password point
 * elsewhere.
 */
public class DbExplorerTest {
	static final String HOST = System.getProperty("db.host", "127.0.0.1");
	static final int PORT = Integer.getInteger("db.port", 4100);
	static final String USER = System.getProperty("db.user", "explorer");
	static final String PASSWORD = System.getProperty("db.password", "explorer");

	private Connection admin;
	private DatabaseConnection conn;

	@Before
	public void createSchema() throws Exception {
		admin = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/", USER, PASSWORD);
		Statement s = admin.createStatement();
		s.execute("drop database if exists explorer_test");
		s.execute("create database explorer_test");
		s.execute("create table explorer_test.items (name varchar(40), qty int, note varchar(40))");
		PreparedStatement insert = admin.prepareStatement("insert into explorer_test.items values (?, ?, ?)");
		for (Object[] row : new Object[][] { { "apple", 3, "red" }, { "pear", 5, "green" } }) {
			for (int i = 0; i < 3; i++)
				insert.setObject(i + 1, row[i]);
			insert.execute();
		}
		conn = DatabaseConnection.createSybaseWithPort(null, HOST, PORT);
		conn.connect(USER, PASSWORD);
	}

	@After
	public void dropSchema() throws Exception {
		admin.createStatement().execute("drop database explorer_test");
		admin.close();
		conn.disconnect();
	}

	private List<String> rows(String where) throws Exception {
		List<String> rows = new ArrayList<String>();
		ResultSet rs = admin.createStatement().executeQuery("select * from explorer_test.items " + where + " order by name");
		while (rs.next())
			rows.add(rs.getString(1) + "|" + rs.getObject(2) + "|" + rs.getString(3));
		return rows;
	}

	private static List<String> children(TreeNode node) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++)
			names.add(node.getChildAt(i).toString());
		return names;
	}

	@Test
	public void expandingListsDatabasesThenTablesAndCollapsingResets() throws Exception {
		ExplorerPanel explorer = new ExplorerPanel();
		explorer.addConnection(conn);
		JTree tree = (JTree) DialogAnswerer.find(explorer, JTree.class, null);
		TreeNode connNode = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
		TreePath connPath = tree.getPathForRow(0);
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath));
		assertTrue(children(connNode).contains("explorer_test"));

		TreeNode db = connNode.getChildAt(children(connNode).indexOf("explorer_test"));
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath.pathByAddingChild(db)));
		assertEquals(List.of("items"), children(db));

		SwingUtilities.invokeAndWait(() -> tree.collapsePath(connPath));
		assertEquals(List.of(""), children(connNode));
	}

	@Test
	public void tableBrowserListsTheRows() throws Exception {
		conn.useDatabase("explorer_test");
		JInternalFrame frame = TableBrowser.createFrame(conn, "items");
		assertEquals("items", frame.getTitle());
		JTable table = (JTable) DialogAnswerer.find(frame, JTable.class, null);
		assertEquals(2, table.getRowCount());
		assertEquals("apple", table.getValueAt(0, 0));
		assertEquals(5, table.getValueAt(1, 1));
		assertEquals(2, conn.countRows("items"));
	}

	/* fills the Value column of the RowEditorDialog titled title, then presses button */
	private static void fillRowEditor(String title, Object[] values, String button) {
		Consumer<JDialog> fill = dialog -> {
			JTable table = (JTable) DialogAnswerer.find(dialog, JTable.class, null);
			for (int i = 0; i < values.length; i++)
				table.setValueAt(values[i], i, 2);
			((JButton) DialogAnswerer.find(dialog, JButton.class, button)).doClick();
		};
		Thread t = new Thread(() -> {
			for (int i = 0; i < 500; i++) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
						SwingUtilities.invokeLater(() -> fill.accept((JDialog) w));
						return;
					}
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void rowEditorInsertsAndUpdatesRows() throws Exception {
		conn.useDatabase("explorer_test");
		fillRowEditor("Insert into items", new Object[] { "O'Neil", "7", null }, "Insert");
		SwingUtilities.invokeAndWait(() -> RowEditorDialog.showInsertDialog(conn, "items"));
		assertEquals(List.of("O'Neil|7|null"), rows("where qty = 7"));

		java.util.Vector<Object> original = new java.util.Vector<Object>(List.of("pear", 5, "green"));
		fillRowEditor("Update items", new Object[] { "pear", "6", "ripe" }, "Update");
		SwingUtilities.invokeAndWait(() -> RowEditorDialog.showUpdateDialog(conn, "items", original));
		assertEquals(List.of("apple|3|red", "O'Neil|7|null", "pear|6|ripe"), rows(""));
	}

	@Test
	public void mySqlConnectionsGoThroughConnectorJ() throws Exception {
		DatabaseConnection mysql = DatabaseConnection.createMySql("m", HOST, PORT, "explorer_test");
		mysql.connect(USER, PASSWORD);
		assertEquals(2, mysql.countRows("items"));
		assertEquals(List.of("items"), List.of(mysql.listTables()));
		mysql.disconnect();
	}
}
