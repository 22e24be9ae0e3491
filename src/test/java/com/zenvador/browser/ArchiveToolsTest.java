/*
 * Tests the archive tasks (zip, gzip, tar, unzip, untar), the file-name helpers and the file
 * chooser panel with its toolbar, each inside a fresh temporary folder. Every task is built on the
 * event thread, and building it runs the whole job before the call returns. Dialogs are answered
 * ahead of time through DialogAnswerer, so a modal window never blocks a test. Round trips are
 * checked by comparing maps of relative path to file contents taken before and after extraction.
 */
package com.zenvador.browser;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bw.gui.DialogAnswerer;
import com.bw.gui.FileTable;

public class ArchiveToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * About 114 characters, more than the 100 bytes a plain tar header name field holds.
	 */
	private static final String LONG_NAME = "a-file-name-that-is-well-over-one-hundred-characters-long-"
			+ "so-that-tar-needs-its-long-name-extension-to-hold-it.txt";

	/* a folder "docs" holding nested files */
	private File makeDocs(File parent) throws IOException {
		// The result holds two files: docs/top.txt and docs/sub/deeper/LONG_NAME, two folders
		// down.
		File docs = new File(parent, "docs");
		new File(docs, "sub/deeper").mkdirs();
		Files.writeString(new File(docs, "top.txt").toPath(), "top bytes");
		Files.writeString(new File(docs, "sub/deeper/" + LONG_NAME).toPath(), "deep bytes");
		return docs;
	}

	/* relative path -> contents of every file under dir */
	private static TreeMap<String, String> contents(File dir) throws IOException {
		// Keys are relative to dir, so trees rooted in different places compare equal, and the
		// sorted order keeps failure messages readable.
		TreeMap<String, String> map = new TreeMap<String, String>();
		for (File f : FileUtils.expandDirectories(new File[] { dir }))
			map.put(dir.toPath().relativize(f.toPath()).toString(), Files.readString(f.toPath()));
		return map;
	}

	/* the tasks are modal dialogs that close when their worker ends */
	private static void onEventThread(Runnable r) throws Exception {
		// invokeAndWait blocks until the task's modal dialog has closed, so the output files exist
		// once this returns.
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void zipAFolderAndExtractIt() throws Exception {
		File docs = makeDocs(tmp.getRoot());
		// Only a bare name is given, and the test expects the archive in tmp's root, beside the
		// selected folder.
		onEventThread(() -> new ZipTask(new File[] { docs }, "docs.zip"));
		File zip = new File(tmp.getRoot(), "docs.zip");
		assertTrue(zip.isFile());
		File out = tmp.newFolder("out");
		onEventThread(() -> new UnzipTask(out, new File[] { zip }));
		// The entries start with "docs/", so extraction rebuilds that folder under out.
		assertEquals(contents(docs), contents(new File(out, "docs")));
	}

	@Test
	public void zipOfAnEmptyFolderLeavesNoArchive() throws Exception {
		File empty = tmp.newFolder("empty_dir");
		// The answer is registered before the task starts, so the error dialog is closed when it
		// shows instead of blocking invokeAndWait.
		DialogAnswerer error = DialogAnswerer.answer("Error", null, "OK");
		onEventThread(() -> new ZipTask(new File[] { empty }, "empty_dir.zip"));
		assertTrue(error.answered);
		assertFalse(new File(tmp.getRoot(), "empty_dir.zip").exists());
	}

	@Test
	public void anEntryLeadingOutsideTheTargetIsRefused() throws Exception {
		File zip = new File(tmp.getRoot(), "evil.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry("../escaped.txt"));
		zos.write("x".getBytes());
		zos.close();
		File out = tmp.newFolder("out");
		try {
			ZipUtils.unzipFile(zip, out);
			fail("entry outside the target was extracted");
		} catch (IOException expected) {
		}
		assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
	}

	@Test
	public void archiveFailuresAreShownAndLeaveNothingBehind() throws Exception {
		File f = tmp.newFile("data.txt");
		// The folder "missing" is never made, so writing the tar fails.
		File tar = new File(tmp.getRoot(), "missing/data.tar");
		DialogAnswerer error = DialogAnswerer.answer("Error", null, "OK");
		onEventThread(() -> new TarTask(new File[] { f }, tar.getPath()));
		error.join(); // the error follows the closed dialog
		assertTrue(error.answered);

		File bad = tmp.newFile("bad.zip");
		Files.writeString(bad.toPath(), "not a zip");
		error = DialogAnswerer.answer("Error", null, "OK");
		File out = tmp.newFolder("out");
		onEventThread(() -> new UnzipTask(out, new File[] { bad }));
		error.join();
		assertTrue(error.answered);

		// closing the overwrite question keeps the file
		Thread closer = new Thread(() -> {
			// Polls every 20 ms up to 500 times (about 10 seconds) and sends WINDOW_CLOSING, as a
			// click on the close box would.
			for (int i = 0; i < 500; i++) {
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof javax.swing.JDialog && w.isShowing() && "Confirm Overwrite".equals(((javax.swing.JDialog) w).getTitle())) {
						w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING));
						return;
					}
				try { Thread.sleep(20); } catch (InterruptedException e) { return; }
			}
		});
		// Started before the question is asked, because confirmOverwrite holds the event thread
		// until its dialog closes.
		closer.start();
		// One-element array, since a lambda cannot assign a captured local.
		boolean[] overwrite = new boolean[1];
		onEventThread(() -> overwrite[0] = FileUtils.confirmOverwrite(f.getPath()));
		assertFalse(overwrite[0]);
	}

	@Test
	public void fileNamesAndRenames() throws Exception {
		File dotted = tmp.newFolder("v1.2");
		File plain = new File(dotted, "README");
		Files.writeString(plain.toPath(), "read me");
		// The dot in the parent folder "v1.2" must not count as an extension of README.
		assertNull(FileUtils.getExtension(plain));
		assertNull(FileUtils.getPathWithoutExtension(plain));
		assertEquals("", FileUtils.getExtensionWithDot(plain));
		// Only the last dot counts, so "a.tar.gz" gives "gz", not "tar.gz".
		assertEquals("gz", FileUtils.getExtension(new File(dotted, "a.tar.gz")));
		// A folder that does not exist yields an empty list, not an error.
		assertTrue(FileUtils.listFilesRecursive(new File(dotted, "missing")).isEmpty());

		// renameFile takes a new name inside the same folder, while renamePath below moves the
		// file to another folder.
		assertTrue(FileUtils.renameFile(plain, "NOTES"));
		assertEquals("read me", Files.readString(new File(dotted, "NOTES").toPath()));
		assertTrue(FileUtils.renamePath(new File(dotted, "NOTES").getPath(), new File(tmp.getRoot(), "moved").getPath()));
		assertEquals("read me", Files.readString(new File(tmp.getRoot(), "moved").toPath()));
	}

	@Test
	public void gzipAFileAndExtractIt() throws Exception {
		File f = tmp.newFile("data.txt");
		Files.writeString(f.toPath(), "gzip me");
		onEventThread(() -> new GzipTask(new File[] { f }));
		File gz = new File(tmp.getRoot(), "data.txt.gz");
		assertTrue(gz.isFile());
		File out = tmp.newFolder("out");
		onEventThread(() -> new UnzipTask(out, new File[] { gz }));
		assertEquals("gzip me", Files.readString(new File(out, "data.txt").toPath()));
	}

	@Test
	public void tarAFolderWithALongNameAndExtractIt() throws Exception {
		// the parent's name "proj" also occurs earlier in its path
		File docs = makeDocs(tmp.newFolder("projects", "proj"));
		File tar = new File(tmp.getRoot(), "docs.tar");
		onEventThread(() -> new TarTask(new File[] { docs }, tar.getPath()));
		File out = tmp.newFolder("out");
		onEventThread(() -> new UntarTask(new File[] { tar }, out));
		// entries are named from the selection's own folder on
		assertEquals(contents(docs), contents(new File(out, "docs")));
	}

	private static FileChooserPanel panelIn(File dir, boolean free) throws Exception {
		FileChooserPanel[] panel = new FileChooserPanel[1];
		onEventThread(() -> {
			panel[0] = new FileChooserPanel(free);
			panel[0].setDirectory(dir);
		});
		return panel[0];
	}

	private static JTable table(FileChooserPanel panel) {
		// Relies on the panel's child order: component 2 is the FileTable and component 0 is the
		// toolbar.
		return (JTable) ((FileTable) panel.getComponent(2)).getViewport().getView();
	}

	private static List<String> names(FileChooserPanel panel) {
		List<String> names = new ArrayList<String>();
		for (int row = 0; row < table(panel).getRowCount(); row++)
			names.add(((JLabel) table(panel).getValueAt(row, 0)).getText());
		return names;
	}

	private static FileToolBar toolBar(FileChooserPanel panel) {
		return (FileToolBar) panel.getComponent(0);
	}

	/* selects rows as a click would, telling the toolbar */
	private static void select(FileChooserPanel panel, int first, int last) throws Exception {
		onEventThread(() -> {
			table(panel).setRowSelectionInterval(first, last);
			toolBar(panel).onFilesChosen(panel.getSelectedFiles());
		});
	}

	@Test
	public void zipOfSeveralFilesAsksForTheArchiveName() throws Exception {
		File a = tmp.newFile("a.txt");
		File b = tmp.newFile("b.txt");
		Files.writeString(a.toPath(), "aaa");
		FileChooserPanel panel = panelIn(tmp.getRoot(), false);
		// Rows 0 and 1 cover a.txt and b.txt, the only entries in the root.
		select(panel, 0, 1);
		assertTrue(toolBar(panel).zipButton.isEnabled());
		DialogAnswerer.answer("Zip Filename", "both", "OK");
		onEventThread(toolBar(panel).zipButton::doClick);
		File out = tmp.newFolder("out");
		onEventThread(() -> new UnzipTask(out, new File[] { new File(tmp.getRoot(), "both.zip") }));
		assertEquals("aaa", Files.readString(new File(out, "a.txt").toPath()));
		assertTrue(new File(out, "b.txt").isFile());
	}

	@Test
	public void freeEditionRefusesGzipAndTar() throws Exception {
		File f = tmp.newFile("plain.txt");
		// true builds the free edition, where the gzip and tar buttons show an Alert instead of
		// archiving.
		FileChooserPanel panel = panelIn(tmp.getRoot(), true);
		select(panel, 0, 0);
		for (javax.swing.JButton button : new javax.swing.JButton[] { toolBar(panel).gzipButton, toolBar(panel).tarButton }) {
			DialogAnswerer alert = DialogAnswerer.answer("Alert", null, "OK");
			onEventThread(button::doClick);
			assertTrue(alert.answered);
		}
		// Only the selected file remains, so neither refused button wrote an archive.
		assertEquals(List.of("plain.txt"), List.of(tmp.getRoot().list()));
	}

	@Test
	public void theSelectionDecidesWhichToolsAreEnabled() throws Exception {
		FileToolBar bar = toolBar(panelIn(tmp.getRoot(), false));
		File folder = tmp.newFolder("folder");
		// zip, gzip, tar, extract
		Object[][] cases = {
				{ new File[] { folder }, "1010" },
				{ new File[] { tmp.newFile("x.tar") }, "1101" },
				{ new File[] { tmp.newFile("x.zip") }, "0001" },
				{ new File[] { tmp.newFile("x.txt") }, "1110" },
				{ new File[] { tmp.newFile("y.txt"), folder }, "1010" } };
		// Each flag string reads zip, gzip, tar, extract. For example, x.tar gives 1101 (no tar of
		// a tar), and a folder gives 1010 (no gzip, nothing to extract); a mixed file-and-folder
		// selection matches the folder.
		for (Object[] c : cases) {
			onEventThread(() -> bar.onFilesChosen((File[]) c[0]));
			String got = "" + (bar.zipButton.isEnabled() ? 1 : 0) + (bar.gzipButton.isEnabled() ? 1 : 0)
					+ (bar.tarButton.isEnabled() ? 1 : 0) + (bar.extractButton.isEnabled() ? 1 : 0);
			// The first file's name is the message, so a failure shows which case broke.
			assertEquals(((File[]) c[0])[0].getName(), c[1], got);
			assertTrue(bar.deleteButton.isEnabled());
		}
	}

	@Test
	public void chooserListsFoldersFirstAndMakesAndDeletesFolders() throws Exception {
		tmp.newFile("a.txt");
		tmp.newFile(".hidden"); // hidden files are hidden at start
		File z = tmp.newFolder("z");
		Files.writeString(new File(z, "inner.txt").toPath(), "x");
		FileChooserPanel panel = panelIn(tmp.getRoot(), false);
		// z follows a.txt by name yet comes first, which shows that folders are listed before
		// files.
		assertEquals(List.of("z", "a.txt"), names(panel));
		onEventThread(() -> panel.setHideHidden(false));
		assertEquals(List.of("z", ".hidden", "a.txt"), names(panel));
		onEventThread(() -> panel.setHideHidden(true));
		assertEquals(List.of("z", "a.txt"), names(panel));
		// the path history takes a typed path like a visited folder
		onEventThread(() -> panel.addHistoryText(z.getPath()));
		// The root set by panelIn and the typed path make two entries, with the newest one, at
		// index 1, selected.
		assertEquals(2, panel.pathCombo.getItemCount());
		assertEquals(1, panel.pathCombo.getSelectedIndex());

		onEventThread(() -> panel.setShowDetails(true));
		assertEquals(4, table(panel).getColumnCount());
		assertEquals("Modified", table(panel).getColumnName(3));

		// The test expects the new folder's name to sort before z, so z sits at row 1 for the
		// delete below.
		onEventThread(panel::createFolder);
		assertEquals(3, names(panel).size());
		assertTrue(new File(tmp.getRoot(), names(panel).get(0)).isDirectory());

		select(panel, 1, 1);
		// z still holds inner.txt, so "Yes" must remove a folder that is not empty.
		DialogAnswerer.answer("Delete Confirmation", null, "Yes");
		onEventThread(panel::deleteSelected);
		assertFalse(z.exists());
		assertEquals(2, names(panel).size());
	}
}
