/*
 * Keeps the saved FTP connections, bookmarks and an email address, and stores the whole object
 * with Java serialization through a DES cipher in bwftp.dat in the working directory. save and
 * load must be given the same key bytes. load returns a fresh empty instance when the file is
 * missing or cannot be read, and sets an unreadable file aside. Connections sit in an inner list
 * that re-sorts by name on each add or replace, so an index read earlier may point to another
 * connection afterwards. Setting the email address copies it as the password into each anonymous
 * connection.
 */
package com.valvolia.client;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import com.bw.gui.ErrorReporter;

/**
 * A simple DAO for work with persistant storage through serialization.
 */
public class FtpApplicationData
   implements Serializable
{
   /**
    * Indexes passed to getConnection, replaceConnection and removeConnection refer to this list's
    * current name order.
    */
   private ConnectionList connectionList = new ConnectionList();
   /**
    * Holds Bookmark objects in insertion order; unlike the connections, they are never sorted.
    */
   private Vector bookmarks = new Vector();
   /**
    * Starts empty, so anonymous connections get an empty password until an address is set.
    */
   private String emailAddress = "";

   FtpApplicationData()
   {
   }

   public ConnectionList connections()
   {
      return( connectionList );
   }

   public int numConnections()
   {
      return( connectionList.size() );
   }

   public FtpConnection getConnection( int index )
   {
      return( connectionList.getConnection( index ) );
   }

   public String getEmailAddress()
   {
      return( emailAddress );
   }

   public void setEmailAddress( String s )
   {
      // Only connections already in the list are updated; an anonymous connection added later
      // keeps whatever password it was built with.
      emailAddress = s;
      //now set all conn with set to anonymous to use this password
      for( int i = 0; i < connectionList.size(); ++i ) {
         FtpConnection c = getConnection( i );
         if( c.isAnonymous() )
            c.setPassword( emailAddress );
      }
   }

   public void replaceConnection( int i, FtpConnection conn )
   {
      connectionList.replaceConnection( i, conn );
   }

   public void removeConnection( int i )
   {
      connectionList.removeConnection( i );
   }

   public void removeBookmark( int i )
   {
      // An index past the end is ignored (with 3 bookmarks, i = 3 simply returns), but a negative
      // index still reaches Vector.remove and throws.
      if( i > bookmarks.size() - 1 )
         return;
      bookmarks.remove( i );
   }

   public int numBookmarks()
   {
      return( bookmarks.size() );
   }

   public void addBookmark( FtpConnection conn, String dir )
   {
      bookmarks.add( new Bookmark( conn, dir ) );
   }

   public Bookmark getBookmark( int i )
   {
      // Unlike removeBookmark, an out-of-range index here throws.
      return( (Bookmark)bookmarks.get( i ) );
   }

   /**
    * Save the object represeting our application data.
    */
   public void save( byte[] key )
   {
      try {
         // DESKeySpec uses only the first 8 bytes of key and throws if fewer are given; load needs
         // the same bytes or decryption fails.
         DESKeySpec kspec = new DESKeySpec( key );
         SecretKeyFactory kf = SecretKeyFactory.getInstance( "DES" );
         SecretKey skey = kf.generateSecret( kspec );

         Cipher cipher = Cipher.getInstance( "DES/ECB/PKCS5Padding" );
         cipher.init( Cipher.ENCRYPT_MODE, skey );

         // Overwrites any earlier bwftp.dat, relative to the process working directory.
         FileOutputStream fos = new FileOutputStream( "bwftp.dat" );
         BufferedOutputStream bos = new BufferedOutputStream( fos );
         CipherOutputStream cos = new CipherOutputStream( bos, cipher );
         ObjectOutputStream oos = new ObjectOutputStream( cos );
         oos.writeObject( this );
         oos.flush();
         // Closing the stream chain is what makes the cipher stream write its final padded block;
         // flush alone leaves those last bytes unwritten.
         oos.close();
      }
      catch( Exception e ) {
         // Failures are reported to the user and never thrown, so a caller cannot tell whether the
         // data was written.
         e.printStackTrace();
         ErrorReporter.showError( "The connections were not saved: " + e );
      }
   }

   /**
    * Load the application data from the file. If not found then create 
    * an instance for the app to use.
    */
   public static FtpApplicationData load( byte[] key )
   {
      try {
         File f = new File( "bwftp.dat" );
         // A missing file means nothing has been saved yet, so an empty instance is returned
         // instead of an error.
         if( f.exists() == false )
            return( new FtpApplicationData() );

         DESKeySpec kspec = new DESKeySpec( key );
         SecretKeyFactory kf = SecretKeyFactory.getInstance( "DES" );
         SecretKey skey = kf.generateSecret( kspec );

         Cipher cipher = Cipher.getInstance( "DES/ECB/PKCS5Padding" );
         cipher.init( Cipher.DECRYPT_MODE, skey );

         FileInputStream fis = new FileInputStream( "bwftp.dat" );
         BufferedInputStream bis = new BufferedInputStream( fis );
         CipherInputStream cis = new CipherInputStream( bis, cipher );
         ObjectInputStream ois = new ObjectInputStream( cis );
         return( (FtpApplicationData)ois.readObject() );
         
      }
      catch( Exception e ) {
         // A wrong key, a damaged file or a change in the serialized classes all end here.
         e.printStackTrace();
         // the unreadable file is kept aside, so that the next save does not overwrite it
         new File( "bwftp.dat" ).renameTo( new File( "bwftp.dat.bad" ) );
         ErrorReporter.showError( "bwftp.dat could not be read and was kept as bwftp.dat.bad: " + e );
         // The app continues with empty data rather than failing.
         return( new FtpApplicationData() );
      }
   }

   public void add( FtpConnection conn )
   {
      // Adding re-sorts the list, so the new connection's index depends on its name.
      connections().addConnection( conn );
   }

   public String toString()
   {
      StringBuffer buf = new StringBuffer();
      buf.append( "Num Connections = " + connections().size() + "\n" );
      for( int i = 0; i < connections().size(); ++i ) {
         FtpConnection c = connections().getConnection( i );
         // Skips null entries so that printing does not stop at a gap in the list.
         if( c != null )
            buf.append( c + "\n" );
      }
      return( buf.toString() );
   }

   /**
    * Pairs a saved connection with a directory string; toString joins the connection's name and
    * the label with a colon, for example "srv:/pub".
    */
   public class Bookmark
      implements Serializable
   {
      private FtpConnection connection;
      private String label;

      private Bookmark()
      {
      }

      public Bookmark( FtpConnection conn, String lab )
      {
         connection = conn;
         label = lab;
      }

      public FtpConnection getConnection()
      {
         return( connection );
      }

      public String getLabel()
      {
         return( label );
      }

      public String toString()
      {
         return( connection.getName() + ":" + label );
      }
   }

   /**
    * Holds the connections, sorted by name on every add and replace.
    */
   private class ConnectionList
      implements Serializable
   {
      /**
       * Sorted with FtpConnection.compareTo, so a connection whose name is null makes the sort
       * throw.
       */
      private Vector connections = new Vector();

      public ConnectionList()
      {
      }

      public void addConnection( FtpConnection conn )
      {
         connections.add( conn );
         Collections.sort( connections );
      }

      public FtpConnection getConnection( int i )
      {
         return( (FtpConnection)connections.get( i ) );
      }

      public void replaceConnection( int i, FtpConnection conn )
      {
         // Removing and inserting at the same index and then sorting means that renaming can move
         // the entry: names [a, c] with index 0 replaced by "d" become [c, d].
         connections.remove( i );
         connections.add( i, conn );
         Collections.sort( connections );
      }

      public void removeConnection( int i )
      {
         // Removal keeps the remaining entries in order, so no re-sort is needed here.
         connections.remove( i );
      }

      public int size()
      {
         return( connections.size() );
      }
   }
}
