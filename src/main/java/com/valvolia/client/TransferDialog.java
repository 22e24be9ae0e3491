/*
 * Shows a modal dialog that carries out one FTP download or upload through an FtpClient. It
 * reports progress for the current file and, when more than one file is involved, for the whole
 * job. The static download and upload methods build the dialog; the constructor counts files and
 * bytes, lays out the window and shows it, which blocks the caller until the dialog is disposed.
 * Opening the window starts a worker that runs downloadAll or uploadAll. These walk the items,
 * recurse into folders by changing the server directory down and back up, and poll the client's
 * byte count. The Cancel button sets a flag those loops check, then rebuilds the connection.
 */
package com.valvolia.client;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

import com.bw.gui.ErrorReporter;
import com.bw.gui.Worker;
import com.zenvador.browser.FileUtils;

public class TransferDialog extends JDialog
{
   private final int progressMin = 0;
   private final int progressStep = 1;
   /**
    * The interval at which the transfer loops poll the client and refresh the labels and bars.
    */
   private final int updateDelayMs = 250;
   private File destDir; // local dest dir for downloads
   private String remoteDir; // src remote dir for downloads
   /**
    * A null value here selects upload mode: the constructor and the choice of worker both branch
    * on it.
    */
   private FtpListEntry[] downloadItems;
   private File[] uploadFiles;
   private FtpClient client;
   private FileSystemView fileSystemView;
   private JLabel fileNameLabel;
   private JLabel transferredLabel;
   private JLabel totalBytesLabel;
   /**
    * Decides whether the totals row and bar are laid out; only a count above one shows them.
    */
   private int totalFiles = 0;
   private int totalBytes = 0;
   /**
    * Bytes of files already finished; the loops add the current file's count to it to show overall
    * progress.
    */
   private int bytesDone = 0;
   private JProgressBar fileProgressBar;
   private JProgressBar totalProgressBar;
   private Worker worker;
   /**
    * Package-visible so the workers can disable it when they finish.
    */
   JButton cancelButton;
   /**
    * Set on the Swing thread by the Cancel button and read by the worker's loops between polls.
    */
   private boolean cancelled = false;
   /**
    * Filled from pwd when a transfer begins, so that after cancel reconnects, the client can
    * return to the directory the transfer started in.
    */
   private String remotePath;

    /* This dialog is used for downloading remote files and folders as well as
     * for uploading local files and folders to a remote location.
     */

