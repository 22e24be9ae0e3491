/*
 * Static helpers for the browser's file work: recursive delete and listing, name and extension
 * parsing, copying, creating, renaming and moving files, appending text, launching a file
 * externally, and a Swing overwrite prompt. Name helpers read strings from getName or
 * getAbsolutePath and return null where no extension applies, while listFilesRecursive and
 * expandDirectories flatten folders into the plain files beneath them.
 */
package com.zenvador.browser;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class FileUtils {
    public static void deleteRecursively(File file) {
	File[] list = file.listFiles();
	if (list == null) { // null means this is not a directory
	    file.delete();
	    return;
	}
	if (list.length == 0) {
	    file.delete();
	    return;
	} else {
	    // File.delete removes a folder only when it is empty, so children go first; subfolders
	    // recurse and their results are not checked.
	    for (int i = 0; i < list.length; i++) {
		if (list[i].isDirectory()) {
		    deleteRecursively(list[i]);
		} else {
		    list[i].delete();
		}
	    }
	    file.delete();
	}
    }

    public static boolean hasExtension(File file, String extension) {
	// extension is like "tar"
	String ext = getExtension(file);
	if (ext == null) {
	    return false;
	}
	// Matching ignores case, so "a.TAR" has extension "tar"; a name without a dot has none.
	if (ext.compareToIgnoreCase(extension)==0) {
	    return true;
	} else {
	    return false;
	}
    }

    public static String getExtension(File file) {
	String fName = file.getAbsolutePath();
	// The index is at or before the last separator when the name itself has no dot.
	int indx = fName.lastIndexOf('.');
	// Using the absolute path keeps dots in folder names out, e.g. /x/v1.2/readme gives null and
	// /x/a.tar.gz gives "gz"; a trailing dot gives "".
	if (indx<=fName.lastIndexOf(File.separatorChar)) {
	    return null;
	} else {
	    return fName.substring(indx+1);
	}
    }


    public static String getPathWithoutExtension(File file) {
	String fName = file.getAbsolutePath();
	int indx = fName.lastIndexOf('.');
	// Same test as getExtension, so /x/a.tar.gz gives /x/a.tar.
	if (indx<=fName.lastIndexOf(File.separatorChar)) {
	    return null;
	} else {
	    return fName.substring(0, indx);
	}
    }


    public static String getBaseName(File file) {
	String fName = file.getName();
	int indx = fName.lastIndexOf('.');
	// Index 0 or -1 gives null, so ".bashrc" and "readme" have no base name, while "a.tar.gz"
	// gives "a.tar".
	if (indx<=0) {
	    return null;
	} else {
	    return fName.substring(0, indx);
	}
    }

    // returns extension WITH dot as part of the return 
    // "bar.gz" returns ".gz", "bar" returns ""
    //
    public static String getExtensionWithDot(File file) {
	String name = file.getName();
	int dot = name.lastIndexOf(".");
	// Unlike getBaseName, a leading dot counts here, so ".bashrc" returns ".bashrc".
	return dot < 0 ? "" : name.substring(dot);
    }


    public static void appendToFile(String filename, String line)
    throws IOException {
	// The true flag appends, creating the file if needed; no line break is added after the text.
	BufferedWriter pw = new BufferedWriter(new FileWriter(filename, true));
	pw.write(line);
	pw.close();
    }

    public static void copyFile(File fromFile, File toFile)
                                 throws IOException {
	InputStream in = new FileInputStream(fromFile);
	OutputStream out = new FileOutputStream(toFile);
	byte[] buf = new byte[1024];
	int len;
	// Copies 1024 bytes at a time until read returns -1 at end of stream; the destination is
	// overwritten.
	while ((len = in.read(buf)) > 0) {
	    out.write(buf, 0, len);
	}
	in.close();
	out.close();
    }

    public static File makeDirectories(String fPath)
                                         throws IOException {
	File f = new File(fPath);
	// mkdirs returns false when the folder already exists, so an existing directory also yields
	// null.
	if (f.mkdirs()) {
	    return f;
	} else {
	    return null;
	}
    }

    public static File createNewFile(String fPath)
                                        throws IOException {
	File f = new File(fPath);
	// Returns null when the file already exists; I/O errors propagate as IOException.
	if (f.createNewFile()) {
	    return f;
	} else {
	    return null;
	}
    }

    //
    // !!! both must exist !!!
    //
    public static boolean moveFileInto(File fromFile, File intoDir) {
	// The file keeps its name and moves into intoDir via renameTo, whose boolean is returned.
	File toFile = new File(intoDir, fromFile.getName());
	return fromFile.renameTo(toFile);
    }

    public static boolean renameFile(File fromFile, String newName) {
	// the new name is in the file's own folder
	File f = new File(fromFile.getParentFile(), newName);
	return fromFile.renameTo(f);
    }

    public static boolean renamePath(String fromPath, String newPath) {
	File fromFile = new File(fromPath);
	File f = new File(newPath);
	// Both arguments are full paths, unlike renameFile, which keeps the file's folder.
	return fromFile.renameTo(f);
    }

    public static void noOp() {
    }

    public static void openFile(File file) throws IOException {
	// Runs rundll32 with the absolute path in double quotes so paths with spaces stay one
	// argument.
	Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL \"" +
				  file.getAbsolutePath() + "\"");
    }

    public static List listFilesRecursive(File workingDir)
                                           throws FileNotFoundException {
	List list = new ArrayList();
	File[] files = workingDir.listFiles();
	if (files == null) { // not a readable directory, or a broken link: nothing under it
	    files = new File[0];
	}

	for (Iterator iterator = Arrays.asList(files).iterator(); iterator.hasNext();) {
	    File file = (File)iterator.next();
	    // Anything that is not a plain file is descended into, so only files, never folders, end
	    // up in the list.
	    if (!file.isFile()) { // descend into anything that is not a plain file
		list.addAll(listFilesRecursive(file));

	    } else {
		list.add(file);
	    }
	}

	// Sorted by File's natural path order at every level, and again over the combined result.
	Collections.sort(list);
	return list;
    }

    public static File[] toFileArray(String path) throws FileNotFoundException {
	File[] files = new File[1];
	File file = new File(path);
	files[0] = file;
	// A plain file gives a one-element array; a folder gives all files beneath it.
	return expandDirectories(files);
    }

    public static File[] expandDirectories(File[] files)
                                           throws FileNotFoundException {
	Vector v = new Vector();
	for (int i = 0; i < files.length; i++) {
	    File file = files[i];
	    if (file.isFile()) {
		v.add(file);
	    } else {
		List newFiles = listFilesRecursive(file);
		for (int j = 0; j < newFiles.size(); j++) {
		    v.add(newFiles.get(j));
		}
	    }
	}
	int nFiles = v.size();
	// Returns null rather than an empty array when nothing is found, e.g. for an empty folder.
	if (nFiles == 0) {
	    return null;
	}
	File[] vFiles = new File[nFiles];
	for (int i = 0; i < v.size(); i++) {
	    vFiles[i] = (File)v.get(i);
	}
	return vFiles;
    }

    public static boolean confirmOverwrite(String tarName) {
	// The message shows whatever path is passed in, not only tar names.
	int result =
		JOptionPane.showConfirmDialog(null,
					      tarName + " exists. Overwrite?",
					      "Confirm Overwrite",
					      JOptionPane.YES_NO_OPTION);
	// Only Yes overwrites; closing the dialog keeps the file.
	if (result != JOptionPane.YES_OPTION) {
	    return false;
	} else {
	    return true;
	}
    }

}
