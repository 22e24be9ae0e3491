/*
 * A dialog titled Zip that zips the given files and folders into archivePath by passing them, with
 * its panel, to ZipUtils.zipFiles.
 */
package com.zenvador.browser;

import com.bw.gui.ErrorReporter;
import com.bw.gui.ValueDialog;

import java.io.File;

public class ZipTask
    extends ValueDialog
{
    private File[] sourceFiles;
    private String archivePath;
    private int fileCount = 0;
    private long totalSize = 0;

    public ZipTask(File [] sourceFiles, String archivePath)
    {
	super("Zip", 1);
 	this.sourceFiles = sourceFiles;
	this.archivePath = archivePath;
	try {
	    File [] f = FileUtils.expandDirectories(sourceFiles);
	    // A null expansion leaves the count and size at zero, but runWorker is still called.
	    if (f != null) {
		fileCount = f.length;
		for (int i=0; i < fileCount; i++)
		{
		    totalSize += f[i].length();
		}
	    }
	    runWorker();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }
    
    public Object compute()
    {
	try {
	    ZipUtils.zipFiles(sourceFiles, archivePath, panel);
	} catch (Exception e) {
	    dispose();
	    ErrorReporter.showError(e);
	    e.printStackTrace();
	}
	return null;
    }
}