   private TransferDialog( FtpClient client,
       File destDir, String remoteDir, File[] uploadFiles, 
       FtpListEntry[] downloadItems  )throws Exception
   {
      fileSystemView = FileSystemView.getFileSystemView();
      fileNameLabel = new JLabel( "", SwingConstants.LEFT );
      transferredLabel = new JLabel( "", SwingConstants.LEFT );
      totalBytesLabel = new JLabel( "", SwingConstants.LEFT );
      fileProgressBar = new JProgressBar();
      totalProgressBar = new JProgressBar();

      cancelButton = new JButton( "Cancel" );

      this.client = client;
      this.destDir = destDir;
      this.remoteDir = remoteDir;
      this.downloadItems = downloadItems;
      this.uploadFiles = uploadFiles;

      setSize( 400, 150 );
      setModal( true );
      setResizable( false );

      // First count how many TOTAL files/bytes will be used in this op
      if( downloadItems != null ) { // DOWNLOADING:
         setTitle( "FTP Download" );
         totalFiles = 0;
         if( this.downloadItems.length > 0 ) {
            for( int i = 0; i < downloadItems.length; ++i ) {
               if( downloadItems[i].isDirectory() ) {
                  // Folders are counted by listing them recursively on the server; a null listing
                  // adds nothing to the totals.
                  FtpListEntry[] children = client.listFilesRecursive( downloadItems[i].getName() );
                  if( children != null ) {
                     totalFiles += children.length;
                     for( int j = 0; j < children.length; ++j )
                        totalBytes += children[j].getSize();
                  }
               }
               else { // not a dir
                  // Entries for which neither isDirectory nor isFile holds add nothing to the file
                  // or byte totals.
                  if( downloadItems[i].isFile() ) {
                     totalFiles++;
                     totalBytes += downloadItems[i].getSize();
                  }
               }
            }
         }
      }
      else { // UPLOADING:
         setTitle( "FTP Upload" );
         totalFiles = 0;
         if( uploadFiles.length > 0 ) {
            for( int i = 0; i < uploadFiles.length; ++i ) {
               if( uploadFiles[i].isFile() ) {
                  totalBytes += uploadFiles[i].length();
                  totalFiles++;
               }
               else {
                  if( uploadFiles[i].isDirectory() ) {
                     try {
                        // A listing error is ignored, so that folder simply adds nothing to the
                        // totals.
                        List l = FileUtils.listFilesRecursive( uploadFiles[i] ); // files only
                        totalFiles += l.size();
                        for( int j = 0; j < l.size(); ++j ) {
                           totalBytes += ((File)l.get( j )).length();
                        }
                     }
                     catch( Exception e ) {
                     }
                  }
               }
            }
            // The transfer loops call setValue on this bar whether or not it is shown, so it must
            // exist even for a single file. When more than one file is counted, the layout below
            // replaces it with a new bar.
            totalProgressBar.setMinimum( progressMin );
            totalProgressBar.setMaximum( totalBytes );
            totalProgressBar.setValue( 0 );
         }
      }

      fileProgressBar.setStringPainted( true );
      
      cancelButton.addActionListener( cancelListener );

      // Lay out the GUI:
      GridBagLayout gridbag = new GridBagLayout(); 
      GridBagConstraints gc = new GridBagConstraints();
      getContentPane().setLayout( gridbag );
      // Counts grid rows; each row placed below takes the current value and then advances it.
      int y = 0;

      JLabel label = new JLabel( "File: ", SwingConstants.RIGHT );
      label.setFont( new Font( "Times", Font.BOLD, 12 ) );
      gc.gridy = y++; gc.gridx = 0; 
      gc.gridwidth = 1; gc.weightx = 0.0;
      gc.insets = new Insets( 5, 5, 5, 5 );
      gc.anchor = GridBagConstraints.EAST;
      gc.fill = GridBagConstraints.NONE;
      gridbag.setConstraints( label, gc );
      getContentPane().add( label );

      gc.gridx = 1; gc.weightx = 1.0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints( fileNameLabel, gc );
      getContentPane().add( fileNameLabel );

      label = new JLabel( "Transferred: ", SwingConstants.RIGHT );
      label.setFont( new Font( "Times", Font.BOLD, 12 ) );
      gc.anchor = GridBagConstraints.EAST;
      gc.gridx = 0; gc.gridy = y++; gc.weightx = 0.0;
      gc.fill = GridBagConstraints.NONE;
      gridbag.setConstraints( label, gc );
      getContentPane().add( label );

      gc.gridx = 1; gc.weightx = 1.0;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gc.anchor = GridBagConstraints.WEST;
      gridbag.setConstraints( transferredLabel, gc );
      getContentPane().add( transferredLabel );

      gc.weightx = 0.0;
      // The file bar spans both columns under the label and value rows.
      gc.gridx = 0; gc.gridy = y++; gc.gridwidth = 2;
      gc.fill = GridBagConstraints.HORIZONTAL;
      gridbag.setConstraints( fileProgressBar, gc );
      getContentPane().add( fileProgressBar );

      // For example, a single folder holding 3 files gives totalFiles 3, so the totals row appears
      // even though only one item was chosen.
      if( totalFiles > 1 ) {
         label = new JLabel( "Total Bytes: ", SwingConstants.RIGHT );
         label.setFont( new Font( "Times", Font.BOLD, 12 ) );
         gc.anchor = GridBagConstraints.EAST;
         gc.gridy = y; gc.gridwidth = 1;
         gridbag.setConstraints( label, gc );
         getContentPane().add( label );

         gc.gridx = 1; 
         y++;
         gc.anchor = GridBagConstraints.WEST;
         gc.weightx = 1.0;
         gridbag.setConstraints( totalBytesLabel, gc );
         getContentPane().add( totalBytesLabel );

         totalProgressBar = new JProgressBar( 0, totalBytes );
         totalProgressBar.setStringPainted( true );
         gc.weightx = 0.0;
         gc.gridx = 0; gc.gridy = y++; gc.gridwidth = 2;
         gridbag.setConstraints( totalProgressBar, gc );
         getContentPane().add( totalProgressBar );

         setSize( 400, 200 ); // our size is larger now for Totals
      }

      // gridx 0 and gridwidth 2 are left over from the previous row, so the button is centred
      // across both columns.
      gc.gridy = y++; gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.CENTER;
      gridbag.setConstraints( cancelButton, gc );
      getContentPane().add( cancelButton );

      // The mode is chosen the same way as in the counting step above: a non-null downloadItems
      // means download.
      if( downloadItems != null )
         worker = new DownloadWorker( this );
      else
         worker = new UploadWorker( this );
      // the worker starts once the dialog shows, so that its dispose() always closes it
      addWindowListener( new WindowAdapter() {
         public void windowOpened( WindowEvent e ) {
            // Runs compute on the worker, which calls downloadAll or uploadAll.
            worker.start();
         }
      });

      // The dialog is modal, so this call does not return until a transfer method disposes the
      // dialog, and neither does the static download or upload that created it.
      setVisible( true );
   }

