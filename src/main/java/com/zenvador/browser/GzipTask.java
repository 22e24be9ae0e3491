/*
 * A dialog titled Gzip that gzips the given files and folders by handing them, with its panel, to
 * ZipUtils.gzipFiles.
 */
package com.zenvador.browser;

import com.bw.gui.ErrorReporter;
import com.bw.gui.ValueDialog;

import java.io.File;

public class GzipTask
    extends ValueDialog
{
    private File[] sourceFiles;
    private String outputName;
    private int fileCount = 0;
    private long totalSize = 0;

    public GzipTask(File [] sourceFiles)
    {
	super("Gzip", 1);
 	this.sourceFiles = sourceFiles;
	// Directories are expanded only to count the files and sum their sizes; if that throws, the
	// error is printed and runWorker is never reached.
	try {
	    File [] f = FileUtils.expandDirectories(sourceFiles);
	    fileCount = f.length;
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
	try {
	    ZipUtils.gzipFiles(sourceFiles, panel);
	} catch (Exception e) {
	    dispose();
	    ErrorReporter.showError(e);
	    e.printStackTrace();
	}
	dispose();
	return null;
    }
}
