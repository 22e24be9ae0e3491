/*
 * Tests the FTP client against an in-memory fake server. Before each test a Unix-style tree is
 * built under /home and served on a free port, and an FtpClient is connected and logged in as
 * user/secret. The tests then drive the browser panel, the transfer dialogs, the main frame,
 * connection storage and the listing and reply parsers. DialogAnswerer dismisses the Error and
 * Alert dialogs that some steps raise.
 */
package com.valvolia.client;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import com.bw.gui.DialogAnswerer;
import com.bw.gui.FileTable;

public class FtpClientTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public org.junit.rules.Timeout timeout = org.junit.rules.Timeout.seconds(60); // a transfer left hanging fails

	private FakeFtpServer server;
	private UnixFakeFileSystem fs;
	private FtpClient client;
	private FtpConnection connection;

	@Before
	public void startServer() throws Exception {
		fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/home/pub/empty"));
		fs.add(new FileEntry("/home/readme.txt", "hello"));
		fs.add(new FileEntry("/home/pub/a.txt", "inside pub"));
		server = start(fs, "UNIX", "/home");
		connection = new FtpConnection("test", "localhost", server.getServerControlPort(), "user",
				"secret", null, null, 10, 1, false);
		client = new FtpClient();
		// connect must not report an error, and login must answer with the logged-in code before
		// any test runs.
		assertFalse(client.connect(connection.getIP(), connection.getPort()).isError());
		assertEquals(FtpReply.CODE_USER_LOGGED_IN, client.login("user", "secret").getCode());
	}

	/* a fake server on a free port, with the account user/secret at home */
	private static FakeFtpServer start(org.mockftpserver.fake.filesystem.FileSystem fs, String system, String home) throws Exception {
		FakeFtpServer s = new FakeFtpServer();
		// Port 0 lets the server pick a free port, which getServerControlPort reports after start.
		s.setServerControlPort(0);
		s.setSystemName(system);
		s.addUserAccount(new UserAccount("user", "secret", home));
		s.setFileSystem(fs);
		s.start();
		// The server starts in the background, so this waits until it accepts connections.
		while (!s.isStarted())
			Thread.sleep(10);
		return s;
	}

	@After
	public void stopServer() throws Exception {
		client.disconnect();
		server.stop();
	}

	private List<String> tableNames(FileBrowserPanel panel) {
		// The panel's third child is the FileTable; each row's first cell is a JLabel holding the
		// entry name.
		FileTable table = (FileTable) panel.getComponent(2);
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < ((javax.swing.JTable) table.getViewport().getView()).getRowCount(); row++)
			names.add(((javax.swing.JLabel) table.getValueAt(row, 0)).getText());
		return names;
	}

	private String serverText(String path) throws Exception {
		// Reads the stored bytes straight from the fake file system, without going through FTP.
		InputStream in = ((FileEntry) fs.getEntry(path)).createInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString();
	}

	@Test
	public void connectListsTheServerFilesAndEntersFolders() throws Exception {
		FileBrowserPanel panel = new FileBrowserPanel();
		panel.connect(connection, client);
		// Folders come before files: in pub the folder empty is listed before a.txt even though
		// a.txt sorts first by name.
		assertEquals(List.of("pub", "readme.txt"), tableNames(panel));
		panel.setDirectory("pub");
		assertEquals(List.of("empty", "a.txt"), tableNames(panel));
		// an empty folder shows an empty table, not the rows of the folder left behind
		panel.setDirectory("empty");
		assertEquals(List.of(), tableNames(panel));
		// pwd confirms that the panel changed the server's directory, not just its view.
		assertEquals("/home/pub/empty", client.pwd().getText());
	}

	@Test
	public void windowsListingsShowNamesWithSpacesAndTheirYears() throws Exception {
		// A Windows fake file system makes the server send DOS-style listings, which must keep the
		// space in the name and give the full year.
		org.mockftpserver.fake.filesystem.WindowsFakeFileSystem wfs = new org.mockftpserver.fake.filesystem.WindowsFakeFileSystem();
		FileEntry old = new FileEntry("c:\\data\\old notes.txt", "x");
		old.setLastModified(new java.util.GregorianCalendar(1998, 4, 6).getTime());
		wfs.add(old);
		FakeFtpServer windows = start(wfs, "Windows_NT", "c:\\data");
		FtpClient session = new FtpClient();
		session.connect("localhost", windows.getServerControlPort());
		session.login("user", "secret");
		FileBrowserPanel panel = new FileBrowserPanel();
		panel.connect(connection, session);
		assertEquals(List.of("old notes.txt"), tableNames(panel));
		java.util.Date modified = (java.util.Date) ((FileTable) panel.getComponent(2)).getValueAt(0, 2);
		// Date.getYear counts from 1900, hence the addition.
		assertEquals(1998, modified.getYear() + 1900);
		session.disconnect();
		windows.stop();
	}

	@Test
	public void sendUploadsFilesAndFolders() throws Exception {
		File local = tmp.newFolder("local");
		File file = new File(local, "up.txt");
		Files.writeString(file.toPath(), "uploaded bytes");
		File folder = new File(local, "docs");
		new File(folder, "sub").mkdirs();
		Files.writeString(new File(folder, "sub/deep.txt").toPath(), "deep bytes");
		// Binary mode keeps the bytes unchanged, so the server text can be compared exactly.
		client.typeBinary();
		TransferDialog.upload(client, new File[] { file, folder }, "/home");
		assertEquals("uploaded bytes", serverText("/home/up.txt"));
		assertEquals("deep bytes", serverText("/home/docs/sub/deep.txt"));
		// the total counts the files alone: 14 + 10 bytes
		List<String> labels = new ArrayList<String>();
		// The total is read from the labels of the open TransferDialog windows.
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof TransferDialog)
				for (java.awt.Component c : ((TransferDialog) w).getContentPane().getComponents())
					if (c instanceof javax.swing.JLabel)
						labels.add(((javax.swing.JLabel) c).getText());
		assertTrue(labels.toString(), labels.contains("24 of 24 bytes"));
		// a file's count starts at 0, not at the previous file's size, also when it is refused
		assertTrue(client.store("/missing", file).isError());
		assertEquals(0, client.getByteCount());
	}

	@Test
	public void receiveDownloadsFilesAndFolders() throws Exception {
		fs.add(new FileEntry("/home/docs/b.txt", "in docs"));
		fs.add(new DirectoryEntry("/home/vacant"));
		File local = tmp.newFolder("down");
		client.typeBinary();
		// a folder of files, then an empty folder, then the rest
		List<FtpListEntry> items = new ArrayList<FtpListEntry>(List.of(client.listFiles()));
		// Orders the entries by their index in the fixed list, giving docs, vacant, pub,
		// readme.txt; all four names are listed, so none sorts by -1.
		items.sort(java.util.Comparator.comparing(e -> List.of("docs", "vacant", "pub", "readme.txt").indexOf(e.getName())));
		TransferDialog.download(client, local, "/home", items.toArray(new FtpListEntry[0]));
		assertEquals("in docs", Files.readString(new File(local, "docs/b.txt").toPath()));
		assertEquals("hello", Files.readString(new File(local, "readme.txt").toPath()));
		assertEquals("inside pub", Files.readString(new File(local, "pub/a.txt").toPath()));
		// Empty folders, both nested and at the top level, are created locally.
		assertTrue(new File(local, "pub/empty").isDirectory());
		assertTrue(new File(local, "vacant").isDirectory());
	}

	@Test
	public void receiveSkipsWhatTheServerRefuses() throws Exception {
		fs.add(new FileEntry("/home/docs/b.txt", "in docs"));
		DirectoryEntry locked = new DirectoryEntry("/home/docs/locked");
		// With no execute bit the server refuses CWD into the folder; the download skips it, still
		// fetches b.txt and returns to /home.
		locked.setPermissionsFromString("rw-rw-rw-"); // no CWD into it
		fs.add(locked);
		File local = tmp.newFolder("down");
		client.typeBinary();
		TransferDialog.download(client, local, "/home", client.listFiles());
		assertEquals("in docs", Files.readString(new File(local, "docs/b.txt").toPath()));
		assertEquals("/home", client.pwd().getText());

		// a RETR refused with 450 is shown and leaves no file behind
		server.setCommandHandler("RETR", new org.mockftpserver.core.command.StaticReplyCommandHandler(450, "busy"));
		File later = tmp.newFolder("later");
		DialogAnswerer error = DialogAnswerer.answer("Error", null, "OK");
		FtpListEntry readme = List.of(client.listFiles()).stream().filter(e -> e.getName().equals("readme.txt")).findFirst().get();
		TransferDialog.download(client, later, "/home", new FtpListEntry[] { readme });
		assertTrue(error.answered);
		// The refused download must leave the target folder empty.
		assertEquals(0, later.list().length);
	}

	@Test
	public void aServerThatAsksNoPasswordIsLoggedIntoOnce() throws Exception {
		UserAccount open = new UserAccount("open", "", "/home");
		open.setPasswordRequiredForLogin(false);
		server.addUserAccount(open);
		// Removes any data file left by earlier runs before the frame is built.
		new File("bwftp.dat").delete();
		MainFrame[] frame = new MainFrame[1];
		javax.swing.SwingUtilities.invokeAndWait(() -> frame[0] = new MainFrame(null));
		// An Error dialog here would mean the login was refused; the answerer must stay
		// unanswered.
		DialogAnswerer error = DialogAnswerer.answer("Error", null, "OK");
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			frame[0].appData.add(new FtpConnection("open", "localhost", server.getServerControlPort(), "open", "kept",
					null, null, 10, 1, false));
			frame[0].refreshConnections();
			frame[0].connectButton.doClick();
		});
		// Polls up to 100 × 20 ms for the connect, which is clicked on the event thread.
		for (int i = 0; i < 100 && !frame[0].connected; i++)
			Thread.sleep(20);
		assertTrue(frame[0].connected);
		Thread.sleep(500); // a PASS after the login would be refused at once
		error.interrupt();
		assertFalse(error.answered);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			frame[0].disconnect();
			frame[0].dispose();
		});
	}

	@Test
	public void makeDirectoryAndDeleteRecursively() throws Exception {
		assertFalse(client.mkdir("/home/made").isError());
		assertTrue(fs.isDirectory("/home/made"));
		// pub holds a file and an empty folder
		assertFalse(client.deleteRecursive("pub").isError());
		assertFalse(fs.exists("/home/pub"));
		assertTrue(fs.exists("/home/readme.txt"));
	}

	@Test
	public void connectionsAreSavedEncryptedAndLoaded() throws Exception {
		new File("bwftp.dat").delete();
		FtpApplicationData data = new FtpApplicationData();
		data.add(connection);
		data.add(new FtpConnection("anon", "localhost", 21, "anonymous", "", null, null, 10, 1, true));
		data.setEmailAddress("me@example.org");
		data.save(MainFrame.dataKey);
		// Reading as ISO-8859-1 maps every byte to a char, so the plain password cannot appear
		// anywhere in the saved file.
		assertFalse(new String(Files.readAllBytes(new File("bwftp.dat").toPath()), "ISO-8859-1").contains("secret"));

		FtpApplicationData loaded = FtpApplicationData.load(MainFrame.dataKey);
		assertEquals(2, loaded.numConnections());
		// kept sorted by name: "anon", then "test"
		assertEquals("me@example.org", loaded.getConnection(0).getPassword());
		assertEquals(server.getServerControlPort(), loaded.getConnection(1).getPort());
		assertEquals("secret", loaded.getConnection(1).getPassword());

		// a file that can't be read is kept aside, not overwritten by the next save
		Files.writeString(new File("bwftp.dat").toPath(), "not encrypted data");
		DialogAnswerer error = DialogAnswerer.answer("Error", null, "OK");
		assertEquals(0, FtpApplicationData.load(MainFrame.dataKey).numConnections());
		assertTrue(error.answered);
		assertEquals("not encrypted data", Files.readString(new File("bwftp.dat.bad").toPath()));
		// Both files live in the working directory, so they are removed by hand.
		new File("bwftp.dat").delete();
		new File("bwftp.dat.bad").delete();
	}

	@Test
	public void editingAConnectionKeepsItsRetries() throws Exception {
		FtpApplicationData data = new FtpApplicationData();
		data.add(new FtpConnection("c", "localhost", 21, "u", "p", null, null, 10, 3, false));
		ConnectionManagerDialog dialog = new ConnectionManagerDialog(data, false);
		// The edit dialog is closed with OK and no changes, so the retry count of 3 given to the
		// constructor must survive.
		DialogAnswerer editor = DialogAnswerer.answer("Edit FTP Connection: c", null, "OK");
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			dialog.connectionList.setSelectedIndex(0);
			((JButton) DialogAnswerer.find(dialog, JButton.class, "Edit")).doClick();
		});
		assertTrue(editor.answered);
		assertEquals(3, data.getConnection(0).getRetries());
		dialog.dispose();
	}

	@Test
	public void freeEditionRefusesASixthConnection() throws Exception {
		FtpApplicationData data = new FtpApplicationData();
		for (int i = 0; i < 5; i++)
			data.add(new FtpConnection("c" + i, "localhost", 21, "u", "p", null, null, 10, 1, false));
		// Built with true, the dialog must refuse an Add once five connections exist, showing an
		// Alert and adding nothing.
		ConnectionManagerDialog dialog = new ConnectionManagerDialog(data, true);
		DialogAnswerer alert = DialogAnswerer.answer("Alert", null, "OK");
		javax.swing.SwingUtilities.invokeAndWait(((JButton) DialogAnswerer.find(dialog, JButton.class, "Add"))::doClick);
		assertTrue(alert.answered);
		assertEquals(5, data.numConnections());
		dialog.dispose();
	}

	@Test
	public void listingsParseUnixAndDosLines() {
		FtpListEntry[] unix = FtpListEntry.parseUnixListing("total 12\n"
				+ "drwxr-xr-x   2 u g 4096 Jan 01 10:00 dir\n"
				+ "-rw-r--r--   1 u g  123 Jan 02  2020 file.txt\n"
				+ "lrwxrwxrwx   1 u g    7 Jan 03 10:00 link -> dir\n"
				+ "drwxr-xr-x   2 u g 4096 Jan 01 10:00 .\n"
				+ "-rw-r--r--   1 u g 3000000000 Jan 02  2020 my big file.iso\n"
				+ "-rw-r--r--   1 u  123 Jan 02  2020 no-group.txt\n");
		// the line without a group doesn't parse and is left out, the rest is kept
		assertEquals(4, unix.length);
		assertTrue(unix[0].isDirectory());
		assertEquals("dir", unix[0].getName());
		assertTrue(unix[1].isFile());
		assertEquals(123, unix[1].getSize());
		assertTrue(unix[2].isLink());
		// The link keeps only its own name, without the "-> dir" target.
		assertEquals("link", unix[2].getName());
		assertEquals("my big file.iso", unix[3].getName());
		// The size is above the int range, so it must be parsed as a long.
		assertEquals(3000000000L, unix[3].getSize());
		// A listing with no entries gives null, not an empty array.
		assertNull(FtpListEntry.parseUnixListing("total 0\n"));

		FtpListEntry[] dos = FtpListEntry.parseDosListing("01-02-03  10:00AM       <DIR>          folder\n"
				+ "01-02-03  10:00AM                  42 my notes.txt\n");
		assertTrue(dos[0].isDirectory());
		assertEquals("folder", dos[0].getName());
		assertEquals(42, dos[1].getSize());
		assertEquals("my notes.txt", dos[1].getName());
		// The date joins date and time with one space, though the listing has two.
		assertEquals("01-02-03 10:00AM", dos[1].getDate());
	}

	@Test
	public void multiLineRepliesEndAtTheirCodeAndLeaveTheNextReplyUnread() throws Exception {
		// Lines with "211-" continue the reply, which ends at "211 End"; the text keeps the lines
		// without their codes, joined by newlines.
		java.io.BufferedInputStream in = new java.io.BufferedInputStream(new java.io.ByteArrayInputStream(
				"211-Status\r\n211-more\r\n211 End\r\n226 Done\r\n".getBytes()));
		FtpReply r = FtpReply.readReply(in);
		assertEquals(211, r.getCode());
		assertEquals("Status\nmore\nEnd", r.getText());
		assertEquals(226, FtpReply.readReply(in).getCode());
		// At end of stream readReply returns code -1 instead of throwing.
		assertEquals(-1, FtpReply.readReply(in).getCode());
	}
}