   private void setFileProgress( final int value )
   {
      // Posts the change to the Swing event thread; the error paths use this instead of setting
      // the bar directly.
      SwingUtilities.invokeLater( new Runnable() {
         public void run() {
            fileProgressBar.setValue( value );
         }
      });
   }

   // this downloads one file, but we must handle remote dirs and local dirs
   // as well. We keep "gluing" the dirs onto the destDir recursively and
   // calling this func which builds the file abs dest path from destDir
   // and entry.name.
   private void downloadFile(  File destDir, String remoteSrcDir,
         FtpListEntry entry ) throws Exception
   {
      // Grouping makes large counts readable, for example 1234567 shown as 1,234,567 in a US
      // locale.
      NumberFormat nf = NumberFormat.getInstance();
      nf.setGroupingUsed( true );

      // Skips an entry whose name resolves outside destDir, such as one containing ".." or an
      // absolute path.
      if( isInsideDir( destDir, new File( destDir, entry.getName() ) ) == false )
         return;

      fileProgressBar.setMinimum( progressMin );
      int fileBytes = (int)entry.getSize();
      fileProgressBar.setMaximum( fileBytes );
      fileProgressBar.setValue( progressMin );
      fileNameLabel.setText( entry.getName() );
      // a file the server refuses is skipped: no transfer and no closing reply follow
      if( FtpReply.showIfError( client.retrieve( destDir, entry.getName() ) ) )
         return;
      // Each pass reads the bytes moved so far for this file and shows bytesDone plus that count
      // as overall progress: with 1000 bytes already finished and 200 of this file, the total bar
      // reads 1200.
      while( client.isComplete() == false ) {
         if( cancelled ) {
            // Returns without reading the closing reply; the cancel handler drops and rebuilds the
            // connection instead.
            return;
         }
         int numBytesDone = (int)client.getByteCount();
         fileProgressBar.setValue( numBytesDone );
         transferredLabel.setText( nf.format( numBytesDone ) + " of "
               + nf.format( fileBytes ) + " bytes" );
         totalProgressBar.setValue( bytesDone + numBytesDone );
         totalBytesLabel.setText( nf.format( bytesDone + numBytesDone )
               + " of " + nf.format( totalBytes ) + " bytes" );
         try {
            Thread.sleep( updateDelayMs );
         }
         catch( Exception e ) {
         }
      }
      if( cancelled == false ) {
         transferredLabel.setText( nf.format( fileBytes ) + " of "
               + nf.format( fileBytes ) + " bytes" );
         fileProgressBar.setValue( (int)client.getByteCount() );
         // The count the client reports, not the listed size, is added to the running total.
         bytesDone += (int)client.getByteCount();
         totalProgressBar.setValue( bytesDone );
         totalBytesLabel.setText( nf.format( bytesDone )
               + " of " + nf.format( totalBytes ) + " bytes" );
         // Reads the server's reply that ends this transfer, so the next command's reply is not
         // mistaken for it.
         client.readReply();
      }
   }

