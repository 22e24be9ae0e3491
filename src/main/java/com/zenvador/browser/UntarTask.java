/*
 * Progress dialog that extracts each given tar archive in turn into one destination directory. It
 * is the extractor's progress listener, so every entry name reported to onEntry shows on the
 * dialog's first line. An exception on any archive prints its trace, closes the dialog and skips
 * the archives after it.
 */
package com.zenvador.browser;

import com.zenvador.tar.TarProgressListener;
import com.zenvador.tar.TarWriter;
import com.bw.gui.ValueDialog;

import java.io.File;
import java.io.FileInputStream;

public class UntarTask extends ValueDialog implements TarProgressListener {

    private File[] inputFiles;
    private File destDir;
    
    /**
     * The extractor receives this dialog as its listener, so its entry reports arrive at onEntry
     * below.
     */
    private TarProgressListener listener = this;
    
    public UntarTask(File[] inputFiles, File destDir) {
        
        super("Untar", 1);
        this.inputFiles = inputFiles;
        this.destDir = destDir;
        
        // Both fields are assigned before this call, so compute finds them filled.
        runWorker();
    }
        
    
    @Override
    public Object compute() {                
        
        try {
            
            for (int i = 0; i < inputFiles.length; i ++) {
                
                FileInputStream stream = 
                    new FileInputStream(inputFiles[i]);
                
                // Each archive gets its own extractor, wired to report every entry back to this
                // dialog.
                TarWriter tarWriter = new TarWriter(stream);
                tarWriter.setVerbose(true);
                tarWriter.setProgressListener(listener);
                tarWriter.extractContents(destDir);
                tarWriter.closeArchive();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // Closing the dialog here also abandons every archive after the failing one.
            dispose();
        }
        
        return null;
    }
    
    // TarProgressListener implementation
    
    public void onEntry(String name) {
                
        // Shows the entry currently being extracted on the dialog's first line.
        setLine(0, name);
    }
    
}
