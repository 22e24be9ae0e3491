/*
 * Declares what a remote-directory browser view offers: navigation, listing options, deletion,
 * queries for the selection and working directory, and registration of selection, path and state
 * listeners.
 */
package com.valvolia.client;

public interface FtpController
{
   public abstract void goHome();
   public abstract void setDirectory( String dir );
   public abstract void goUp();
   public abstract void newDirectory();
   public abstract void refresh();
   public abstract void deleteSelected();
   public abstract void setShowDetails( boolean show );
   public abstract void setShowHidden( boolean show );
   public abstract void addSelectionListener( ConnectionListener listener );
   public abstract void addPathListener( PathListener listener );
   public abstract void addStateListener( StateListener listener );
   public abstract FtpListEntry[] getSelectedItems();
   public abstract String getWorkingDirectory();
}
