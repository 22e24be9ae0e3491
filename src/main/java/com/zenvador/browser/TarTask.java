/*
 * A dialog titled Tar that writes the given files, with directories expanded, into a tar archive
 * at archivePath. The constructor takes the root name from the first file's parent and builds the
 * expanded list. compute streams every file through a TarWriter under a name relative to that
 * root. The panel is registered as the writer's progress listener, so onEntry updates the line and
 * percentage as entries are reported.
 */
package com.zenvador.browser;

import com.zenvador.tar.TarEntry;
import com.zenvador.tar.TarProgressListener;
import com.zenvador.tar.TarWriter;
import com.bw.gui.ErrorReporter;
import com.bw.gui.ValueDialog;

import java.io.File;
import java.io.FileOutputStream;

public class TarTask
    extends ValueDialog
    implements TarProgressListener
{
    private File[] sourceFiles;
    private String archivePath;
    private String rootName;
    private int fileCount = 0;
    private int rootNameLength;
    private long totalSize = 0;
    private int totalCount = 0;
    private int processedCount = 0;
    private TarWriter tarOutput;

    public TarTask(File [] sourceFiles, String archivePath)
    {
	super("Tar", 1);
 	this.archivePath = archivePath;
	// Names are cut relative to the first source's parent only, so every source must lie under
	// that same parent.
	rootName = new TarEntry(sourceFiles[0].getParentFile()).getName();
	rootNameLength = rootName.length();
	try {
	    File [] f = FileUtils.expandDirectories(sourceFiles);
	    this.sourceFiles = f;
	    totalCount = fileCount = f.length;
	    for (int i=0; i < fileCount; i++)
	    {
		totalSize += f[i].length();
	    }
	    runWorker();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public Object compute()
    {
	FileOutputStream os = null;
	try {
	    os = new FileOutputStream(archivePath);
	    tarOutput = new TarWriter(os);
	    tarOutput.setLongFileMode(true);
	    tarOutput.setProgressListener(this);
	    TarEntry tarEntry = null;
	    for (int i=0; i < sourceFiles.length; i++)
	    {
		tarEntry = new TarEntry(sourceFiles[i]);
		String name = tarEntry.getName();
		// Only the part after the parent's path and one separator is kept. With rootName
		// "home/u/docs", "home/u/docs/a/b.txt" becomes "a/b.txt".
		tarEntry.setName(name.substring(rootNameLength + 1));
		tarOutput.putEntry(tarEntry, true);
	    }
	    tarOutput.close();
	    
	} catch (Exception e) {
	    e.printStackTrace();
	    // The partial archive is closed and removed, and the error shown.
	    try {
		if (os != null) os.close();
	    } catch (Exception ee) {}
	    new File(archivePath).delete();
	    dispose();
	    ErrorReporter.showError(e);
	}
	return null;
    }

    public void onEntry(String entry)
    {
	System.out.println(entry);
	setLine(0, entry);
	// The count is read before it is incremented, so with 4 files the shown values run 0, 25, 50,
	// 75.
	setIntValue(0, (int)(100*(float)processedCount++ / totalCount));
	if (isStopped())
	{
	    // Once Stop is pressed, the writer is closed here and any error is ignored.
	    if (tarOutput != null)
		try {
		    tarOutput.close();
		} catch (Exception ee) {}
	}
    }
}