   private void uploadFile( String ftpDestParentDir, File localFile )
        throws Exception
   {
      NumberFormat nf = NumberFormat.getInstance();
      nf.setGroupingUsed( true );

      // Lets a cancel that arrives between files stop a folder upload before the next store
      // starts.
      if( cancelled )
         return;

      int fileBytes = (int)localFile.length();
      fileProgressBar.setMinimum( progressMin );
      fileProgressBar.setMaximum( fileBytes );
      fileProgressBar.setValue( progressMin );
      fileNameLabel.setText( localFile.getName() );
      // The store is then watched through isComplete and getByteCount, in the same way as a
      // download.
      client.store( ftpDestParentDir, localFile );
      while( client.isComplete() == false ) {
         if( cancelled )
            return;
         int numBytesDone = (int)client.getByteCount();
         fileProgressBar.setValue( numBytesDone );
         transferredLabel.setText( nf.format( numBytesDone ) + " of "
              + nf.format( fileBytes ) + " bytes" );
         totalProgressBar.setValue( bytesDone + numBytesDone );
         totalBytesLabel.setText( nf.format( bytesDone + numBytesDone )
              + " of " + nf.format( totalBytes ) + " bytes" );
         try {
            Thread.sleep( updateDelayMs );
         }
         catch( Exception e ) {
         }
      }
      transferredLabel.setText( nf.format( fileBytes ) + " of "
           + nf.format( fileBytes ) + " bytes" );
      fileProgressBar.setValue( (int)client.getByteCount() );
      // The count the client reports is added to the running total before the closing reply is
      // read below.
      bytesDone += (int)client.getByteCount();
      totalProgressBar.setValue( bytesDone );
      totalBytesLabel.setText( nf.format( bytesDone )
           + " of " + nf.format( totalBytes ) + " bytes" );
      client.readReply();
   }

   // Do this in a background worker thread:
   final Object uploadAll()
   {
      try {
         // Uploads go to the server's current directory at the start; nested folders are placed
         // below it by uploadDirectory.
         String ftpDestParentDir = remotePath = client.pwd().getText();
         // With several files, the file bar is reset to zero before the first one begins.
         if( totalFiles > 1 )
            fileProgressBar.setValue( 0 );
         for( int i = 0; i < uploadFiles.length; ++i ) {
            // Cancel is checked before each top-level item, so an item that is already uploading
            // finishes its own loop first.
            if( cancelled ) {
               dispose();
               return( "Aborted" );
            }
            if( uploadFiles[i].isDirectory() )
               uploadDirectory( uploadFiles[i] );
            else
               uploadFile( ftpDestParentDir, uploadFiles[i] );
         }
         // Thread.interrupted also clears the flag; an interrupt becomes an exception so it ends
         // in the same error path.
         if( Thread.interrupted() )
            throw new InterruptedException();
      }
      catch( Exception e ) { // timeout
         // Any exception, including a failed command or an interrupt, resets the file bar, closes
         // the dialog, reports the error and returns "Timed out".
         setFileProgress( progressMin );
         dispose();
         ErrorReporter.showError( e );
         return( "Timed out" );
      }
      // Disposing closes the modal dialog and releases the caller blocked in the constructor.
      dispose();
      return( "All Done" );
   }

   // Do this in a background worker thread:
   final Object downloadAll()
   {
      try {
         // Recorded before anything is transferred, because downloading folders changes the server
         // directory and cancel must return here.
         remotePath = client.pwd().getText();

         if( totalFiles > 1 )
            fileProgressBar.setValue( 0 );
         for( int i = 0; i < downloadItems.length; ++i ) {
            // Folders and links are downloaded recursively
            if( downloadItems[i].isDirectory() || downloadItems[i].isLink() )
               downloadDirectory( destDir, downloadItems[i] );
            else
               downloadFile( destDir, remoteDir, downloadItems[i] );
            // Cancel is checked after each top-level item, so an interrupted folder has already
            // moved back up before this returns "Aborted".
            if( cancelled ) {
               dispose();
               return( "Aborted" );
            }
         }
         if( Thread.interrupted() )
            throw new InterruptedException();
      }
      catch( Exception e ) { // timeout
         setFileProgress( progressMin );
         dispose();
         ErrorReporter.showError( e );
         return( "Timed out" );
      }
      dispose();
      return( "All Done" );
   }

   private ActionListener cancelListener =
       new ActionListener() {
          // Runs on the Swing thread. The one-second sleep gives the worker loop, which checks the
          // flag every 250 ms, several chances to stop before the connection is dropped.
          // Reconnecting and then changing to remotePath leave the client where the transfer
          // began. Any failure in these steps is shown to the user.
          public void actionPerformed( ActionEvent e ) {
             cancelButton.setEnabled( false );
             cancelled = true;
             try {
                try {
                   Thread.sleep( 1000 );
                }
                catch( Exception ee ) {
                }
                client.disconnect();
                client.reconnect();
                client.cwd( remotePath );
                }
                catch( Exception ex ) {
                   ErrorReporter.showError( ex );
                }
          }
   };

