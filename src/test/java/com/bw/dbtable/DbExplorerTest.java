/*
 * Integration tests of the database explorer against a live server, checked through a plain JDBC
 * connection beside the DatabaseConnection under test. Before each test the admin connection
 * recreates explorer_test, whose items table has two rows, and explorer_test2, with an items table
 * of mixed column types holding NULLs and a notes table; then conn is connected. After each test
 * both databases are dropped and both connections closed. Tree expansion and button clicks run
 * through invokeAndWait, and dialogs are filled by a polling thread started before the call that
 * shows them, because that call does not return until the dialog closes.
 */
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
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import com.bw.gui.DialogAnswerer;

/**
 * Runs against the MariaDB server that .ci/run starts: it stands for the Sybase server on port
 * 4100 through the jConnect stand-in in stubs/. db.host, db.port, db.user and db.password point
 * elsewhere.
 */
public class DbExplorerTest {
	/**
	 * System properties override each setting; Integer.getInteger falls back to 4100 when db.port
	 * is unset or not a number.
	 */
	static final String HOST = System.getProperty("db.host", "127.0.0.1");
	static final int PORT = Integer.getInteger("db.port", 4100);
	static final String USER = System.getProperty("db.user", "explorer");
	static final String PASSWORD = System.getProperty("db.password", "explorer");

	@Rule
	public Timeout timeout = Timeout.seconds(30); // a dialog left open fails the test

	private Connection admin;
	private DatabaseConnection conn;

	@Before
	public void createSchema() throws Exception {
		// A separate connection, so setup and checks read the server directly and not through the
		// code under test.
		admin = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/", USER, PASSWORD);
		Statement s = admin.createStatement();
		// Dropping first lets a database left by an interrupted run be replaced instead of making
		// create fail.
		s.execute("drop database if exists explorer_test");
		s.execute("create database explorer_test");
		s.execute("create table explorer_test.items (name varchar(40), qty int, note varchar(40))");
		PreparedStatement insert = admin.prepareStatement("insert into explorer_test.items values (?, ?, ?)");
		// setObject passes qty as an Integer; the rows are apple, 3, red and pear, 5, green.
		for (Object[] row : new Object[][] { { "apple", 3, "red" }, { "pear", 5, "green" } }) {
			for (int i = 0; i < 3; i++)
				insert.setObject(i + 1, row[i]);
			insert.execute();
		}
		// a second database with a table of the same name, of dates, decimals and NULLs
		s.execute("drop database if exists explorer_test2");
		s.execute("create database explorer_test2");
		s.execute("create table explorer_test2.items (id int, name char(10), born date, seen datetime, amount decimal(6,2), n int)");
		s.execute("insert into explorer_test2.items values (1, 'Ann', '2024-01-02', null, 10.50, null)");
		s.execute("create table explorer_test2.notes (id int)");
		conn = DatabaseConnection.createSybaseWithPort(null, HOST, PORT);
		conn.connect(USER, PASSWORD);
	}

	@After
	public void dropSchema() throws Exception {
		admin.createStatement().execute("drop database explorer_test");
		admin.createStatement().execute("drop database explorer_test2");
		admin.close();
		conn.disconnect();
	}

	/**
	 * where is pasted into the query as given, e.g. "where qty = 9"; each row becomes
	 * name|qty|note, a NULL note printing as null, and ordering by name keeps the list stable.
	 */
	private List<String> rows(String where) throws Exception {
		List<String> rows = new ArrayList<String>();
		ResultSet rs = admin.createStatement().executeQuery("select * from explorer_test.items " + where + " order by name");
		while (rs.next())
			rows.add(rs.getString(1) + "|" + rs.getObject(2) + "|" + rs.getString(3));
		return rows;
	}

