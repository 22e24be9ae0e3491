/*
 * Starts the program. It installs the Plastic 3D look and feel with the DesertBluer theme and then
 * builds the main frame.
 */
package com.valvolia.client;

import com.jgoodies.plaf.plastic.Plastic3DLookAndFeel;
import com.jgoodies.plaf.plastic.PlasticLookAndFeel;
import com.jgoodies.plaf.plastic.theme.DesertBluer;

import javax.swing.UIManager;

class FtpFreeMain extends MainFrame {
    public FtpFreeMain()
    {
        super(null, true);
    }
    
    public static void main(String[] args)
    {
        // Use the Plastic L&F with the DesertBluer theme
        PlasticLookAndFeel.setMyCurrentTheme(new DesertBluer());
        // The theme and this UI default are set before the look and feel is installed, so they are
        // in place when it loads.
        UIManager.put("ScrollBar.is3DEnabled", Boolean.TRUE);
        try {
            // If installation fails, the exception is ignored and Swing's default look stays in
            // use.
            UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
        } catch(Exception e) {
        }
        
        new FtpFreeMain();
    }
}
