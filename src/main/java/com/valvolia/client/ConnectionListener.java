package com.valvolia.client;

/**
 * Receives an array of FtpListEntry objects.
 */
public interface ConnectionListener 
{
	/**
	 * Receives the whole set of entries in a single call, as one array.
	 */
	void onSelectionChanged( FtpListEntry selected[] ) ;

}
;
