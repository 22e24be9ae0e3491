package com.zenvador.browser;

import com.bw.gui.ErrorReporter;
import com.bw.gui.ValueDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipTask extends ValueDialog {

    private File outputDir;
    private File[] sourceZips;
    
    public UnzipTask(File outputDir, File[] sourceZips) {
        
        super("Unzip", 1);
        this.outputDir = outputDir;
        this.sourceZips = sourceZips;
        
        // Both fields are set before this call, so compute finds them filled.
        runWorker();
    }
        
    
    @Override
    public Object compute() {
        
        
        try {
            
            // Sources are handled in array order; a file whose name ends in neither .zip nor .gz
            // is passed over without any message.
            for (int i = 0; i < sourceZips.length; i ++) {
                
                int BUFFER = 2048;

                File sourceZipFile = sourceZips[i];
                
                
                System.out.println("sourceZipFile = " + sourceZipFile.getAbsolutePath());
                System.out.println("dir = " + outputDir.getAbsolutePath());
                
                // The choice rests only on the file name suffix, compared case-insensitively, not
                // on the file's contents.
                if (ZipUtils.isZipFile(sourceZipFile)) {
                
                    ZipFile zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
                    Enumeration entries = zipFile.entries();
                    // The entry count is the denominator for this archive's percentage, so
                    // progress restarts from zero for each archive.
                    int size = zipFile.size();
                    int count = 0;
        
                    while (entries.hasMoreElements()) {

                        // Checked before every entry; the archive is closed and the files written
                        // so far stay on disk.
                        if (isStopped()) {
                            zipFile.close();
                            return null;
                        }
                        
                        ZipEntry entry = (ZipEntry)entries.nextElement();
                        String name = entry.getName();
                    
                        setLine(0, name);
                    
                        // Throws IOException if the entry name resolves outside outputDir, for
                        // example "../x", which lands in the catch below and ends the whole run.
                        File destFile = ZipUtils.entryFile(outputDir, name);
                        File destinationParent = destFile.getParentFile();

                        // Parents are created for every entry, so a file can be written even when
                        // its directory has no entry of its own.
                        destinationParent.mkdirs();

                        if (!entry.isDirectory()) {

                            BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                            int currentByte;
                            byte buffer[] = new byte[BUFFER];

                            FileOutputStream fos = new FileOutputStream(destFile);
                            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

                            // Copies in 2048-byte chunks until read reports end of stream with -1.
                            while ((currentByte = is.read(buffer, 0, BUFFER)) != -1) {
                            
                                // Checked per chunk, so a stop leaves the current output file
                                // partly written but closed.
                                if (isStopped()) {
                                    dest.close();
                                    is.close();
                                    zipFile.close();

                                    return null;
                                }
                                
                                dest.write(buffer, 0, currentByte);
                            }

                            dest.flush();
                            dest.close();
                            is.close();
                        }
                    
                        count += 1;
                        
                        // Percent of entries done, not bytes: after 3 of 8 entries, 3 / 8 * 100 =
                        // 37.5, cast to 37.
                        setIntValue(0, (int)((float)count / size * 100));
                    }

                    zipFile.close();
                }
                else if (ZipUtils.isGzipFile(sourceZipFile)) {
                
                    // Drops the last three characters, the ".gz" suffix: "log.txt.gz" becomes
                    // "log.txt".
                    String filename = sourceZipFile.getName().substring(0, sourceZipFile.getName().length() - 3);
                    String fullPath = outputDir + File.separator + filename;

                    setLine(0, "File: " + sourceZipFile.getName());
                    
                    GZIPInputStream in = new GZIPInputStream(new FileInputStream(sourceZipFile));
                    OutputStream out = new FileOutputStream(fullPath);

                    // The real size is not known ahead of time, so the percentage is a guess: a
                    // 1000-byte file that inflates to 9000 bytes reports 150 at the end, and one
                    // that inflates to 3000 bytes ends at 50.
                    long size = 6 * sourceZipFile.length(); // estimated uncompressed size

                    long total = 0;
                    
                    byte[] buf = new byte[65536];
                    int len;
        
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = in.read(buf)) > 0) {
            
                        // Both streams are closed, and the partial output file stays in the output
                        // directory.
                        if (isStopped()) {
                            in.close();
                            out.close();                            
                            return null;
                        }
                        
                        out.write(buf, 0, len);
                        total += len;

                        setIntValue(0, (int)((float)total / size * 100.0F));
                    }

                    in.close();
                    out.close();                    
                }
            }
        }
        catch (IOException e) {
            
            // Only IOException is caught here; other exceptions leave compute without closing the
            // dialog.
            e.printStackTrace();
            // The extraction stops here, so the user is told.
            dispose();
            ErrorReporter.showError(e);
        }
        
        
        // The result value is unused; the outcome is the files written to outputDir.
        return null;
    }
    
}
