package com.zenvador.browser;

import java.io.File;

/**
 * The operations a toolbar or other control drives on a file chooser. FileChooserPanel implements
 * them. Directory and listing changes take effect at once and notify the registered listeners.
 */
public interface FileChooserControl
{
    /** Set the file chooser to point to a user's home directory. */
    public void goHome();

    /** Set the file chooser to a new directory. */
    public void setDirectory(File dir);

    /** Set the file chooser to a new directory given by its path. */
    public void setDirectoryPath(String path);
    
    /** For moving the file chooser up one parent directory. */
    public void goUp();

    /** For creating a new subfolder in the current folder. */
    public void createFolder();

    /** For refreshing the view of the current directory. */
    public void refresh();

    /** For deleting files and folders. */
    public void deleteSelected();
    
    /** For setting the view to show details. */
    public void setShowDetails(boolean flag);
    
    /** For setting the view to hide hidden files. */
    public void setHideHidden(boolean flag);
 
    /** For registering an object to listen for file selection changes. */
    public void addSelectionListener(FileArrayListener listener);

    /** For registering an object to listen for folder selection changes. */
    public void addFolderListener(FolderListener folderListener);
		
    /** Get the files, if any, that the user has selected. */
    public File [] getSelectedFiles();

    /** Get the current working directory. */
    public File getCurrentDirectory();
}
