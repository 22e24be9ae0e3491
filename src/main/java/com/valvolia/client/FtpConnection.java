/*
 * Holds the settings of one FTP connection as a serializable value that cannot change after
 * construction, except for the password. Connections are ordered by name, which is how
 * FtpApplicationData keeps its list sorted.
 */
package com.valvolia.client;

import java.io.Serializable;

/**
 * A simple holder for the attributes that ID an FTP connection.
 */
public class FtpConnection
   implements Serializable, Comparable
{
   private String name;
   private String ip;
   private String username;
   private String password;
   private String directory;
   private String localDir;
   private int port;
   private int timeout;
   private int retries;
   private boolean anonymous = false;

   public FtpConnection()
   {
   }

   /**
    * The parameter order (name, ip, port, user, password, dirs, timeout, retries, anonymous)
    * differs from the field order, so positional callers must follow this signature.
    */
   public FtpConnection( String nam, String i, int p, String u, String pw,
       String dir, String locDir, int to, int retry, boolean anon )
   {
      name = nam;
      ip = i;
      port = p;
      username = u;
      password = pw;
      directory = dir;
      localDir = locDir;
      timeout = to;
      retries = retry;
      anonymous = anon;
   }

   public boolean isAnonymous()
   {
      return( anonymous );
   }

   public void setPassword( String p )
   {
      // Used to give anonymous connections the saved email address as their password.
      password = p;
   }

   public String getName()
   {
      return( name );
   }

   public String getIP()
   {
      return( ip );
   }

   public String getUsername()
   {
      return( username );
   }

   public String getPassword()
   {
      return( password );
   }

   public String getDirectory()
   {
      return( directory );
   }

   public int getTimeout()
   {
      return( timeout );
   }

   public int getPort()
   {
      return( port );
   }

   public String getLocalDir()
   {
      return( localDir );
   }
   
   public int getRetries()
   {
      return( retries );
   }
   public String toString()
   {
      // Leaves the password out of the printed text.
      return( name + " " + ip + " " + username );
   }

   public int compareTo( Object o )
   {
      // This is a case-sensitive String comparison, so "Zeta" sorts before "alpha". Any other type
      // throws ClassCastException, and a null name throws.
      return( this.name.compareTo( ((FtpConnection)o).name ) );
   }
}
