package com.zenvador.tar;

import java.io.File;

/**
 * A file to be written to a tar archive, under a name that defaults to the file's path with '/'
 * separators and no leading '/'.
 */
public class TarEntry
{
    private File file;
    private String name;

    public TarEntry(File file)
    {
	this.file = file;
	name = file.getPath().replace(File.separatorChar, '/');
	while (name.startsWith("/"))
	    name = name.substring(1);
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    File getFile()
    {
	return file;
    }
}