	/**
	 * Children are compared by toString, so a child node with an empty name shows up as "".
	 */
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
		// Row 0 is the connection node, so the tree's root is not shown as a row.
		TreeNode connNode = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
		TreePath connPath = tree.getPathForRow(0);
		// Expansion runs on the event dispatch thread, and the children are checked as soon as it
		// returns.
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath));
		assertTrue(children(connNode).contains("explorer_test"));

		TreeNode db = connNode.getChildAt(children(connNode).indexOf("explorer_test"));
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath.pathByAddingChild(db)));
		assertEquals(List.of("items"), children(db));

		SwingUtilities.invokeAndWait(() -> tree.collapsePath(connPath));
		// Collapsing leaves only one child with an empty name, so the next expansion reads the
		// databases again.
		assertEquals(List.of(""), children(connNode));
	}

	/* expands the explorer's first connection, then its database db: db's tables */
	private static List<String> tablesIn(ExplorerPanel explorer, String db) throws Exception {
		JTree tree = (JTree) DialogAnswerer.find(explorer, JTree.class, null);
		TreePath connPath = tree.getPathForRow(0);
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath));
		TreeNode connNode = (TreeNode) connPath.getLastPathComponent();
		// indexOf gives -1 for a database not listed, and getChildAt then throws.
		TreeNode dbNode = connNode.getChildAt(children(connNode).indexOf(db));
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath.pathByAddingChild(dbNode)));
		return children(dbNode);
	}

	/* double-clicks table under db in the tree: the frame it opens */
	private static JInternalFrame open(ExplorerPanel explorer, String db, String table) throws Exception {
		JTree tree = (JTree) DialogAnswerer.find(explorer, JTree.class, null);
		TreePath connPath = tree.getPathForRow(0);
		TreeNode connNode = (TreeNode) connPath.getLastPathComponent();
		TreeNode dbNode = connNode.getChildAt(children(connNode).indexOf(db));
		TreePath path = connPath.pathByAddingChild(dbNode).pathByAddingChild(dbNode.getChildAt(children(dbNode).indexOf(table)));
		// The new frame is found as the one on the desktop that was not there before the click.
		javax.swing.JDesktopPane desktop = (javax.swing.JDesktopPane) DialogAnswerer.find(explorer, javax.swing.JDesktopPane.class, null);
		List<JInternalFrame> before = List.of(desktop.getAllFrames());
		SwingUtilities.invokeAndWait(() -> {
			tree.setSelectionPath(path);
			// The selection is set before a double click at (1,1), so the click acts on the chosen
			// table's node.
			tree.dispatchEvent(new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false, 1));
		});
		for (JInternalFrame frame : desktop.getAllFrames())
			if (!before.contains(frame))
				return frame;
		return null;
	}

	@Test
	public void eachTableFrameWorksOnItsOwnDatabase() throws Exception {
		ExplorerPanel explorer = new ExplorerPanel();
		explorer.addConnection(conn);
		// Expanding explorer_test2 last leaves conn on that database, so opening explorer_test's
		// items must switch back to find 2 rows, not 1.
		tablesIn(explorer, "explorer_test");
		assertEquals(List.of("items", "notes"), tablesIn(explorer, "explorer_test2"));
		// explorer_test2 was expanded last
		JInternalFrame first = open(explorer, "explorer_test", "items");
		JTable table = (JTable) DialogAnswerer.find(first, JTable.class, null);
		assertEquals(2, table.getRowCount());
		JInternalFrame second = open(explorer, "explorer_test2", "items");
		assertEquals(1, ((JTable) DialogAnswerer.find(second, JTable.class, null)).getRowCount());

		// The filler thread starts before the click, since doClick only returns once the dialog
		// has closed; afterwards the first frame reloads to 3 rows.
		fillRowEditor("Insert into items", new Object[] { "plum", "9", "blue" }, "Insert");
		SwingUtilities.invokeAndWait(((JButton) DialogAnswerer.find(first, JButton.class, "Insert"))::doClick);
		assertEquals(List.of("plum|9|blue"), rows("where qty = 9"));
		assertEquals(3, table.getRowCount());
	}

	@Test
	public void tableBrowserListsTheRows() throws Exception {
		JInternalFrame frame = TableBrowser.createFrame(conn, "explorer_test", "items");
		assertEquals("items", frame.getTitle());
		JTable table = (JTable) DialogAnswerer.find(frame, JTable.class, null);
		assertEquals(2, table.getRowCount());
		assertEquals("apple", table.getValueAt(0, 0));
		assertEquals(5, table.getValueAt(1, 1));
		assertEquals(2, conn.countRows("items"));
	}

	/*
	 * fills the Value column of the RowEditorDialog titled title, then presses button; the last
	 * value given is still in its cell's editor then, as when the user clicks after typing it
	 */
	private static void fillRowEditor(String title, Object[] values, String button) {
		// Writes each value into column 2 of row i, then clears the last non-null value's cell and
		// types that value into an open editor, so the dialog must take the editor's text when the
		// button is pressed. For "O'Neil", "7", null, last is 1: "7" goes through the editor and
		// the note cell is left empty.
		Consumer<JDialog> fill = dialog -> {
			JTable table = (JTable) DialogAnswerer.find(dialog, JTable.class, null);
			for (int i = 0; i < values.length; i++)
				table.setValueAt(values[i], i, 2);
			int last = values[values.length - 1] == null ? values.length - 2 : values.length - 1;
			table.setValueAt(null, last, 2);
			table.editCellAt(last, 2);
			((javax.swing.JTextField) table.getEditorComponent()).setText((String) values[last]);
			((JButton) DialogAnswerer.find(dialog, JButton.class, button)).doClick();
		};
		// Polls up to 500 times at 20 ms, about 10 seconds, for a showing dialog with this title,
		// then fills it on the event dispatch thread; a daemon thread cannot keep the JVM alive if
		// no dialog appears.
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
		// The dialog is opened directly, not through a table frame, so the database is chosen by
		// hand.
		conn.useDatabase("explorer_test");
		// The apostrophe checks quoting of typed values; the empty note must be stored as NULL.
		fillRowEditor("Insert into items", new Object[] { "O'Neil", "7", null }, "Insert");
		SwingUtilities.invokeAndWait(() -> RowEditorDialog.showInsertDialog(conn, "items"));
		assertEquals(List.of("O'Neil|7|null"), rows("where qty = 7"));

		// The row's old values tell the update which row to change: pear, 5, green.
		java.util.Vector<Object> original = new java.util.Vector<Object>(List.of("pear", 5, "green"));
		// backslashes are kept as typed
		fillRowEditor("Update items", new Object[] { "pear", "6", "C:\\tmp\\ripe" }, "Update");
		SwingUtilities.invokeAndWait(() -> RowEditorDialog.showUpdateDialog(conn, "items", original));
		assertEquals(List.of("apple|3|red", "O'Neil|7|null", "pear|6|C:\\tmp\\ripe"), rows(""));
	}

	@Test
	public void failuresAreShownAndExpandingCanBeTriedAgain() throws Exception {
		// Not connected, so reading the columns fails; the error is answered with OK and no
		// RowEditorDialog may stay showing.
		DatabaseConnection later = DatabaseConnection.createSybaseWithPort(null, HOST, PORT);
		// not connected yet: no columns can be read, and no empty dialog stays open
		DialogAnswerer error = DialogAnswerer.answer("Error", null, "OK");
		SwingUtilities.invokeAndWait(() -> RowEditorDialog.showInsertDialog(later, "items"));
		assertTrue(error.answered);
		for (Window w : Window.getWindows())
			assertFalse(w instanceof RowEditorDialog && w.isShowing());

		ExplorerPanel explorer = new ExplorerPanel();
		explorer.addConnection(later);
		JTree tree = (JTree) DialogAnswerer.find(explorer, JTree.class, null);
		TreePath connPath = tree.getPathForRow(0);
		error = DialogAnswerer.answer("Error", null, "OK");
		// The failed expansion shows an error; after connecting, collapsing and expanding again
		// reads the databases anew, so the failure is not kept.
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath));
		assertTrue(error.answered);
		later.connect(USER, PASSWORD);
		SwingUtilities.invokeAndWait(() -> tree.collapsePath(connPath));
		SwingUtilities.invokeAndWait(() -> tree.expandPath(connPath));
		assertTrue(children((TreeNode) connPath.getLastPathComponent()).contains("explorer_test"));
		later.disconnect();
	}

	@Test
	public void rowEditorQuotesDatesAndDecimalsAndFindsRowsWithNulls() throws Exception {
		JInternalFrame frame = TableBrowser.createFrame(conn, "explorer_test2", "items");
		// All values are typed as strings, so int, date, datetime and decimal columns each need
		// their own form in the insert.
		fillRowEditor("Insert into items", new Object[] { "4", "Dora", "2024-04-20", "2024-04-20 09:30:00", "42.10", "2" }, "Insert");
		SwingUtilities.invokeAndWait(((JButton) DialogAnswerer.find(frame, JButton.class, "Insert"))::doClick);
		JTable table = (JTable) DialogAnswerer.find(frame, JTable.class, null);
		assertEquals(2, table.getRowCount());

		// row 0 holds NULLs in seen and n: seen is typed in, n left empty
		table.setRowSelectionInterval(0, 0);
		// Row 0 is found by its old values, including NULLs; SQL's = never matches NULL, so those
		// columns need another test in the lookup. The n cell is left empty and stays NULL.
		fillRowEditor("Update items", new Object[] { "1", "Anna", "2024-01-03", "2024-05-06 07:08:09", "11.25", null }, "Update");
		SwingUtilities.invokeAndWait(((JButton) DialogAnswerer.find(frame, JButton.class, "Update"))::doClick);
		List<String> got = new ArrayList<String>();
		ResultSet rs = admin.createStatement().executeQuery("select * from explorer_test2.items order by id");
		while (rs.next())
			got.add(rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(6));
		// getString returns the datetime with a trailing .0 and the decimal with two places.
		assertEquals(List.of("Anna|2024-01-03|2024-05-06 07:08:09.0|11.25|null", "Dora|2024-04-20|2024-04-20 09:30:00.0|42.10|2"), got);
	}

	@Test
	public void mySqlConnectionsListTheirDatabasesAndTables() throws Exception {
		// The URL names explorer_test, yet expanding explorer_test2 must list that database's own
		// tables.
		DatabaseConnection mysql = DatabaseConnection.createMySql("m", HOST, PORT, "explorer_test");
		mysql.connect(USER, PASSWORD);
		assertEquals(2, mysql.countRows("items"));
		ExplorerPanel explorer = new ExplorerPanel();
		explorer.addConnection(mysql);
		// not the tables of the URL's database
		assertEquals(List.of("items", "notes"), tablesIn(explorer, "explorer_test2"));
		mysql.disconnect();
	}
}
