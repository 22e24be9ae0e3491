package com.valvolia.client;

public interface FtpController
{
   public abstract void connect();
   public abstract void setDirectory( String dir );
   public abstract void disconnect();
   public abstract void upload();
   public abstract void download();
   public abstract void refresh();
   public abstract void setVerbose( boolean state );
   public abstract void setBinaryMode( boolean state );
   public abstract void setTaskHandler( ConnectionListener handler );
   public abstract void setLogger( PathListener logger );
   public abstract void addStateListener( StateListener listener );
   public abstract FtpListEntry[] getSelectedItems();
   public abstract String getStatusText();
}
