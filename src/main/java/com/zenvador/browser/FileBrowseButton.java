/*
 * Abstract Swing button whose click runs a modal file chooser. The chooser logic lives in an
 * action object that the constructor installs on the button itself, so the button's label, icon
 * and click handling all come from that action. Subclasses supply onFileSelected and receive only
 * selections the user approved.
 */
package com.zenvador.browser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;

/**
 *
 * A button that, when clicked, shows a Java File Open dialog, and then
 * triggers the onFileSelected abstract method on the file selected.
 */

public abstract class FileBrowseButton extends JButton {
    
    /**
     * Loaded once from the classpath through the system class loader and shared by every instance
     * as the action's icon.
     */
    protected static ImageIcon openIcon = 
        new ImageIcon(ClassLoader.getSystemClassLoader().getResource("open.png"));
    
    private AbstractAction browseAction = new AbstractAction("Browse",
        openIcon) {
    
            public void actionPerformed(ActionEvent event) {
                
               
                // A new chooser is built on every click, so no directory or selection carries over
                // between clicks.
                JFileChooser fileChooser = new JFileChooser();
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                
                // With a null parent the dialog is not tied to any window; the call blocks until
                // the user closes it.
                int ret = fileChooser.showOpenDialog(null);
        
                // Cancel or a chooser error returns another code, so the subclass hears only about
                // approved picks.
                if (ret == JFileChooser.APPROVE_OPTION) {
                    onFileSelected(fileChooser.getSelectedFile());  
                }
                
            }
    };
    
    private JButton browseButton = new JButton(browseAction);
        
    
    public FileBrowseButton() {
        // Installing the action gives this button the action's "Browse" text, icon and click
        // handler.
        setAction(browseAction);
        
    }
    
    /**
     * Called on the event thread with the single file the user approved.
     */
    public abstract void onFileSelected(File file);
    
    
}
