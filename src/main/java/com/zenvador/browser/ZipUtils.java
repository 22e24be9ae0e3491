/*
 * Static helpers that build zip archives from files and directory trees, extract zip archives, and
 * gzip or gunzip single files, reporting through an optional progress object. Every zip builder
 * ends in createZip, each wrapper fixing the base directory used for entry names, the output
 * directory and whether the result is a temporary file. Extraction resolves each entry path
 * through entryFile, which rejects names that escape the target directory. Where a progress object
 * is given, createZip and gzipFile poll isStopped between buffer-sized chunks and report a current
 * name plus an integer percentage.
 */
package com.zenvador.browser;

import com.bw.gui.Configurable;
import com.bw.gui.ErrorReporter;
import com.bw.gui.ProgressPanel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Shared formatter, set once in the static block, that groups digits in the byte counts shown
     * while gzipping; it follows the default locale.
     */
    private static NumberFormat numberFormat = NumberFormat.getInstance();
        
    static {
        numberFormat.setGroupingUsed(true);
    }

    /* no instances */
    private ZipUtils() { }
    
    
    
    public static File zipFile(File inputFile) throws FileNotFoundException, IOException {
        // Zips without any progress reporting or stop support.
        return zipFileWithProgress(inputFile, null);
    }

    public static File zipFileWithProgress(File inputFile, Configurable progress) throws FileNotFoundException, IOException {
        
        // The archive is named after the input plus ".zip" and sits beside it: /data/report.txt
        // gives /data/report.txt.zip.
        return zipFiles(new File[] { inputFile }, inputFile.getName() + ".zip", progress);    
    
    }
    
    public static File zipFiles(File[] inputFiles,
                                String zipName,
                                Configurable progress) 
    throws FileNotFoundException, IOException 
    {
        // inputFiles must be non-empty; the first file's parent serves as the output directory and
        // as the base that entry names are made relative to.
        File dir = inputFiles[0].getParentFile();
        return zipFilesInDir(dir, inputFiles, zipName, progress);
    }
    
    
    public static File zipToTempFile(File inputFile, Configurable progress) 
    throws FileNotFoundException, IOException 
    {
        
        // Only the directory and name of this new temp file are used; createZip then writes the
        // archive over it.
        File tempFile = File.createTempFile("zbe" + inputFile.getName(), ".tmp");
        // With temp set, createZip skips the overwrite prompt, which the file just created would
        // otherwise always trigger, and marks the archive for deletion at exit.
        return createZip(inputFile.getParentFile(), new File[] { inputFile }, tempFile.getParentFile(), tempFile.getName(), progress, true);
    }
    
    public static File zipFilesInDir(File dir,
                                       File[] inputFiles, 
                                       String zipName,
                                       Configurable progress) 
    throws FileNotFoundException, IOException 
    {
        // Same directory for entry-name base and output, and an existing archive triggers the
        // overwrite prompt.
        return createZip(dir, inputFiles, dir, zipName, progress, false);
    }
    
    
    /**
     * Returns the written zip, or null if the user declines to overwrite, there is nothing to zip,
     * or progress.isStopped() turns true mid-write.
     */
    public static File createZip(File baseDir,
                                   File[] inputFiles, 
                                   File outputDir, 
                                   String zipName, 
                                   Configurable progress, 
                                   boolean temp)
    throws FileNotFoundException, IOException 
    {
        String zipPath = outputDir + File.separator + zipName;
        
        if (progress != null) {
            // The archive name shows first, then each input file's name replaces it while that
            // file is written.
            progress.setProperty(0, zipName);
        }
        
        File zipFile = new File(zipPath);
        
        if (temp) {
            // A temp archive is never confirmed, only scheduled for removal when the JVM exits.
            zipFile.deleteOnExit();
        }
        else if (zipFile.exists()) {
            
            if (!FileUtils.confirmOverwrite(zipPath)) {
                // user bailed...
                return null;
            }
            
        }
        
        
        // Directories are expanded into the files they contain; a null result counts as nothing to
        // zip, and the method returns before any output stream is opened.
        File[] targetFiles = FileUtils.expandDirectories(inputFiles);
        
        if (targetFiles == null) {
            ErrorReporter.showError("No files to zip in " +
            inputFiles[0].getName() + ",...");
            return null;
        }
        
        ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
        zipOutputStream.setLevel(Deflater.DEFAULT_COMPRESSION);
        int inputTotal = 0;
        
        /* get data total so we can show % progress */
        for (int i = 0; i < targetFiles.length; i++) {
        
            // Sums all input sizes first so the percentage below covers bytes across every file,
            // not just the current one.
            inputTotal += targetFiles[i].length();
        }
        
        
        // A single 1 MiB buffer is reused for every file.
        int bufferSize = 1024*1024;
        byte[] buffer = new byte[bufferSize];
        long accumulator = 0;
        
        for (int n = 0; n < targetFiles.length; n++) {
            
            

        
            /* note that we are monitoring this file as its processed */
            if (progress != null) {
                progress.setProperty(0, targetFiles[n].getName());
            }
            
         
            FileInputStream input = new FileInputStream(targetFiles[n]);

            // Entry names are paths relative to baseDir, found by cutting baseDir and one
            // separator off the absolute path: base /data and file /data/sub/a.txt give
            // "sub/a.txt", so every input must lie under baseDir.
            String zipEntryName = targetFiles[n].getAbsolutePath().substring(baseDir.getAbsolutePath().length() + 1); // "/" on Unix / "\" on Windows
            ZipEntry zipEntry = new ZipEntry(zipEntryName);
            zipOutputStream.putNextEntry(zipEntry);
            int byteCount;
            
            // An empty file still gets an entry, just with no data.
            while ((byteCount = (input.read(buffer))) > 0) {

                if (progress != null) {
                    
                    // When isStopped is true, the partial zip is closed and left on disk, and null
                    // is returned.
                    if (progress.isStopped()) {
                        zipOutputStream.closeEntry();
                        zipOutputStream.close();
                        input.close();
                        return null;
                    }
                }
                            
                zipOutputStream.write(buffer, 0, byteCount);

                if (progress != null) {
                    
                    accumulator += byteCount;

                    // Running total over all files: 3 MiB written out of 12 MiB gives 25.
                    progress.setIntProperty(0, (int)((((float)accumulator) / inputTotal) * 100));
                }
                
            }
            
            zipOutputStream.closeEntry();
            input.close();
        
        }
        
        zipOutputStream.close();
        
        // After a completed write the archive normally exists, so this returns it.
        if (zipFile.exists()) {
            return zipFile;
        }
        
        return null;
    }
    
    
    public static void unzipFile(File inputFile, File dir) 
    throws IOException {
        
        // Extracts with no progress reporting.
        unzipWithProgress(inputFile, dir, null);
    }
    
    public static void unzipWithProgress(File inputFile, File dir, Configurable progress) 
    throws IOException {
        
        // Chunk size for copying each entry to disk.
        int BUFFER = 2048;

        long fileLength = 0;
        long unzippedLength = 0;
        long lastPercent = 0;
        
        ZipFile zipFile = new ZipFile(inputFile, ZipFile.OPEN_READ);
        // This enumeration drives extraction; the loop below sizes the job with a separate one, so
        // neither consumes the other.
        Enumeration entries = zipFile.entries();
        // the bytes written are counted against the entries' own sizes, not the archive's
        for (Enumeration e = zipFile.entries(); e.hasMoreElements(); )
            fileLength += Math.max(0, ((ZipEntry)e.nextElement()).getSize());
        // Entries with unknown size add 0, and the floor of 1 keeps the percentage division from
        // dividing by zero on an empty archive.
        fileLength = Math.max(1, fileLength);
        
        while (entries.hasMoreElements()) {
            
            ZipEntry entry = (ZipEntry)entries.nextElement();
            String name = entry.getName();
            if (progress != null) {
                progress.setProperty(0, name);
            }
            
            // Throws IOException for names that resolve outside dir, stopping extraction partway
            // with earlier files left in place.
            File destFile = entryFile(dir, name);
            File destinationParent = destFile.getParentFile();
            
            // Parents are created for every entry, so files can be written even when their
            // directory has no entry of its own.
            destinationParent.mkdirs();
            
            if (!entry.isDirectory()) {
                
                BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(entry));
                int currentByte;
                byte buffer[] = new byte[BUFFER];
                
                FileOutputStream fos = new FileOutputStream(destFile);
                BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
                
                while ((currentByte = is.read(buffer, 0, BUFFER)) != -1) {

                    unzippedLength += currentByte;
                    // Bytes written so far over the summed entry sizes: 500 of 2000 gives 25.
                    long percent = (int)((100 * unzippedLength) / fileLength);

                    // Reports only when the whole-number percentage rises, so most chunks cause no
                    // progress update.
                    if (percent > lastPercent) {
                        if (progress != null) {
                            progress.setIntProperty(0, (int)percent);
                        }
                        lastPercent = percent;
                    }
                    
                    dest.write(buffer, 0, currentByte);
                }

                dest.flush();
                dest.close();
                is.close();
                
            }
        }

        zipFile.close();
    }
    
    /**
     * Resolves an entry name under dir and refuses it unless its canonical path is dir itself or
     * lies inside it; canonical paths collapse ".." and follow symbolic links, so "../x" under
     * /out becomes /x and throws. Appending the separator before the prefix test keeps a sibling
     * like /out2 from passing as inside /out.
     */
    public static File entryFile(File dir, String name) throws IOException {
        File destFile = new File(dir, name);
        String base = dir.getCanonicalPath();
        // A base that already ends in a separator, such as a filesystem root, is used as the
        // prefix without adding another.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String target = destFile.getCanonicalPath();
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Entry is outside the target directory: " + name);
        }
        return destFile;
    }
    
    
    /**
     * Compresses each file to a sibling .gz in array order; an exception from any file propagates
     * and leaves the rest untouched.
     */
    public static void gzipFiles(File[] files, ProgressPanel progress) throws Exception {
    
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
        
            if (progress != null) {
                progress.setProperty(0, file.getName());
            }
            gzipFile(file, progress);
        }
    }
    
    
        
    /**
     * Compress file into a .gz file next to it.
     *
     * @param  file  file to compress
     * @param  progress  progress display, may be null
     */
    public static void gzipFile(File file, ProgressPanel progress) throws Exception {
        
        int bufferSize = 1024*1024;

        // The original size is the denominator for the percentage.
        long max = file.length();
    
        if (progress == null) {
            System.out.println("NULL P!!!!!!!!!!!!!!!!!!!!!");
        }

        // The output sits beside the input with ".gz" appended, and opening it truncates any
        // existing file of that name without asking.
        String gzipFilename = file.getAbsolutePath() + ".gz";
        
        GZIPOutputStream fos = new GZIPOutputStream(new FileOutputStream(gzipFilename));
        
        FileInputStream fileInput = new FileInputStream(file);
        byte[] buffer = new byte[bufferSize];
        int length;
        long bytesCompressed = 0;
        
        while ((length = fileInput.read(buffer)) > 0) {
            // Each chunk is written before the stop check, so a stopped run keeps everything read
            // so far.
            fos.write(buffer, 0, length);
            
            if (progress != null) {
                if (progress.isStopped()) {
                    fileInput.close();
                    // Closing finishes the gzip stream, so the stopped output is a complete .gz
                    // holding only the data read before the stop.
                    fos.close();
                    return;
                }
                
                bytesCompressed += length;
                
                
                
                // Inside the loop max is at least the bytes read, so it is never zero here: 256
                // KiB of 1 MiB gives 25.
                int p = (int) (100 * bytesCompressed / max);
                
                progress.setProperty(0, file.getName() + " " + numberFormat.format(bytesCompressed) + " of " + numberFormat.format(max) + " bytes");
                progress.setIntProperty(0, p);
                
                try {
                    
                    // Pauses 10 ms after each 1 MiB chunk; an interrupt is ignored and the loop
                    // carries on.
                    Thread.sleep(10);
                }
                catch (Exception ignore) { }
            }
        
        }

        if (progress != null) {
            // an empty file counts as fully done
            int p = max > 0 ? (int) (100 * bytesCompressed / max) : 100;
            progress.setProperty(0, file.getName() + " " + numberFormat.format(bytesCompressed) + " of " + numberFormat.format(max) + " bytes");
            progress.setIntProperty(0, p);
        }

        fileInput.close();
        
        if (progress != null) {
            progress.setProperty(0, "Finishing " + file.getName() + ".gz ...");
        }
        
        // finish writes the remaining compressed data and the gzip trailer; the status text is
        // updated around it because this step can take noticeable time.
        fos.finish();
        if (progress != null) {
            progress.setProperty(0, "Closing " + file.getName() + ".gz ...");
        }
        fos.close();

    }
    
    
    /** Uncompress a .gz file into the given directory */
    public static void gunzipFile(File gz, File dir) throws Exception {

        // The check is on the name only: any name ending in ".gz", in any case, and longer than
        // the suffix itself.
        if (!isGzipFile(gz)) {
        
            throw new Exception("Filename does not end with '.gz'");
        }

        // Strips the three-character suffix: "data.csv.GZ" becomes "data.csv", written into dir
        // and replacing any existing file of that name.
        String filename = gz.getName().substring(0, gz.getName().length() - 3);
        String fullPath = dir + File.separator + filename;

        GZIPInputStream in = new GZIPInputStream(new FileInputStream(gz));
        OutputStream out = new FileOutputStream(fullPath);
        byte[] buf = new byte[1024];
        int len;
        
        // Copies in 1 KiB chunks until read reports end of stream with -1.
        while ((len = in.read(buf)) > 0) {
            
            out.write(buf, 0, len);
        }
        
        in.close();
        out.close();
    }
    
    
    
    public static boolean isZipFile(File file) {
        
        // Requires at least one character before ".zip", so a file named just ".zip" is rejected;
        // "A.ZIP" passes since case is ignored.
        if ((file.getName().length() >= 5) && (file.getName().substring(file.getName().length() - 4).compareToIgnoreCase(".zip") == 0)) {
        
            return true;                            
        }
        
        return false;
    }
    
    
    public static boolean isGzipFile(File file) {
        
        // Requires at least one character before ".gz", so a file named just ".gz" is rejected;
        // case is ignored.
        if ((file.getName().length() >= 4) && (file.getName().substring(file.getName().length() - 3).compareToIgnoreCase(".gz") == 0)) {
        
            return true;                            
        }
        
        return false;
    }
    
    
    
}
