package com.zenvador.browser;

import java.io.File;

/**
 * A listener for user changes of the folder.
 */

public interface FolderListener
{
    /**
     * Receives the new current directory, sent before the listing is refreshed.
     */
    public void onFolderChanged(File dir);
}
