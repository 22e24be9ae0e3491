/*
 * Runs TransferDialog.downloadAll as this worker's computed result and disables the dialog's
 * Cancel button once it finishes.
 */
package com.valvolia.client;

import com.bw.gui.Worker;

class DownloadWorker extends Worker
{
   private final TransferDialog dialog;

   DownloadWorker( TransferDialog dialog )
   {
      this.dialog = dialog;
   }

   public Object compute()
   {
      return( dialog.downloadAll() );
   }

   public void onFinished()
   {
      dialog.cancelButton.setEnabled( false );
   }
}
