/*
 * Callback that receives a whole batch of chosen files as one array.
 */
package com.zenvador.browser;

import java.io.File;

public interface FileArrayListener {
       
    public void onFilesChosen(File[] files);
}
