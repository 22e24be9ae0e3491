package com.zenvador.tar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

import com.zenvador.browser.ZipUtils;

/**
 * Writes files to a tar archive (made with an OutputStream), or extracts one (made with an
 * InputStream). commons-compress does the format.
 */
public class TarWriter
{
    private TarArchiveOutputStream out;
    private TarArchiveInputStream in;
    private TarProgressListener listener;
    private boolean verbose = false;

    public TarWriter(OutputStream os)
    {
	out = new TarArchiveOutputStream(os);
    }

    public TarWriter(InputStream is)
    {
	in = new TarArchiveInputStream(is);
    }

    /* with true, names over 100 characters are written as GNU long names; else they fail */
    public void setLongFileMode(boolean longNames)
    {
	out.setLongFileMode(longNames ? TarArchiveOutputStream.LONGFILE_GNU
			    : TarArchiveOutputStream.LONGFILE_ERROR);
    }

    public void setProgressListener(TarProgressListener l)
    {
	listener = l;
    }

    public void setVerbose(boolean b)
    {
	verbose = b;
    }

    /* writes the entry's header and bytes; with recurse, a folder's contents follow it */
    public void putEntry(TarEntry entry, boolean recurse) throws IOException
    {
	File file = entry.getFile();
	out.putArchiveEntry(new TarArchiveEntry(file, entry.getName()));
	if (file.isFile())
	{
	    InputStream is = new FileInputStream(file);
	    try {
		IOUtils.copy(is, out);
	    } finally {
		is.close();
	    }
	}
	out.closeArchiveEntry();
	if (listener != null)
	    listener.onEntry(entry.getName());
	File[] children = file.listFiles();
	if (recurse && children != null)
	    for (int i = 0; i < children.length; i++)
	    {
		TarEntry child = new TarEntry(children[i]);
		child.setName(entry.getName() + "/" + children[i].getName());
		putEntry(child, true);
	    }
    }

    public void close() throws IOException
    {
	out.close();
    }

    /* extracts every entry under destDir; an entry naming a place outside it is refused */
    public void extractContents(File destDir) throws IOException
    {
	TarArchiveEntry entry;
	while ((entry = in.getNextEntry()) != null)
	{
	    File dest = ZipUtils.entryFile(destDir, entry.getName());
	    if (entry.isDirectory())
		dest.mkdirs();
	    else
	    {
		dest.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(dest);
		try {
		    IOUtils.copy(in, os);
		} finally {
		    os.close();
		}
	    }
	    if (verbose && listener != null)
		listener.onEntry(entry.getName());
	}
    }

    public void closeArchive() throws IOException
    {
	in.close();
    }
}