   /**
    * Download a directory that exists in the current remote dir into the
    * local destDir. This recursively downloads in necessary and creates the
    * local subdir with the same name as the remote dir.
    *
    * Assumes remoteDir is the cwd() for the remote ftp server. Both local
    * and remote have same dir names.
    */
   private void downloadDirectory(  File localHomeDir, FtpListEntry dir ) 
           throws Exception
   {
      // local for this level:
      File mirrorDir = new File( localHomeDir.getAbsolutePath()
              + File.separator + dir.getName() );
      // A folder name that would resolve outside localHomeDir is skipped entirely.
      if( isInsideDir( localHomeDir, mirrorDir ) == false )
         return;
      // The result is not checked, so an existing local folder is reused.
      mirrorDir.mkdir();

      // now remote for this level; a folder the server refuses to enter is left empty
      if( client.cwd( dir.getName() ).isError() )
         return;
      // Lists the server's current directory, which the cwd above made this folder.
      FtpListEntry[] dirEntries = client.listFiles();
      if( dirEntries == null ) { // an empty folder: back up to where we came from
         client.cdup();
         return;
      }
      for( int i = 0; i < dirEntries.length; ++i ) {
         // Moving back up before returning keeps the caller's level of the server tree in step
         // after a cancel.
         if( cancelled ) {
            client.cdup();
            return;
         }
         // Skipping "." and ".." stops the recursion from re-entering the same folder or climbing
         // to its parent.
         if( (dirEntries[i].getName().compareTo( "." ) == 0) 
            || (dirEntries[i].getName().compareTo( ".." ) == 0) )
            continue; // skip
         // Links are treated as folders; if the server refuses to enter one, the cwd check above
         // returns and leaves an empty local folder.
         if( dirEntries[i].isDirectory() || dirEntries[i].isLink() )
            downloadDirectory( mirrorDir, dirEntries[i] );
         else // a file
            downloadFile( mirrorDir, dir.getName(), dirEntries[i] );
      }
      // done with this level
      client.cdup();
   }

   // true if f resolves to a location strictly below baseDir
   private static boolean isInsideDir( File baseDir, File f ) throws IOException
   {
      // A null base means the process working directory, since the canonical path of an empty File
      // resolves there.
      File base = ( baseDir != null ) ? baseDir : new File( "" );
      String basePath = base.getCanonicalPath();
      // The trailing separator stops a sibling from matching: base /data/out must not accept
      // /data/out2/x. A root path already ends with one.
      if( basePath.endsWith( File.separator ) == false )
         basePath += File.separator;
      // Canonical paths resolve ".." and links before the comparison. A path equal to the base
      // fails, because it lacks the trailing separator.
      return( f.getCanonicalPath().startsWith( basePath ) );
   }

   private void uploadDirectory( File localDir ) throws Exception
   {
      if( cancelled )
         return;
      if( localDir.isDirectory() == false )
         return;

      // The displayed name is used with spaces turned into underscores, so a local "My Docs"
      // becomes the remote "My_Docs".
      String dirName = fileSystemView.getSystemDisplayName( localDir );
      dirName = dirName.replace( ' ', '_' );

      // The reply is not checked, so a remote folder that already exists is simply entered.
      client.mkdir( dirName );
      FtpReply reply = client.pwd();
      if( reply.isError() )
         return;
      // pwd gives the absolute parent path, so the new folder is entered by its full path and its
      // files are stored against that path.
      String home = reply.getText();
      String remoteDir = home + "/" + dirName;
      client.cwd( remoteDir );

      File[] files = localDir.listFiles();
      for( int i = 0; i < files.length; ++i ) {
         if( cancelled ) {
            client.cdup();
            return;
         }
         File entry = files[i];
         // Subfolders recurse before later siblings; each level moves back up when it is done, so
         // the server directory stays balanced.
         if( entry.isDirectory() )
            uploadDirectory( entry ); // recurse and upload all contents
         else
            uploadFile( remoteDir, entry );
      }
      // Done with upload of all children, cd up
      client.cdup();
   }

   public static void download( FtpClient client, File destDir,
       String remoteDir, FtpListEntry[] downloadItems )
       throws Exception
   {
      // Blocks until the transfer ends, because the constructor shows a modal dialog.
      new TransferDialog( client, destDir, remoteDir,
                          null, downloadItems );
   }

   public static void upload( FtpClient client,  File[] uploadFiles,
                              String ftpDestDir ) throws Exception
   {
      // A null file array opens no dialog and transfers nothing.
      if( uploadFiles == null )
         return;
      // No local destination is needed for uploads, so destDir is null; the null downloadItems
      // puts the dialog in upload mode.
      new TransferDialog( client, null,
           ftpDestDir, uploadFiles, null );
   }

}
