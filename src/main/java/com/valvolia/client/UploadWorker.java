/*
 * Runs TransferDialog.uploadAll as this worker's computed result and disables the dialog's Cancel
 * button once it finishes.
 */
package com.valvolia.client;

import com.bw.gui.Worker;

class UploadWorker extends Worker
{
   private final TransferDialog dialog;

   UploadWorker( TransferDialog dialog )
   {
      this.dialog = dialog;
   }

   public Object compute()
   {
      return( dialog.uploadAll() );
   }

   public void onFinished()
   {
      dialog.cancelButton.setEnabled( false );
   }
}
